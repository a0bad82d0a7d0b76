/*
 * Runs the app's three-tab bottom navigation bar and switches the host activity's content after
 * taps settle. A tap on an enabled tab checks its menu item at once and records the wanted page
 * index and the tap time. The first tap after an idle period starts a Runnable that repeats every
 * 10 ms through a Handler. Once more than 250 ms pass without a new page change, it applies the
 * last requested page to the activity held in a static field of CJViewControllerActivity. The page
 * index and tab flags are static, so all instances share them and they outlive the fragment.
 */
package com.belnetor.jiexing.mapview.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseFragment;
import com.belnetor.jiexing.mapview.viewmanager.CJViewControllerActivity;

/**
 * APP主页的底部导航栏
 * Use the {@link CJViewBottomNavigationViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CJViewBottomNavigationViewFragment extends BaseFragment {


    public static final String TAG = CJViewBottomNavigationViewFragment.class.getSimpleName();
    private static final String LOG_TAG = CJViewBottomNavigationViewFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    BottomNavigationView navigation;

    private CJViewControllerActivity cjViewControllerActivity;


    /**
     * Checked per tab in the selection listener; when one is false, a tap on that tab changes
     * nothing but its selected look.
     */
    private static boolean homeAvailable = true;
    private static boolean dashboardAvailable = true;
    private static boolean notificationsAvailable = true;
    /**
     * Last requested page, 0 to 2. Because it is static, it keeps its value when the fragment is
     * recreated, and a tap on the tab whose index already matches starts no switch.
     */
    private static int pagetIndex = 0;
    private long changPagerTime = 0;

    private boolean endChangeTime = false;


    /**
     * 切换页面，实际的切换由runnableRef延迟执行
     */
    private void setPagerData(int pagerIndex) {

        // Example: taps on tab 1 and then tab 2 within 100 ms update pagetIndex twice but start
        // one thread, because singTime is already false at the second tap. 250 ms after that tap,
        // only page 2 is applied.
        if (pagetIndex != pagerIndex) {
            pagetIndex = pagerIndex;
            changPagerTime = System.currentTimeMillis();
            if (singTime) {
                singTime = false;

                // The first run happens on this new thread and posts later runs to handler. That
                // Handler was built in a field initializer, so those runs use the Looper of the
                // thread that constructed the fragment.
                Thread thread = new Thread(runnableRef);
                thread.start();
            }
        }
    }


    /**
     * Called on each run of the loop. It does nothing until the last tap is more than 250 ms old,
     * then sets singTime so the next tap can start a new loop.
     */
    private void andPagerData(int pagerIndex) {
        if (System.currentTimeMillis() - changPagerTime > 250) {
            singTime = true;
            changPagerTime = System.currentTimeMillis();
            if (cjViewControllerActivity != null) {
                if (pagerIndex == 0) {
                    // Removing the callback ends the 10 ms loop, because run posts its next run
                    // before it calls this method.
                    handler.removeCallbacks(runnableRef);
                    cjViewControllerActivity.showCarRentalView();
                    cjViewControllerActivity.andCarRentalData();
                    cjViewControllerActivity.setTitleName("租车");
                    setCurrentView(0);
                } else if (pagerIndex == 1) {
                    handler.removeCallbacks(runnableRef);
                    cjViewControllerActivity.showCarRentalView();
                    cjViewControllerActivity.andEetricizeMapData();
                    cjViewControllerActivity.setTitleName("充电");
                } else if (pagerIndex == 2) {
                    handler.removeCallbacks(runnableRef);
                    cjViewControllerActivity.showPersionalView();
                    cjViewControllerActivity.setTitleName("我的");
                    setCurrentView(2);
                }
            }
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true for each known id makes the view show that item as selected even when
            // its flag is false; any other id returns false.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (homeAvailable) {
                        endChangeTime = true;
                        setPagerData(0);
                        setCurrentView(0);
                    }
                    return true;
                case R.id.navigation_dashboard:
                    if (dashboardAvailable) {
                        endChangeTime = true;
                        setPagerData(1);
                        setCurrentView(1);
                    }
                    return true;
                case R.id.navigation_notifications:
                    if (notificationsAvailable) {
                        endChangeTime = true;
                        setPagerData(2);
                        setCurrentView(2);
                    }

                    return true;
            }
            return false;
        }

    };

    /**
     * Needs navigation from onCreateView and a position from 0 to 2, because getItem throws for an
     * index outside the menu. It checks the given item, then gives all three items the same fixed
     * icons.
     */
    private void setCurrentView(int position) {

        navigation.getMenu().getItem(position).setChecked(true);
        navigation.getMenu().getItem(0).setIcon(R.mipmap.zuchehuisetubiao);
        navigation.getMenu().getItem(1).setIcon(R.mipmap.congdianhuisetubiao);
        navigation.getMenu().getItem(2).setIcon(R.mipmap.wodehuisetubiao);

    }


    public CJViewBottomNavigationViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CJViewBottomNavigationViewFragment.
     */
    public static CJViewBottomNavigationViewFragment newInstance(String param1, String param2) {
        // The params go into the arguments Bundle, and onCreate reads them back into mParam1 and
        // mParam2.
        CJViewBottomNavigationViewFragment fragment = new CJViewBottomNavigationViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Takes the activity from a static field, not from onAttach. If that field is null,
        // andPagerData applies no page.
        cjViewControllerActivity = CJViewControllerActivity.cJViewControllerActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cjview_bottom_navigation_view, container, false);
        navigation = view.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(LOG_TAG, "onAttach()");
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * True while no loop is running. setPagerData clears it before starting the thread, and
     * andPagerData sets it again once the quiet period has passed.
     */
    private boolean singTime = true;

    int i = 0;
    Handler handler = new Handler();
    private Runnable runnableRef = new Runnable() {
        public void run() {
            handler.postDelayed(runnableRef, 10);
            andPagerData(pagetIndex);
        }
    };

}
