/*
 * Second step of both flows. It shows the phone number passed in and waits for VerifyCodeView to
 * report an index of six or more. It then sends the phone number and the entered code to
 * "user!checkVerifyCode.action". When the reply has returnFlag 200, it takes authCode out of
 * returnData and opens CJViewSetPasswordActivity with pagerType, authCode and phoneNb. The back
 * key closes this screen together with the phone screen, using that screen's static instance.
 */
package com.belnetor.jiexing.business.Register.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Register.viewutil.VerifyCodeView;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Success;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CJViewRegisterVerificationCodeActivity extends BaseActivity {
    /**
     * Assigned in onCreate to this activity.
     */
    public static CJViewRegisterVerificationCodeActivity instance = null;
    TextView tv_phone;
    VerifyCodeView VerifyCodeView;
    String phoneNb, pagerType;
    String verifyCode;
    String authCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_register_verification_code);
        createNavigationView(R.id.navigation_view);

        VerifyCodeView = (VerifyCodeView) findViewById(R.id.VerifyCodeView);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        phoneNb = getIntent().getStringExtra("phoneNb");
        pagerType = getIntent().getStringExtra("pagerType");
        tv_phone.setText(phoneNb);
        VerifyCodeView.setVerifyCodeClickListener(new VerifyCodeView.VerifyCodeClickListener() {
            @Override
            public void codeClick(int index, String text) {
                // A check runs only once the view reports index 6 or more, and the text it passes
                // is taken as the full code; any later call with such an index sends another
                // request.
                if (index >= 6) {
                    verifyCode = text;
                    checkVerifyCode();
                }
            }
        });
        instance = CJViewRegisterVerificationCodeActivity.this;
    }

    private void checkVerifyCode() {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNb", phoneNb);
        map.put("verifyCode", verifyCode);
        new HttpUtil.Builder("user!checkVerifyCode.action").Params(map).Tag(this).Success(new Success(){
            public void Success(String model) {
                Log.e("Error", "" + model);
                JSONObject json = null;
                try {
                    json = new JSONObject(model);
                    // Only a returnFlag of 200 whose returnData holds the authCode opens the
                    // password screen with it; any other reply leaves the user on this screen.
                    if (json.getInt("returnFlag") == 200){
                        // returnData is read as a string and parsed a second time to reach
                        // authCode.
                        String returnData = json.getString("returnData");
                        JSONObject jsonObject = new JSONObject(returnData);
                        authCode = jsonObject.getString("authCode");

                        Intent intent = new Intent();
                        intent.putExtra("pagerType", pagerType);
                        intent.putExtra("authCode", authCode);
                        intent.putExtra("phoneNb", phoneNb);
                        intent.setClass(CJViewRegisterVerificationCodeActivity.this, CJViewSetPasswordActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            public void Error(Object ...values) {
                // Request errors are only logged; nothing is shown to the user.
                Log.e("Error",""+values);
            }
        }).get();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back closes the phone-entry screen as well, so the user leaves the flow in one step;
        // other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if(CJViewRegisterPhoneActivity.instance != null){
                CJViewRegisterPhoneActivity.instance.finish();
            }
            finish();
            return true;
        } else {
            return false;
        }
    }
}
