/*
 * Collects the phone number, password, auth code, option type and new password as request
 * parameters through putParams and posts them either to the register endpoint or to the
 * password-update endpoint. The setters that take an int option type pick the key names: 0 or 1
 * gives "updateUserPwd."-prefixed keys, and any other value gives bare keys. getUrl chooses the
 * endpoint from the string set by setOptionType, so the two option types should agree.
 * setOptionType and setPagerName must run before setPasswordRequest, which reads the stored
 * parameters, the page name and the option type.
 */
package com.belnetor.jiexing.business.Register.viewmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.global.base.BaseModel;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.Validator;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

/*********************************************************
 * 用户密码管理类（注册，忘记密码，修改密码）
 *********************************************************/
public class CJViewManagerPassword extends BaseModel {
    //手机号
    private String phoneNb;
    //密码
    private String password;
    //授权码
    private String authCode;
    //操作类型（"0"、"1"时请求修改密码接口，否则请求注册接口）
    private String optionType;
    //新密码
    private String newPwd;
    private String pagerName;
    private Context context;


    /*********************************************************
     * getter and setter
     *********************************************************/
    public String getPhoneNb() {
        return phoneNb;
    }

    /**
     * With optionType 0 or 1 the key is "updateUserPwd.phoneNb"; with any other value, such as 2,
     * it is plain "phoneNb".
     */
    public void setPhoneNb(String phoneNb, int optionType) {        //根据操作类型选择参数名
        this.phoneNb = phoneNb;
        switch (optionType) {
            case 0:
            case 1:
                putParams("updateUserPwd.phoneNb", this.phoneNb);
                break;
            default:
                putParams("phoneNb", this.phoneNb);
                break;
        }

    }

    public String getPassword() {
        return password;
    }

    /**
     * Same key rule as setPhoneNb: 0 or 1 gives "updateUserPwd.password", and anything else gives
     * "password".
     */
    public void setPassword(String password, int optionType) {        //根据操作类型选择参数名
        this.password = password;
        switch (optionType) {
            case 0:
            case 1:
                putParams("updateUserPwd.password", this.password);
                break;
            default:
                putParams("password", this.password);
                break;
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * Same key rule as setPhoneNb: 0 or 1 gives "updateUserPwd.authCode", and anything else gives
     * "authCode".
     */
    public void setAuthCode(String authCode, int optionType) {        //根据操作类型选择参数名
        this.authCode = authCode;
        switch (optionType) {
            case 0:
            case 1:
                putParams("updateUserPwd.authCode", this.authCode);
                break;
            default:
                putParams("authCode", this.authCode);
                break;
        }
    }


    public String getOptionType() {
        return optionType;
    }

    /**
     * The key is always the prefixed one, whatever the value; getUrl reads this field to pick the
     * endpoint.
     */
    public void setOptionType(String optionType) {
        this.optionType = optionType;
        putParams("updateUserPwd.optionType", this.optionType);
    }

    public String getNewPwd() {
        return newPwd;
    }

    /**
     * Always stored under the prefixed update key, so it only belongs in the password-update
     * request.
     */
    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
        putParams("updateUserPwd.newPwd", this.newPwd);
    }

    public void setPagerName(String pagerName) {
        this.pagerName = pagerName;
    }

    /*********************************************************
     * 请求密码注册
     *********************************************************/
    public void setPasswordRequest(final Context context, final RequestCompletion completion) {
        // Kept in the field because initProgressDialog builds its dialog from it.
        this.context = context;
        String url = getUrl();
        // pagerName must already be set, because new StringBuffer(null) throws a
        // NullPointerException before the request is sent.
        new HttpUtil.Builder(url)
                .Params(getParams())
                .Tag(context)
                .isShowLoadProgess(true, true)
                .ResultMsg(new StringBuffer(pagerName))
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        // Stored user info is cleared first, then the completion is told of
                        // success with a null value.
                        UserInfo.clearUserInfo(context);
                        completion.Success(null);
                    }
                })
                .Fail(new Fail() {
                    @Override
                    public void Fail(String model) {
                        completion.Fail(model);
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", "" + values);
                        // The code reads values[1], so it expects at least two values; the toast
                        // shows only when the second one is non-null, and the completion gets
                        // every value either way.
                        if (values[1] != null) {
                            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                        completion.Error(values);
                    }
                })
                .post();
    }

    /*********************************************************
     * 进度框对象初始化
     *********************************************************/
    private ProgressDialog initProgressDialog(String str) {
        // Uses the context field, which is only assigned in setPasswordRequest.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(str);
        return progressDialog;
    }

    /*********************************************************
     * 根据操作类型选择请求地址
     *********************************************************/
    private String getUrl() {
        // Register is the default; only the option type "0" or "1" switches to the update
        // endpoint, while null, empty or, for example, "2" keeps register.
        String url = "user!register.action";
        if (Validator.isStrNotEmpty(getOptionType())) {
            if (getOptionType().equals("0") || getOptionType().equals("1")) {
                url = "user!updateUserPwd.action";
            }
        }
        return url;
    }

}
