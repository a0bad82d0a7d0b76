/*
 * Shows a list of cars as swipeable pages, one page per car, inside a bottom bar that starts
 * hidden. setViewData stores the data, copies the car list and its size, rebuilds the pages, and
 * resets the selected page to 0. A page-change listener records the current page so the shared
 * rent and navigate buttons act on that car; a second listener moves the dot indicator. Operator
 * logos are loaded with this fragment as the RequestCompletion callback, so a successful load
 * posts message 0 and the handler redraws every logo.
 */
package com.belnetor.jiexing.mapview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.rentalcar.CJActivityRentalCar;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerOpetationLogo;
import com.belnetor.jiexing.global.base.BaseFragment;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.view.adapter.ViewPagerAdapter;
import com.belnetor.jiexing.mapview.view.dummy.NaviManager;
import com.belnetor.jiexing.util.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selectable cars as pages of a ViewPager.
 * Use the {@link CJViewOrderSelectListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CJViewOrderSelectListFragment extends BaseFragment implements RequestCompletion{
    public static final String TAG = "CJViewOrderSelectListFragment";
    ViewPager mPager;
    LinearLayout mLlDot;
    RelativeLayout rl_select_bar;
    /**
     * One inflated page view per car, in the same order as carLists; it is rebuilt on each
     * setViewData.
     */
    private List<View> mPagerList;
    Bitmap bitmap;
    Animation anim;
    FrameLayout rulecar_placetime_fragment;
    /**
     * Number of pages; initDatas sets it together with carLists, so every index below it is valid
     * in carLists.
     */
    private int pageCount;
    /**
     * Index of the page now shown, read by onClick to find the tapped car.
     */
    private int pageSelected;
    private int pageSize = 10;
    /**
     * Index of the dot now drawn as selected, so the next page change knows which dot to clear.
     */
    private int curIndex = 0;

 private ModelCar.ReturnData returnData;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so every instance of this fragment reads and replaces the same list.
     */
    private static List<ModelCar.CarList> carLists;
    private LayoutInflater inflater;
    /**
     * Logo views kept in car order, so logoList index i belongs to carLists index i when the
     * handler redraws them.
     */
    List<ImageView> logoList;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; message
     * 0 is the only one acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Walks all logo views and reloads each one with the operator code of the car at
                // the same index.
                for (int i = 0; i < logoList.size(); i++) {
                    if(logoList .get(i) != null) {
                        CJViewManagerOpetationLogo.getInstance().displayOperationImage(logoList .get(i), carLists.get(i).getOperatorSn().toString(), CJViewOrderSelectListFragment.this,getContext());
                    }
                }
            }
        }
    };
    private Bitmap playBitmap = null;
    private String mParam1;
    private String mParam2;

    public ModelCar.ReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(ModelCar.ReturnData returnData) {
        this.returnData = returnData;
    }


    public CJViewOrderSelectListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CJViewOrderSelectListFragment.
     */
    public static CJViewOrderSelectListFragment newInstance() {
        CJViewOrderSelectListFragment fragment = new CJViewOrderSelectListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores an empty Bundle, so both getString calls return null and the params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }
    /**
     * Needs onCreateView to have run first, since rl_select_bar is only looked up there.
     */
    public void showSelectBar() {
        rl_select_bar.setVisibility(View.VISIBLE);
    }
    public void hideSelectBar() {
        rl_select_bar.setVisibility(View.GONE);
    }
    /**
     * Only View.VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    public boolean viewIsShow()
    {
        int visibleId = rl_select_bar.getVisibility();
        if(visibleId == View.VISIBLE)
            return true;
        return false;
    }
    /**
     * Call order matters: initDatas must set pageCount and carLists before initPagerView builds
     * one page per car.
     */
    public void setViewData(ModelCar.ReturnData returnData){
        this.returnData = returnData;
        pageSelected = 0;
        initDatas();
        initPagerView();
        ModelCar.CarList carList = carLists == null || carLists.isEmpty() ? null : carLists.get(0);
    }
    private void Recycle() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
    /**
     * Needs onCreateView to have run, because it fills mPager and mLlDot.
     */
    private void initPagerView() {
        // Old page and logo lists are dropped and new ones built, so no page from the previous
        // data stays behind.
        if (mPagerList != null) {
            mPagerList = null;
            logoList = null;
        }
        logoList = new ArrayList<>();
        mPagerList = new ArrayList<View>();

        for (int i = 0; i < pageCount; i++) {
            // LayoutInflater.from is static, so calling it through the inflater field works even
            // while that field is still null.
            View mView = inflater.from(getActivity()).inflate(R.layout.layout_order_select_list_content, mPager, false);
            TextView txt_carNb = (TextView) mView.findViewById(R.id.txt_carNb);
            RoundedImageView iv_operatorlogo = (RoundedImageView) mView.findViewById(R.id.iv_operatorlogo);
            TextView txt_operatorBriefName = (TextView) mView.findViewById(R.id.txt_operatorBriefName);
            TextView tv_address = (TextView) mView.findViewById(R.id.tv_address);
            TextView tv_carModel = (TextView) mView.findViewById(R.id.tv_carModel);
            TextView tv_electricity = (TextView) mView.findViewById(R.id.tv_electricity);
                TextView tv_distance = (TextView) mView.findViewById(R.id.tv_distance);
            TextView tv_milestonesPayment = (TextView) mView.findViewById(R.id.tv_milestonesPayment);
            TextView tv_unit = (TextView) mView.findViewById(R.id.tv_unit);
            ImageView iv_daohang = (ImageView) mView.findViewById(R.id.iv_daohang);
            ImageButton btn_carental = (ImageButton) mView.findViewById(R.id.btn_carental);

            ModelCar.CarList carList = carLists.get(i);
            txt_carNb .setText(carList .getCarNb() + "");
            txt_operatorBriefName .setText(carList .getOperatorBriefName() + "");
            tv_address .setText(carList .getAddress() + "");
            tv_carModel .setText(carList .getCarModel() + "");
            tv_electricity .setText( carList .getElectricity() + "% (");
            tv_unit .setText( carList .getRemainingMileage() + " ");
            tv_distance .setText(fromHtml("距您", "#333333", carList.getDistance()+ ""));
            // A unit code equal to "m" picks the first label and any other value picks the second;
            // a null unit throws NullPointerException at equals.
            String timeUnit = carList.getTimeUnit().equals("m") ? "分钟" : "小时";
            String milesUnit = carList.getMilesUnit().equals("m") ? "里" : "公里";
            // The text is the time charge and its unit, then the mileage charge and its unit; for
            // example 0.5 with time unit "m" and 1.2 with another miles unit gives "0.5元/分钟 +
            // 1.2元/公里".
            final String billing = carList.getTimeCharges()+"元/" + timeUnit + " + " + carList.getMilestonesPayment()+"元/" + milesUnit;
            logoList .add(iv_operatorlogo);
            // Passing this as the callback ties the logo load to Success, which posts message 0 to
            // the handler.
            CJViewManagerOpetationLogo.getInstance().displayOperationImage(iv_operatorlogo, carList.getOperatorSn(), this,getContext());
            tv_milestonesPayment .setText(billing+"" );
           // Both buttons on every page share this fragment's onClick, which finds the car from
           // pageSelected and not from the view.
           btn_carental.setOnClickListener(this);
            iv_daohang.setOnClickListener(this);

            mPagerList.add(mView);
        }
        // A new adapter is set on each rebuild, so the pager shows the new list of page views.
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));

        // Only records the current page, so onClick knows which car the tapped button belongs to.
        // The listener of the previous data is dropped first.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dots are drawn only when there is more than one page; with one page, the dots left from
        // earlier data are removed.
        if (pageCount > 1) {
            setOvalLayout();
        } else {
            mLlDot.removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cjvview_order_select_list, container, false);
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        rl_select_bar = (RelativeLayout) view.findViewById(R.id.rl_select_bar);
        rulecar_placetime_fragment = (FrameLayout) view.findViewById(R.id.rulecar_placetime_fragment);
        rl_select_bar.setVisibility(View.GONE);
        inflater.from(getActivity());
        return view;
    }

    /**
     * The text is two prefix characters followed by the distance, and the spans cover characters 2
     * to 5; with distance "1.2km" the blue, bold, 30px part is "1.2k". A distance shorter than
     * four characters makes setSpan throw IndexOutOfBoundsException.
     */
    private void setDietanceType(TextView textView, String distance) {
        String pay = "据您" + distance;

        SpannableStringBuilder sb = new SpannableStringBuilder(pay);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(30);
        sb.setSpan(fcs, 2, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(bss, 2, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(size, 2, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sb);
    }

    /**
     * Builds HTML with a grey prefix, then the value from Utils.destanceUtils in the given colour,
     * then the unit from Utils.mOrKmunit in grey; both helpers receive the same raw distance text.
     */
    public static Spanned fromHtml(String before, String color, String text) {
        return Html.fromHtml("<font color=\"#999999\">" + before + " </font><font color='" + color + "'>" + Utils.destanceUtils(text) + "</font>"
                + "<font color=\"#999999\">" + Utils.mOrKmunit(text) + "</font>");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids other than the two below do nothing here.
        super.onClick(v);
        switch(v.getId()) {
            case R.id.btn_carental:
                // Every page shares this listener, so the car comes from pageSelected, which is
                // 0 for a newly shown station until the first page change.
                ModelCar.CarList carModel = carLists.get(pageSelected);
                Intent intent = new Intent(getActivity(), CJActivityRentalCar.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("carModel", carModel);
                intent.putExtras(bundle);
                startActivity(intent);
                // The bar is hidden once the rental screen is started, so it is not still open on
                // return.
                hideSelectBar();
                break;
            case R.id.iv_daohang:
                 // Navigation goes to the GPS value of the car on the current page.
                 carModel = carLists.get(pageSelected);
                new NaviManager().walkNavi(getActivity(),carModel .getGps());
                hideSelectBar();
                break;
        }
    }
    /**
     * Data is taken only when returnData is non-null and its list is non-empty; otherwise
     * pageCount and carLists keep their previous values and the rebuild shows the old cars.
     */
    private void initDatas() {
        if (returnData != null) {
            if (returnData.getCarList().size() > 0) {
                if (!returnData.getCarList().isEmpty()) {
                    pageCount = returnData.getCarList().size();
                    carLists = returnData.getCarList();
                }
            }
        }
    }

    /**
     * 设置滑动图片的小圆点
     */
    public void setOvalLayout() {
        // Sets the inflater field, which initPagerView then calls from statically.
        inflater = LayoutInflater.from(getActivity());
        curIndex = 0;
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            // One dot per page; with a null root, the dot layout's own layout_ attributes are not
            // applied.
            mLlDot.addView(inflater.inflate(R.layout.dot, null));
        }
        // The first dot starts selected, matching curIndex 0 and the first page.
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.dot_selected);
        // setOnPageChangeListener keeps a single listener apart from those added with
        // addOnPageChangeListener, so clearOnPageChangeListeners leaves it in place and both it
        // and the page tracker receive changes; each later call here replaces it.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, moving from page 0 to page 2 resets dot 0 to normal, marks dot 2,
                // and stores 2 in curIndex.
                mLlDot.getChildAt(curIndex)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                mLlDot.getChildAt(position)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);
                curIndex = position;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void ruleAnimOut() {

        //底部栏消失的动画
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_push_out);
        // Fill is enabled but fill-after is off, so the view returns to its normal state once the
        // animation ends.
        anim.setFillAfter(false);
        anim.setFillEnabled(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void ruleAnimIn() {
        // Loads the slide-in animation into the shared anim field with the same fill settings as
        // ruleAnimOut.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_push_in);
        anim.setFillAfter(false);
        anim.setFillEnabled(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    @Override
    public void Success(Object value) {
        // Any successful logo request triggers a redraw of all logos, not only the one whose
        // request finished.
        handler .sendEmptyMessage(0);
    }

    @Override
    public void Fail(Object value) {

    }

    @Override
    public void Error(Object... values) {

    }
}
