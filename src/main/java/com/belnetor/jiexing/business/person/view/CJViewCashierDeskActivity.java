/*
 * Shows a cashier page that either pays an order or tops up a deposit through WeChat Pay; the
 * payType extra picks the mode once, in onCreate. onCreate reads the extras, sets the title and
 * sends one request to show the amount. For payType 1 that is the car lookup; for any other value
 * it is the order detail. The pay button branches on the same payType. Order payment fetches pay
 * data and passes it to NewPayUtils through WxPayContractImpl, after registering payResult.
 * Deposit top-up is delegated to CJViewManagerAuthStatus, and its Success calls wxPaySuc directly.
 */
package com.belnetor.jiexing.business.person.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelChargingInformation;
import com.belnetor.jiexing.business.person.model.ModelOrderRecordDetail;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerAuthStatus;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.GlobalConstant;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.PriceModel;
import com.belnetor.jiexing.wxpay.NewPayUtils;
import com.belnetor.jiexing.wxpay.WxPayContractImpl;
import com.belnetor.jiexing.wxpay.simcpux.OverEventResult;
import com.belnetor.jiexing.wxpay.simcpux.WXResuleInterface;
import com.google.gson.Gson;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Success;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台：微信支付订单（payType 0，extra "orderId"）或充值押金（payType 1，extra "carId"，
 * 运营商为 GlobalConstant.operatorSn）。支付结果以微信回调为准，这里不改任何状态。
 */
public class CJViewCashierDeskActivity extends BaseActivity {

    /**
     * Read once in onCreate. 1 selects deposit top-up; any other value, including the default 0
     * for a missing extra, selects order payment.
     */
    private int payType;
    private String orderId;
    private String carId;
    private TextView tv_pay_title, tv_pay_content, tv_pay_amount;

    /**
     * 微信支付结果：成功关闭收银台；失败或取消留在本页（WXPayEntryActivity 已提示）
     */
    private final OverEventResult payResult = new OverEventResult() {
        @Override
        public void wxPaySuc() {
            // Closing the page is the only reaction to success; rechargeDeposit makes the same
            // call directly.
            finish();
        }

        @Override
        public void wxCancelSuc() {
        }

        @Override
        public void wxPayFail() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_cashier_desk);
        createNavigationView(R.id.navigation_view);

        // Defaults to 0 when the extra is missing, so the page falls back to order payment.
        payType = getIntent().getIntExtra("payType", 0);
        orderId = getIntent().getStringExtra("orderId");
        carId = getIntent().getStringExtra("carId");

        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
        tv_pay_content = (TextView) findViewById(R.id.tv_pay_content);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        ((Button) findViewById(R.id.btn_wx_pay)).setOnClickListener(this);

        if (payType == 1) {
            tv_pay_title.setText("押金充值");
            getCarDeposit();
        } else {
            tv_pay_title.setText("订单支付");
            // If orderId is missing, string concatenation prints it as "null".
            tv_pay_content.setText("订单号: " + orderId);
            getOrderCount();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_wx_pay) {
            if (payType == 1) {
                rechargeDeposit();
            } else {
                payOrder();
            }
        }
    }

    private void showAmount(String amount) {
        // The raw amount string goes through PriceModel.setPriceConversion before the ¥ prefix is
        // added.
        tv_pay_amount.setText("¥ " + PriceModel.setPriceConversion(amount));
    }

    /**
     * 订单应付金额
     */
    private void getOrderCount() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("order!queryOrderDetail.action")
                .Params(map)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        // A reply that parses to null, or that has no returnData, leaves the
                        // amount text as it was instead of throwing.
                        ModelOrderRecordDetail detail = new Gson().fromJson(model, ModelOrderRecordDetail.class);
                        if (detail != null && detail.getReturnData() != null) {
                            showAmount(detail.getReturnData().getCount());
                        }
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        loadError(values);
                    }
                })
                .get();
    }

    /**
     * 车辆所属运营商的押金金额
     */
    private void getCarDeposit() {
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        new HttpUtil.Builder("car!queryCarById.action")
                .Params(map)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        ModelChargingInformation information = new Gson().fromJson(model, ModelChargingInformation.class);
                        if (information != null && information.getReturnData() != null) {
                            // Concatenating with "" turns a null operator name into the text
                            // "null".
                            tv_pay_content.setText("" + information.getReturnData().getOperatorBriefName());
                            showAmount(information.getReturnData().getDeposit());
                        }
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        loadError(values);
                    }
                })
                .get();
    }

    private void loadError(Object... values) {
        Log.e("Error", "" + values);
        // HttpUtil always passes (code or tag, non-null cause)
        Toast.makeText(context, R.string.CHECK_NETWORK, Toast.LENGTH_SHORT).show();
    }

    /**
     * 订单支付：取微信支付参数后调起微信
     */
    private void payOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("payMent!payOrder.action")
                .Params(map)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        // 先注册结果监听，再发起支付
                        WXResuleInterface.getInstance().wxExecuteMessage(payResult);
                        // The raw reply string is handed on unparsed through setReqString.
                        // NewPayUtils is built on this activity and starts the payment with doPay.
                        WxPayContractImpl wxPayContract = new WxPayContractImpl(context);
                        wxPayContract.setReqString(model);
                        NewPayUtils newPayUtils = new NewPayUtils(CJViewCashierDeskActivity.this);
                        newPayUtils.setTaskInter(wxPayContract);
                        newPayUtils.doPay();
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        loadError(values);
                    }
                })
                .get();
    }

    /**
     * 押金充值：CJViewManagerAuthStatus 负责请求充值和调起微信
     */
    private void rechargeDeposit() {
        // The operator comes from GlobalConstant.operatorSn, not from the carId extra, so that
        // field has to hold the intended operator when the button is pressed.
        CJViewManagerAuthStatus authStatus = new CJViewManagerAuthStatus();
        authStatus.setOperatorSn(GlobalConstant.operatorSn);
        authStatus.getrechargeDeposit(this, new RequestCompletion() {
            @Override
            public void Success(Object value) {
                // Success finishes the page by the same path as a WeChat success. Fail and Error
                // leave the page open, and this class shows no message for them.
                payResult.wxPaySuc();
            }

            @Override
            public void Fail(Object value) {
            }

            @Override
            public void Error(Object... values) {
            }
        });
    }
}
