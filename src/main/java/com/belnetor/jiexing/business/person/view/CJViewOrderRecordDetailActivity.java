/*
 * Shows one car-rental order, picked by the orderId and orderStatus extras of the launching
 * Intent, and lets the user cancel, rate or pay for it. onCreate reads the extras and binds views,
 * then initData picks one of two server queries by status. The active-order query fills the in-use
 * panel. The full-detail query leads to setOrderData, which shows the unpaid, paid or cancelled
 * panel by the status string the server returns. Each request is built with HttpUtil.Builder, and
 * its JSON is parsed with Gson into the model field that the later click handlers read. Paying is
 * a two-step chain: checkOrderPayStatus runs first and may call payorder, which opens the cashier
 * desk only while the order is still unpaid.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.carrental.usingcar.view.CJViewUsingCarActivity;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.business.person.model.ModelOrderCheck;
import com.belnetor.jiexing.business.person.model.ModelOrderRecordDetail;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerOpetationLogo;
import com.belnetor.jiexing.global.base.ActivityManagerUtil;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.DownloadPicture;
import com.belnetor.jiexing.util.JXConstants;
import com.belnetor.jiexing.util.PriceModel;
import com.belnetor.jiexing.util.TextViewUtil;
import com.belnetor.jiexing.util.dialog.GlobalDialogModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class CJViewOrderRecordDetailActivity extends BaseActivity {
    private boolean isonResume = false;

    public View mView;
    /**
     * The four included status panels; a panel stays hidden until its branch in initData or
     * setOrderData makes it visible.
     */
    private View in_using, in_paid, in_not_paid, in_cancel;
    private TextView tv_orderSn, tv_carNb, tv_carModel, tv_operatorBriefName, tv_createTime, tv_userCarTime, tv_stationName_return;

    public LinearLayout order_detail_layout;

    private RelativeLayout ry_payMoney;
    private TextView tv_title_travlledDistance, tv_travlledDistance, tv_payMoney, tv_stationName, tv_title_userCarTime, tv_stationAddress;
    private Button btn_pay;
    public RoundedImageView iv_operatorlogo;

    public ImageView iv_gradeImage;
    public ImageView iv_gradeImage1;
    public ImageView iv_gradeImage2;
    public ImageView iv_gradeImage3;
    public ImageView iv_gradeImage4;
    private TextView tv_gradeContent;
    private int orderStatus;
    /**
     * Sent as the only parameter of every request in this screen and forwarded to the bill and
     * cashier screens.
     */
    private String orderId;
    /**
     * Detail payload of the full-detail query; set in setOrderData before any initView* panel
     * method runs, because setViewData reads it.
     */
    public ModelOrderRecordDetail.ReturnData mReturnData;
    private ModelOrderRecordDetail orderRecordDetail;
    /**
     * Active-order payload; the use-car button passes it on as a Serializable extra, so it stays
     * null until getActivityOrderData has answered.
     */
    private ModelOrderActivityRecordDetail orderActivityRecordDetail;
    /**
     * When true, the navigation back button is hidden and the back key switches to the
     * press-twice-to-exit behaviour in onKeyDown.
     */
    private boolean hideBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_order_record_detail);
        createNavigationView(R.id.navigation_view);
        // view must run before initData, because initData branches on orderStatus and sends
        // orderId, and both are read from the Intent in view.
        view();
        initData();
        isonResume = true;
    }

    @Override
    protected void onResume() {
        if (orderStatus == 300) {

        }
        super.onResume();
    }

    private void view() {
        // Reads the launch extras. A missing orderStatus defaults to 0, which initData treats as
        // "load nothing".
        hideBack = getIntent().getBooleanExtra("hideBack", false);
        if (hideBack)
            navigationView.setLeftBtnHidden(true);
        orderStatus = getIntent().getIntExtra("orderStatus", 0);
        orderId = getIntent().getStringExtra("orderId");
        in_using = findViewById(R.id.in_using);
        in_paid = findViewById(R.id.in_paid);
        in_not_paid = findViewById(R.id.in_not_paid);
        in_cancel = findViewById(R.id.in_cancel);
        order_detail_layout = (LinearLayout) findViewById(R.id.order_detail_layout);
        initView();
    }

    /**
     * Binds the shared order fields from the activity root. setViewData and setActivityOrderData
     * write to these fields for every status.
     */
    private void initView() {
        tv_travlledDistance = (TextView) findViewById(R.id.tv_travlledDistance);
        tv_orderSn = (TextView) findViewById(R.id.tv_orderSn);
        tv_carNb = (TextView) findViewById(R.id.tv_carNb);
        tv_carModel = (TextView) findViewById(R.id.tv_carModel);
        tv_operatorBriefName = (TextView) findViewById(R.id.tv_operatorBriefName);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_userCarTime = (TextView) findViewById(R.id.tv_userCarTime);
        tv_stationName = (TextView) findViewById(R.id.tv_stationName);
        tv_title_userCarTime = (TextView) findViewById(R.id.tv_title_userCarTime);
        tv_title_travlledDistance = (TextView) findViewById(R.id.tv_title_travlledDistance);
        iv_operatorlogo = (RoundedImageView) findViewById(R.id.iv_operatorlogo);
    }

    /**
     * Shows the in-use panel and binds the two station fields that exist only inside it. This runs
     * before the async active-order request, so setActivityOrderData finds them bound.
     */
    private void initViewActivity() {
        in_using.setVisibility(View.VISIBLE);
        mView = in_using;
        tv_stationName_return = (TextView) mView.findViewById(R.id.tv_stationName_return);
        tv_stationAddress = (TextView) mView.findViewById(R.id.tv_stationAddress);


    }

    /**
     * Each panel includes its own tv_payMoney and ry_payMoney with the same ids, so the lookups
     * are scoped to mView to reach the copy in the visible panel.
     */
    private void initViewPaid() {
        mView = in_paid;
        setViewData();
        tv_payMoney = (TextView) mView.findViewById(R.id.tv_payMoney);
        // The amount shown is the order count passed through PriceModel.setPriceConversion and
        // prefixed with a yen sign.
        tv_payMoney.setText("¥ " + PriceModel.setPriceConversion("" + mReturnData.getCount()));

        ry_payMoney = (RelativeLayout) mView.findViewById(R.id.ry_payMoney);
        ry_payMoney.setOnClickListener(this);
    }


    /**
     * Builds the unpaid panel: amount on the pay button and the money row, a link to the bill, and
     * five grade images for rating.
     */
    private void initViewNoPaid() {
        mView = in_not_paid;
        setViewData();
        tv_payMoney = (TextView) mView.findViewById(R.id.tv_payMoney);


        btn_pay = (Button) mView.findViewById(R.id.btn_pay);
        // The pay button label holds the converted amount followed by the yuan sign, and tapping
        // it starts the checkOrderPayStatus chain through onClick.
        btn_pay.setText("确认支付 " + PriceModel.setPriceConversion(mReturnData.getCount()) + "元");


        tv_payMoney.setText("¥ " + PriceModel.setPriceConversion(mReturnData.getCount()));

        ry_payMoney = (RelativeLayout) mView.findViewById(R.id.ry_payMoney);
        ry_payMoney.setOnClickListener(this);

        iv_gradeImage = (ImageView) mView.findViewById(R.id.iv_gradeImage);
        iv_gradeImage1 = (ImageView) mView.findViewById(R.id.iv_gradeImage1);
        iv_gradeImage2 = (ImageView) mView.findViewById(R.id.iv_gradeImage2);
        iv_gradeImage3 = (ImageView) mView.findViewById(R.id.iv_gradeImage3);
        iv_gradeImage4 = (ImageView) mView.findViewById(R.id.iv_gradeImage4);
        // Every grade image starts at drawable level 1. The first grade click therefore toggles
        // from that state; for example, tapping the third image gives a count of 2.
        iv_gradeImage.getDrawable().setLevel(1);
        iv_gradeImage1.getDrawable().setLevel(1);
        iv_gradeImage2.getDrawable().setLevel(1);
        iv_gradeImage3.getDrawable().setLevel(1);
        iv_gradeImage4.getDrawable().setLevel(1);

        tv_gradeContent = (TextView) mView.findViewById(R.id.tv_gradeContent);
    }

    /**
     * Cancelled and ended orders reuse the shared fields and always show an amount of zero.
     */
    private void initViewCancel() {
        mView = in_cancel;
        setViewData();
        tv_payMoney = (TextView) mView.findViewById(R.id.tv_payMoney);
        tv_payMoney.setText("¥ 0.00");
    }

    /**
     * Fills the shared fields from mReturnData. mReturnData must already be set, and getTimeUnit
     * and getMilesUnit must be non-null, because equals is called on them.
     */
    private void setViewData() {
        tv_orderSn.setText(mReturnData.getOrderId());
        tv_carNb.setText(mReturnData.getCarNb());
        tv_carModel.setText("" + mReturnData.getCarModel());
        tv_operatorBriefName.setText("" + mReturnData.getOperatorBriefName());
        tv_createTime.setText("" + mReturnData.getOrderStartTime());
        tv_stationName.setText("" + mReturnData.getReturnStationName());

        String timeUtil;
        // A time unit of "m" is shown as minutes; any other value is shown as hours.
        if (mReturnData.getTimeUnit().equals("m"))
            timeUtil = "分钟";
        else
            timeUtil = "小时";


        String MilesUnit;
        // A miles unit of "m" is shown with the character 里; any other value is shown as
        // kilometres.
        if (mReturnData.getMilesUnit().equals("m"))
            MilesUnit = "里";
        else
            MilesUnit = "公里";

        String time = mReturnData.getTime();
        // A null or blank duration is shown as "0.0". For example, a duration of "  " with unit
        // "m" is shown as 用车时长: 0.0分钟.
        if (time == null || "".equals(mReturnData.getTime().trim()))
            time = "0.0";

        String miles = mReturnData.getMiles();
        if (miles == null || "".equals(mReturnData.getMiles().trim()))
            miles = "0.0";

        // TextViewUtil receives the whole label plus its prefix and unit, so the prefix and unit
        // can be styled apart from the number.
        tv_userCarTime.setText(new TextViewUtil().orderSizeSpanSpToPx(CJViewOrderRecordDetailActivity.this, "用车时长: " + time + timeUtil, "用车时长: ", timeUtil));
        tv_travlledDistance.setText(new TextViewUtil().orderSizeSpanSpToPx(CJViewOrderRecordDetailActivity.this, "行驶里程: " + miles + MilesUnit, "行驶里程: ", MilesUnit));
        // A bitmap is set at once from DownloadPicture.initPackage. The async operator-logo lookup
        // below replaces it only when its Success callback returns a bitmap; Fail and Error keep
        // the first image.
        iv_operatorlogo.setImageBitmap(DownloadPicture.initPackage(this.context, mReturnData.getOperatorSn()));
        CJViewManagerOpetationLogo.getInstance().displayOperationImage(iv_operatorlogo, mReturnData.getOperatorSn(), new RequestCompletion() {
            @Override
            public void Success(Object value) {
                iv_operatorlogo.setImageBitmap((Bitmap) value);
            }

            @Override
            public void Fail(Object value) {

            }

            @Override
            public void Error(Object[] values) {

            }
        }, this.context);
    }


    /**
     * Status codes 200 and 201 load the active-order view and show the right navigation button,
     * which onRightClick turns into a cancel action. Status 0 loads nothing, and every other code,
     * listed or not, uses the full-detail query.
     */
    private void initData() {
        // This map is built but not passed to any request; the getter methods build their own
        // maps.
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        switch (orderStatus) {
            case 0:

                break;
            case 200://已预约
            case 201://使用中
                navigationView.setRightBtnHidden(false);
                initViewActivity();
                getActivityOrderData();
                break;
            case 300://待支付 300
            case 400://已取消
            case 401://手动结束
            case 402://自动结束
            case 500://已完成
            default:
                getOrderData();
                break;
        }
    }


    @Override
    public void onRightClick() {
        super.onRightClick();
        // Asks for confirmation first; only the dialog's OK callback sends the cancel request.
        GlobalDialogModel.getInstance().commonDialog(context, "确定要取消订单吗？", new GlobalDialogModel.DialogCallBack() {
            @Override
            public void oklBtn() {
                cancelOrder();
            }
        });
    }


    /**
     * Called only from the getOrderData success callback, after orderRecordDetail has been parsed.
     * It branches on the status string from the server, not on the status the screen was launched
     * with.
     */
    private void setOrderData() {
        mReturnData = orderRecordDetail.getReturnData();
        if (mReturnData.getOrderStatus().equals("300")) {//待支付
            UserInfo userInfo = UserInfo.getUserInfo(this.context);
            // Builds an address from the order id, the user id and the IMEI-based app id, and only
            // writes it to the log.
            String url = "http://www.carshare.example/order!queryCompleteOrderDetail.action?orderId=" + orderId + "&userId=" +
                    userInfo.getUserId() + "&appId=" + JXConstants.getImei();
            Log.e("url==", url);
            order_detail_layout.setVisibility(View.VISIBLE);

            // Unpaid (300): makes the detail container and the unpaid panel visible before
            // initViewNoPaid fills them.
            in_not_paid.setVisibility(View.VISIBLE);
            initViewNoPaid();
        } else if (mReturnData.getOrderStatus().equals("200") || mReturnData.getOrderStatus().equals("201")) {//待取车

            if (!mReturnData.getOrderStatus().equals(orderStatus)) {
                // Shows an alert asking the user to refresh the list. In this branch no panel is
                // made visible.
                LoadProgress.getInstance().dialogalert("订单状态已改变，请刷新列表", this, 600, true);
            }

        } else if (mReturnData.getOrderStatus().equals("500")) {//订单已支付

            // Paid (500) shows the paid panel, and codes 400, 401 and 402 show the cancelled
            // panel. Any other status string leaves the detail container as it was.
            order_detail_layout.setVisibility(View.VISIBLE);
            in_paid.setVisibility(View.VISIBLE);
            initViewPaid();
        } else if (mReturnData.getOrderStatus().equals("400") || mReturnData.getOrderStatus().equals("401") || mReturnData.getOrderStatus().equals("402")) {//订单取消或者结束

            order_detail_layout.setVisibility(View.VISIBLE);
            in_cancel.setVisibility(View.VISIBLE);
            initViewCancel();
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The money row of the paid and unpaid panels opens the bill list for this order.
            case R.id.ry_payMoney://查看账单
                Intent intent = new Intent(this, CJViewOrderBillDetailListActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;

            case R.id.iv_gradeImage://评分
                // Tapping grade image k puts every image before k at level 1 and every image after
                // k at level 0, then setLevel toggles k and recounts.
                iv_gradeImage1.getDrawable().setLevel(0);
                iv_gradeImage2.getDrawable().setLevel(0);
                iv_gradeImage3.getDrawable().setLevel(0);
                iv_gradeImage4.getDrawable().setLevel(0);
                setLevel(iv_gradeImage, iv_gradeImage.getDrawable().getLevel());
                break;
            case R.id.iv_gradeImage1://评分
                iv_gradeImage.getDrawable().setLevel(1);
                iv_gradeImage2.getDrawable().setLevel(0);
                iv_gradeImage3.getDrawable().setLevel(0);
                iv_gradeImage4.getDrawable().setLevel(0);
                setLevel(iv_gradeImage1, iv_gradeImage1.getDrawable().getLevel());
                break;
            case R.id.iv_gradeImage2://评分
                iv_gradeImage.getDrawable().setLevel(1);
                iv_gradeImage1.getDrawable().setLevel(1);
                iv_gradeImage3.getDrawable().setLevel(0);
                iv_gradeImage4.getDrawable().setLevel(0);
                setLevel(iv_gradeImage2, iv_gradeImage2.getDrawable().getLevel());
                break;
            case R.id.iv_gradeImage3://评分

                iv_gradeImage.getDrawable().setLevel(1);
                iv_gradeImage1.getDrawable().setLevel(1);
                iv_gradeImage2.getDrawable().setLevel(1);
                iv_gradeImage4.getDrawable().setLevel(0);
                setLevel(iv_gradeImage3, iv_gradeImage3.getDrawable().getLevel());
                break;
            case R.id.iv_gradeImage4://评分
                iv_gradeImage.getDrawable().setLevel(1);
                iv_gradeImage1.getDrawable().setLevel(1);
                iv_gradeImage2.getDrawable().setLevel(1);
                iv_gradeImage3.getDrawable().setLevel(1);
                setLevel(iv_gradeImage4, iv_gradeImage4.getDrawable().getLevel());
                break;
            case R.id.btn_pay://支付
                // Payment goes through checkOrderPayStatus first, which may settle the order
                // without the cashier.
                checkOrderPayStatus();
                break;
            case R.id.btn_usercar:
                Intent usingCarIntent = new Intent(this, CJViewUsingCarActivity.class);
                Bundle bundle = new Bundle();
                // orderActivityRecordDetail comes from getActivityOrderData. This screen finishes
                // once the using-car screen is started.
                bundle.putSerializable("orderActivityRecordDetail", orderActivityRecordDetail);
                usingCarIntent.putExtras(bundle);
                startActivity(usingCarIntent);
                finish();
                break;

        }
    }




    /**
     * Shows a short toast for any of the five grade ids and ignores all other ids.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_gradeImage://评分
                    Toast.makeText(context, "iv_gradeImage", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_gradeImage1://评分
                    Toast.makeText(context, "iv_gradeImage", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_gradeImage2://评分
                    Toast.makeText(context, "iv_gradeImage", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_gradeImage3://评分
                    Toast.makeText(context, "iv_gradeImage", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_gradeImage4://评分
                    Toast.makeText(context, "iv_gradeImage", Toast.LENGTH_SHORT).show();
                    break;


            }

        }
    };

    /**
     * gradeNo is a scratch counter that setLevel fills and then resets to zero, so counts never
     * carry over from one click to the next.
     */
    int gradeNo = 0, frad = 0;

    /**
     * Toggles the clicked image between levels 0 and 1, then counts how many of the five images
     * have a non-zero level and shows the matching phrase. For example, if images one and two are
     * at 1 and the third is clicked at level 0, it becomes 1 and the count of 3 shows 勉勉强强.
     */
    private void setLevel(ImageView xiv_gradeImage, int level) {
        if (level == 0) {
            xiv_gradeImage.getDrawable().setLevel(1);
        } else {
            xiv_gradeImage.getDrawable().setLevel(0);
        }




            if (iv_gradeImage.getDrawable().getLevel() != 0) {
                gradeNo++;
            }

            if (iv_gradeImage1.getDrawable().getLevel() != 0) {
                gradeNo++;
            }
            if (iv_gradeImage2.getDrawable().getLevel() != 0) {
                gradeNo++;
            }
            if (iv_gradeImage3.getDrawable().getLevel() != 0) {
                gradeNo++;
            }
            if (iv_gradeImage4.getDrawable().getLevel() != 0) {
                gradeNo++;
            }

        // A count of 0 to 5 maps to the prompt and then to phrases from worst to best; the count
        // can never exceed five.
        if (gradeNo == 0)
            tv_gradeContent.setText("请评价哦");
        else if(gradeNo == 1)
            tv_gradeContent.setText("差评滚粗");
        else if (gradeNo == 2)
            tv_gradeContent.setText("不怎么样");
        else if (gradeNo == 3)
            tv_gradeContent.setText("勉勉强强");
        else if (gradeNo == 4)
            tv_gradeContent.setText("挺好用的");
        else if (gradeNo == 5)
            tv_gradeContent.setText("非常满意");


        gradeNo = 0;


    }


    /**
     * Fills the in-use panel from the active-order payload. It reuses the duration and distance
     * fields for battery level and remaining range, and shows the pickup station both as the
     * pickup and as the return station.
     */
    private void setActivityOrderData() {
        order_detail_layout.setVisibility(View.VISIBLE);
        ModelOrderActivityRecordDetail.mReturnData mReturnData1 = orderActivityRecordDetail.getReturnData();
        CJViewManagerOpetationLogo.getInstance().displayOperationImage(iv_operatorlogo, mReturnData1.getOperatorSn(), new RequestCompletion() {
            @Override
            public void Success(Object value) {
                iv_operatorlogo.setImageBitmap((Bitmap) value);
            }

            @Override
            public void Fail(Object value) {

            }

            @Override
            public void Error(Object[] values) {

            }
        }, this.context);
        tv_title_userCarTime.setText("电量： ");
        tv_title_travlledDistance.setText("里程： ");
        tv_carNb.setText("" + mReturnData1.getCarNb());
        tv_orderSn.setText("" + mReturnData1.getOrderId());

        // Battery level is shown with a percent sign and remaining range in kilometres; the range
        // unit is also passed to TextViewUtil for styling.
        String electricity = mReturnData1.getElectricity() + "%";
        String mileage = mReturnData1.getRemainingMileage() + "公里";


        tv_userCarTime.setText(new TextViewUtil().orderSizeSpanSpToPx(CJViewOrderRecordDetailActivity.this, "电量: " + electricity, "电量:", ""));
        tv_travlledDistance.setText(new TextViewUtil().orderSizeSpanSpToPx(CJViewOrderRecordDetailActivity.this, "里程：" + mileage, "里程：", "公里"));
        tv_createTime.setText(mReturnData1.getGetCarTime());
        tv_carModel.setText(mReturnData1.getCarModel());
        tv_operatorBriefName.setText(mReturnData1.getOperatorBriefName());
        tv_stationName.setText(mReturnData1.getStationName());
        tv_stationAddress.setText(mReturnData1.getStationAddress());
        tv_stationName_return.setText(mReturnData1.getStationName());

    }

    /**
     * 转半角
     *
     * @param input
     * @return
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }


    /**
     * Sends a GET to the cancel endpoint with only orderId. On success an alert reports the
     * cancellation, and a transport error finishes the screen.
     */
    private void cancelOrder() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("order!cancelOrder.action").Params(map).Tag(this).Success(new Success() {
            @Override
            public void Success(String model) {
                Log.e("Success", "" + model);
                LoadProgress.getInstance().dialogalert("订单取消成功", CJViewOrderRecordDetailActivity.this, 500, true);
            }
        }).Fail(new Fail() {
            @Override
            public void Fail(String model) {

            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object[] values) {
                Log.e("Error", "" + values);
                finish();
            }
        }).get();
    }


    /**
     * Queries the active order. On success the JSON is parsed into orderActivityRecordDetail
     * before setActivityOrderData reads it, so this order of steps must be kept.
     */
    private void getActivityOrderData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("order!queryActiveOrderDetail.action").Params(map).Tag(this).Success(new Success() {
            @Override
            public void Success(String model) {
                Log.e("Success", "" + model);
                Gson gson = new Gson();
                Type type = new TypeToken<ModelOrderActivityRecordDetail>() {
                }.getType();
                orderActivityRecordDetail = gson.fromJson(model, type);
                setActivityOrderData();
            }
        }).Fail(new Fail() {
            @Override
            public void Fail(String model) {

            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object[] values) {
                Log.e("Error", "" + values);
                finish();
            }
        }).get();
    }


    /**
     * Queries the full order detail and stores the result in orderRecordDetail, which setOrderData
     * reads on the same success path.
     */
    private void getOrderData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("order!queryOrderDetail.action").Params(map).Tag(this).Success(new Success() {
            @Override
            public void Success(String model) {
                Log.e("Success", "" + model);
                Gson gson = new Gson();
                Type type = new TypeToken<ModelOrderRecordDetail>() {
                }.getType();
                orderRecordDetail = gson.fromJson(model, type);
                setOrderData();
            }
        }).Fail(new Fail() {
            @Override
            public void Fail(String model) {

            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object[] values) {
                Log.e("Error", "" + values);
                finish();
            }
        }).get();
    }

    /**
     * Asks the zero-amount payment endpoint about this order. A status of 1 means it is settled, 0
     * sends the user on to payorder, and any other value asks the user to retry.
     */
    private void checkOrderPayStatus() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("payMent!payZeroOrder.action").Params(map).Tag(this).Success(new Success() {
            @Override
            public void Success(String model) {
                Log.e("Success", "" + model);
                Gson gson = new Gson();
                Type type = new TypeToken<ModelOrderCheck>() {
                }.getType();
                ModelOrderCheck orderCheck = gson.fromJson(model, type);
                if (orderCheck.getReturnData().getStatus() == 1) {
                    LoadProgress.getInstance().dialogalert("订单支付成功", CJViewOrderRecordDetailActivity.this, 500, true);
                } else if (orderCheck.getReturnData().getStatus() == 0) {
                    payorder();
                } else {
                    LoadProgress.getInstance().dialogalert("请求失败请稍后重试", CJViewOrderRecordDetailActivity.this, 500, false);
                }

            }
        }).Fail(new Fail() {
            @Override
            public void Fail(String model) {

            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object[] values) {
                Log.e("Error", "" + values);
                finish();
            }
        }).get();
    }

    /**
     * Fetches the detail again before opening the cashier. The cashier opens with payType 0 only
     * if the status is still 300; otherwise an already-paid alert is shown. Fail and Error both
     * finish this screen.
     */
    private void payorder() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("order!queryOrderDetail.action").Params(map).Tag(this).Success(new Success() {
            @Override
            public void Success(String model) {
                Log.e("Success", "" + model);
                Gson gson = new Gson();
                Type type = new TypeToken<ModelOrderRecordDetail>() {
                }.getType();
                ModelOrderRecordDetail orderRecordDetail = gson.fromJson(model, type);

                if (orderRecordDetail.getReturnData().getOrderStatus().equals("300")) {
                    Intent intent = new Intent(context, CJViewCashierDeskActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("payType", 0);
                    startActivity(intent);
                } else {
                    LoadProgress.getInstance().dialogalert("订单已支付", CJViewOrderRecordDetailActivity.this, 500, true);
                }


            }
        }).Fail(new Fail() {
            @Override
            public void Fail(String model) {
                finish();
            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object[] values) {
                Log.e("Error", "" + values);
                finish();
            }
        }).get();
    }


    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Stays false when back-button handling is taken over, which reports the key as not
        // consumed.
        boolean onKeyDown = false;

        // With hideBack set, the first back press shows a toast and records the time, and a second
        // press within 2000 ms exits the app. Since exitTime starts at 0, the first press always
        // shows the toast. Other keys in this mode are not passed to the superclass.
        if (hideBack) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ActivityManagerUtil.getInstance().AppExit(this);
                    System.exit(0);
                }
            }
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);

        }
        return onKeyDown;

    }


}
