/*
 * Drives the login screen: it binds the two input fields to the login button, prefills the saved
 * user name on each resume, and routes taps through one click handler. A valid login tap packs the
 * fields into a LoginModel and hands it to CJViewManagerLogin, which calls Completion on success
 * so the screen closes itself. Register and forgot-password both open the phone registration
 * screen, told apart by a string extra. Every handled tap hides the keyboard first.
 */
package com.belnetor.jiexing.business.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.model.LoginModel;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.Login.viewmanager.CJViewManagerLogin;
import com.belnetor.jiexing.business.Register.view.CJViewRegisterPhoneActivity;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.view.CarbonButton;
import com.belnetor.jiexing.global.view.mMaterialEditText;
import com.belnetor.jiexing.util.Validator;

/***
 * 登录模块
 * 1、输入正确的用户名和密码后即可登录
 */
public class CJActivityLogin extends BaseActivity implements CJViewManagerLogin.Completion {

    private mMaterialEditText usernameEditText;
    private mMaterialEditText passwordEditText;
    private CarbonButton loginBtn;
    private CJViewManagerLogin loginManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDefaultParams, because that method looks views up with
        // findViewById.
        setContentView(R.layout.activity_login);
        initDefaultParams();
        initClickEvents();
        // loginManage is created inside initDefaultParams, so this call must come after it.
        loginManage.setmCompletionCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user name saved by a login elsewhere shows up on return; an
        // empty stored name leaves the field unchanged.
        UserInfo userInfo = UserInfo.getUserInfo(CJActivityLogin.this);
        if(Validator.isStrNotEmpty(userInfo.getUserName())){
            usernameEditText.setText(userInfo.getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.login_view://键盘收起
                hiddenKeyBoard();
                break;
            case R.id.back://返回
                hiddenKeyBoard();
                finish();
                break;
            case R.id.login_btn://登录
                hiddenKeyBoard();
                // The button checks the two fields registered with it in initDefaultParams;
                // nothing is sent when that check fails.
                if(loginBtn.checkInputValid()){
                    LoginModel model = new LoginModel();
                    model.setUsername(username());
                    model.setPassword(password());
                    loginManage.sendLogin(model);
                }
                break;
            case R.id.register_btn://注册事件
                hiddenKeyBoard();
                // This case and the forgot-password case open the same screen; only the pagerType
                // extra differs.
                startActivity("注册",CJViewRegisterPhoneActivity.class);
                break;
            case R.id.forget_btn://忘记密码
                hiddenKeyBoard();
                startActivity("忘记密码",CJViewRegisterPhoneActivity.class);
                break;
            default:break;
        }
    }

    @Override
    public void Completion() {
        // Called by the manager after a login reply, closing the screen through the overridden
        // finish.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero gives no enter animation to the screen beneath, while this one leaves with
        // activity_down; back and login success both pass through here.
        overridePendingTransition(0,R.anim.activity_down);
    }

    /**
     * 初始化默认参数
     */
    private void initDefaultParams(){
        loginManage = new CJViewManagerLogin(this);
        //绑定输入框
        usernameEditText = (mMaterialEditText)findViewById(R.id.username);
        passwordEditText = (mMaterialEditText)findViewById(R.id.password);
        //绑定按钮
        loginBtn = (CarbonButton)findViewById(R.id.login_btn);
        // Ties both fields to the button so its own input check covers them.
        loginBtn.setButtonEditTextType(new mMaterialEditText[]{usernameEditText,passwordEditText});
    }

    /**
     * 初始化点击事件
     */
    private void initClickEvents(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login_view).setOnClickListener(this);
    }

    /**
     * 隐藏键盘
     */
    private void hiddenKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the focused view is an EditText, whose window token is
        // needed; focus is cleared from both fields either way.
        if(getCurrentFocus() instanceof EditText){
            EditText ed = (EditText)getCurrentFocus();
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        usernameEditText.clearFocus();
        passwordEditText.clearFocus();
    }

    private void startActivity(String pageType ,Class<?> cls){
        Intent intent = new Intent(this,cls);
        // The extra is stored under the key pagerType, so a screen reading it must use that exact
        // key.
        intent.putExtra("pagerType", pageType);
        startActivity(intent);
    }

    /**
     * 验证输入的参数
     */
    private boolean checkInputValid(){
        boolean isValid = false;

        if(Validator.isStrNotEmpty(username())){//用户名不为空
            if(!Validator.isPhoneNum(username())){
                usernameEditText.setError(getResources().getString(R.string.ERROR_MESSAGE_PHONE_INVALID));
            }else{//密码不为空
                if(Validator.isStrNotEmpty(password())){
                    if(!Validator.checkLenghtInRange(6,18,password())){
                        LoadProgress.getInstance().dialogalert(getResources().getString(R.string.ERROR_MESSAGE_PASSWORD_INVALID),this);
                    }else{
                        isValid = true;
                    }
                }
            }
        }

        return isValid;
    }

    private String username(){
        // Returns the raw field text, untrimmed, so surrounding spaces go into the login request.
        return usernameEditText.getText().toString();
    }

    private String password(){
        return passwordEditText.getText().toString();
    }
}
