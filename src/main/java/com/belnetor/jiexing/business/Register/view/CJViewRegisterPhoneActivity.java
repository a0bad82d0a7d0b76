/*
 * Phone-number entry screen shared by the registration and forgotten-password flows. The intent's
 * "pagerType" picks the title, the smsType sent to the server ("0" or "1") and whether the
 * agreement row is shown. The TimeCountDown view is both the submit button and a cooldown timer.
 * It is enabled only while the field has text and no countdown is running; viewContentSize and
 * isCountDownFinish carry that state between the text watcher and the timer callbacks. A valid
 * click requests an SMS, and a successful reply starts the timer and opens the verification-code
 * screen with the phone number and pagerType.
 */
package com.belnetor.jiexing.business.Register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.view.materialedittext.MaterialEditText;
import com.belnetor.jiexing.util.TimeCountDown;
import com.belnetor.jiexing.util.Utils;
import com.belnetor.jiexing.util.Validator;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Success;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CJViewRegisterPhoneActivity extends BaseActivity implements TimeCountDown.OnTimerCountDownListener {
    /**
     * CJViewRegisterVerificationCodeActivity reads this static reference to close this screen when
     * the user backs out of it. onDestroy clears it.
     */
    public static CJViewRegisterPhoneActivity instance = null;
    public MaterialEditText et_phoneNo;
    TimeCountDown countDown;
    /**
     * smsType stays null if pagerType is neither of the two values checked in onCreate.
     */
    String pagerType, smsType;
    private String et_phoneNoString;
    /**
     * Starts true so typing can enable the button before any countdown has run.
     */
    private boolean isCountDownFinish = true;

    /**
     * Untrimmed length of the field: a value of only spaces counts as content here, but onClick
     * trims it and rejects it as empty.
     */
    private int viewContentSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_register);
        createNavigationView(R.id.navigation_view);


        et_phoneNo = (MaterialEditText) findViewById(R.id.et_phoneNo);
        countDown = (TimeCountDown) findViewById(R.id.btn_next);
        countDown.setOnTimerCountDownListener(this);
        et_phoneNo.addTextChangedListener(textWatcher);
        countDown.setText("下一步");
        // The caller must supply pagerType; if the extra is missing, the equals call below throws.
        pagerType = getIntent().getStringExtra("pagerType");
        LinearLayout registerAgreement = (LinearLayout) findViewById(R.id.ry_register_agreement);
        if (pagerType.equals("注册")) {
            setTitleName(getString(R.string.ACTIVITY_TITLE_REGISTER));
            smsType = "0";
            registerAgreement.setVisibility(View.VISIBLE);
        } else if (pagerType.equals("忘记密码")) {
            setTitleName(getString(R.string.ACTIVITY_TITLE_FORGETPASSWORD));
            smsType = "1";
            registerAgreement.setVisibility(View.GONE);
        }

        // Published for the verification screen, which finishes this activity when the user
        // presses back there.
        instance = CJViewRegisterPhoneActivity.this;

        // The button stays disabled until the text watcher sees input.
        countDown.setBackgroundResource(R.drawable.background_button_press);
        countDown.setEnabled(false);
    }

    public void setTitleName(String titleName) {
        setNavigationStatus(titleName);
    }

    public void setNavigationStatus(String bottomTitle) {
        navigationView.setTitleText(bottomTitle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Kept in a field because the success callback reuses it for the next screen's
                // extras.
                et_phoneNoString = et_phoneNo.getText().toString().trim();
                if (Validator.isStrNotEmpty(et_phoneNoString) == false) {
                    et_phoneNo.setError("不能为空");
                    break;
                }
                if (Validator.isPhoneNum(et_phoneNoString) == false) {
                    et_phoneNo.setError(getResources().getString(R.string.ERROR_MESSAGE_PHONE_INVALID));
                    break;
                }
                RegisterPhone();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void RegisterPhone() {

        Map<String, String> map = new HashMap<>();
        map.put("phoneNb", et_phoneNoString);
        map.put("smsType", smsType);
        // The timer starts only inside the success callback, so a failed send leaves the button
        // free to retry at once.
        new HttpUtil.Builder("sms!sendMesg.action").Params(map).Tag(this).Success(new Success(){
            public void Success(String model) {
                countDown.startTimer();
                Intent intent = new Intent();
                intent.setClass(CJViewRegisterPhoneActivity.this, CJViewRegisterVerificationCodeActivity.class);
                intent.putExtra("phoneNb", et_phoneNoString);
                intent.putExtra("pagerType", pagerType);
                startActivity(intent);
            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            public void Error(Object ...values) {
                Log.e("Error", Arrays.toString(values));
                // On failure the countdown is not started, and the raw error values go only to the
                // log.
                Utils.showToast(getString(R.string.CHECK_NETWORK));
            }
        }).get();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that a successful send may have started.
        countDown.stopTimer();
        // The reference is cleared only if it still points to this object, so a newer instance
        // that has replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onCountDownStart() {
        isCountDownFinish = false;
        // Disables the button for the whole countdown, whatever the field holds.
        countDown.setBackgroundResource(R.drawable.background_button_press);
        countDown.setEnabled(false);
    }

    @Override
    public void onCountDownLoading(int currentCount) {
        isCountDownFinish = false;
    }

    @Override
    public void onCountDownError() {

    }

    @Override
    public void onCountDownFinish() {
        isCountDownFinish = true;
        // Re-enables the button only if the field still has text; if the user cleared it during
        // the countdown, the button stays disabled.
        if (viewContentSize > 0) {
            countDown.setBackgroundResource(R.drawable.button_selector);
            countDown.setEnabled(true);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing "1" while the countdown runs leaves the button disabled, because
            // isCountDownFinish is false; deleting every character always disables it.
            viewContentSize = s.length();
            if (viewContentSize > 0) {
                if (isCountDownFinish == true) {
                    countDown.setBackgroundResource(R.drawable.button_selector);
                    countDown.setEnabled(true);
                }
            } else {
                countDown.setBackgroundResource(R.drawable.background_button_press);
                countDown.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
