/*
 * Final step of both flows: takes a new password twice, validates it, and sends it through
 * CJViewManagerPassword together with the phoneNb and authCode received from the verification
 * screen. For "注册" the password goes out with optionType 3. On success the screen logs in with the
 * new credentials, opens the ID-card authentication screen with a ModelRenZheng, and calls
 * finishActivityToActivity(4). For "忘记密码" it uses optionType 0 and setNewPwd, and success calls
 * finishActivityToActivity(3). Only the first password field drives whether the button is enabled.
 */
package com.belnetor.jiexing.business.Register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.model.LoginModel;
import com.belnetor.jiexing.business.Login.viewmanager.CJViewManagerLogin;
import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewShenFenZhengAuthenticationActivity;
import com.belnetor.jiexing.business.Register.viewmanager.CJViewManagerPassword;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.global.view.CarbonButton;
import com.belnetor.jiexing.global.view.mMaterialEditText;
import com.belnetor.jiexing.util.Validator;

public class CJViewSetPasswordActivity extends BaseActivity {
    public mMaterialEditText et_pw;
    public mMaterialEditText et_repeat_pw;
    String pagerType, phoneNb, authCode;
    private String et_pwString;
    private String et_repeat_pwString;
    private CJViewManagerLogin loginManage;
    private CarbonButton btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_set_password);
        createNavigationView(R.id.navigation_view);
        et_pw = (mMaterialEditText) findViewById(R.id.et_pw);
        et_repeat_pw = (mMaterialEditText) findViewById(R.id.et_repeat_pw);
        btn_next = (CarbonButton) findViewById(R.id.btn_next);
        et_pw.addTextChangedListener(textWatcher);
        pagerType = getIntent().getStringExtra("pagerType");

        phoneNb = getIntent().getStringExtra("phoneNb");

        // Starts with the inactive background; the text watcher swaps it once the first field has
        // text.
        btn_next.setBackgroundResource(R.drawable.background_button_press);


        authCode = getIntent().getStringExtra("authCode");

        // As on the earlier screens, pagerType must be present; if it is neither value, the
        // default title and button text remain.
        if (pagerType.equals("注册")) {
            setTitleName(getResources().getString(R.string.NAVIGATION_TITLE_SETPASSWORD));
            btn_next.setText("注册");
        } else if (pagerType.equals("忘记密码")){
            setTitleName(getResources().getString(R.string.NAVIGATION_TITLE_RESET_PASSWORD));
            btn_next.setText("确认");
        }
        et_pw.setFocusableInTouchMode(true);
        et_pw.setFocusable(true);
        et_pw.requestFocus();

        // Created once here so that login() can reuse it after the password request succeeds.
        loginManage = new CJViewManagerLogin(this);
        btn_next.setButtonEditTextType(new mMaterialEditText[]{et_pw, et_repeat_pw});
    }

    public void setTitleName(String titleName) {
        setNavigationStatus(titleName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                et_pwString = et_pw.getText().toString().trim();
                et_repeat_pwString = et_repeat_pw.getText().toString().trim();
                // The alert appears only when both fields are empty. If only one is empty, a later
                // check catches it: an empty first field fails the length check, and for example
                // "abcdef" with an empty repeat fails the equality check.
                if (Validator.isStrNotEmpty(et_pwString) == false && Validator.isStrNotEmpty(et_repeat_pwString) == false) {
                    LoadProgress.getInstance().dialogalert("输入不能为空",this);
                    break;
                }
                // Length must fall in the 6 to 18 range as Validator.checkLenghtInRange judges it;
                // only the first field is measured, since the equality check below covers the
                // second.
                if (Validator.checkLenghtInRange(6, 18, et_pwString) == false) {
                    et_pw.setError("新密码格式错误");
                    break;
                }
                if (et_pwString.equals(et_repeat_pwString) == false) {
                    et_repeat_pw.setError("两次新密码输入不一致");
                    break;
                }

                updateUserPwd();
                break;
            default:
                break;
        }
    }

    public void setNavigationStatus(String bottomTitle) {

        navigationView.setTitleText(bottomTitle);
    }

    private void updateUserPwd() {

        CJViewManagerPassword cjViewManagerPassword = new CJViewManagerPassword();
        // 3 is the registration value passed to the setters; the forgotten-password branch
        // switches it to 0 and sends the password through setNewPwd instead of setPassword.
        int optionType = 3;
        if (pagerType.equals("忘记密码")) {
            optionType = 0;
            cjViewManagerPassword.setOptionType("0");
            cjViewManagerPassword.setNewPwd(et_pwString);
        } else {
            cjViewManagerPassword.setPassword(et_pwString, optionType);
        }
        cjViewManagerPassword.setPhoneNb(phoneNb, optionType);
        cjViewManagerPassword.setAuthCode(authCode, optionType);
        // The current navigation title is passed as the page name, so it reflects whichever title
        // onCreate chose.
        cjViewManagerPassword.setPagerName(navigationView.getTitleText());
        cjViewManagerPassword.setPasswordRequest(this, new RequestCompletion() {
            @Override
            public void Success(Object value) {
                if (pagerType.equals("注册")) {
                    login();
                } else {

                    // The reset flow closes here with 3, while registration uses 4 after logging
                    // in.
                    CJViewSetPasswordActivity.this.finishActivityToActivity(3);
                }

            }

            @Override
            public void Fail(Object value) {

            }

            @Override
            public void Error(Object... values) {

            }
        });
    }

    private void login() {

        LoginModel loginmodel = new LoginModel();
        loginmodel.setUsername(phoneNb);
        // The repeat value is equal to et_pwString here, because onClick checked that before
        // updateUserPwd ran.
        loginmodel.setPassword(et_repeat_pwString);

        loginManage.sendLogin(loginmodel);
        // The completion callback is what moves the user on to the authentication screen.
        loginManage.setmCompletionCallback(new CJViewManagerLogin.Completion() {
            @Override
            public void Completion() {

                ModelRenZheng modelRenZheng = new ModelRenZheng();
                // Only the driver card status is set; every other field of the model stays null.
                modelRenZheng.getReturnData().setDriverCardStatus("2000");
                Intent intent = new Intent();
                intent.setClass(CJViewSetPasswordActivity.this, CJViewShenFenZhengAuthenticationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("modelRenZheng", modelRenZheng);
                intent.putExtras(bundle);
                startActivity(intent);

                CJViewSetPasswordActivity.this.finishActivityToActivity(4);
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only et_pw has this watcher, so edits to the repeat field never change the button
            // state.
            if (s.length() > 0) {

                btn_next.setBackgroundResource(R.drawable.button_selector);
                btn_next.setEnabled(true);
            } else {
                btn_next.setBackgroundResource(R.drawable.background_button_press);
                btn_next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
