/*
 * Sends the login and logout requests through the HttpUtil builder and turns their replies into
 * stored user data. A login posts the model's parameters, parses the JSON reply into MemberInfo
 * with Gson, writes the typed phone number into the returned UserInfo and saves it, then signals
 * either the Completion callback set on this instance or a SUCCESS callback passed per call.
 * Logout is static and clears the stored user whether the server succeeds or fails.
 */
package com.belnetor.jiexing.business.Login.viewmanager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.model.LoginModel;
import com.belnetor.jiexing.business.Login.model.MemberInfo;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CJViewManagerLogin {
    private Context context;
    /**
     * Holds the user name of the latest login call; success handlers read it when the reply
     * arrives, so a later call replaces the value an earlier pending one will use.
     */
    private String phoneNumber;
    public CJViewManagerLogin(Context context){
        this.context = context;
    }

    /**
     * 登录服务器
     * @param loginModel 登录参数
     */
    public  void sendLogin(LoginModel loginModel){
        phoneNumber = loginModel.getUsername();
        new HttpUtil.Builder("user!login.action")
                .Params(loginModel.getParams())
                .Tag(context)
                .Success(new Success() {
                    @Override
                    public void Success(String resp) {
                        //更新用户信息
                        Gson gson = new Gson();
                        Type type = new TypeToken<MemberInfo>() {
                        }.getType();
                        // A null result, as Gson gives for an empty body, skips the save but still
                        // reports completion.
                        MemberInfo memberInfo = gson.fromJson(resp, type);
                        if (memberInfo != null) {
                            UserInfo userInfo = memberInfo.returnData;
                            // The parsed user gets the typed user name before it is saved, which
                            // is what the login screen prefills on its next resume.
                            userInfo.setUserName(phoneNumber);
                            userInfo.updateUserInfo(context);
                        }
                        // Runs even when nothing was parsed; setmCompletionCallback must have been
                        // called before the reply arrives.
                        mCompletionCallback.Completion();
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... args) {
                        Log.e("Error", args + "");
                        // Reads the second argument, so the error callback must pass at least two;
                        // the dialog shows only when it is non-null, otherwise the failure is only
                        // logged.
                        if (args[1] != null) {
                            LoadProgress.getInstance().dialogalert("登录失败", context);
                        }
                    }
                }).post();
    }

    /**
     * 退出登录
     */
    public static void sendLogout(final Context context, final RequestCompletion completion){
        final Map<String, String> params = new HashMap<>();
        // Uses GET with an empty parameter map, unlike login, which posts.
        new HttpUtil.Builder("user!logout.action")
                .Params(params)
                .Tag(context)
                .Success(new Success() {
                    @Override
                    public void Success(String resp) {
                        // Stored user info is cleared on both success and fail, so the local
                        // session ends even when the server rejects the logout.
                        UserInfo.clearUserInfo(context);
                        completion.Success(resp);
                    }
                }).Fail(new Fail() {
                    @Override
                    public void Fail(String response) {
                        UserInfo.clearUserInfo(context);
                        completion.Fail(response);
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... args) {
                        Log.e("Error", args + "");
                        // A transport error keeps the stored user, only reports the network
                        // problem, then forwards the raw arguments.
                        Toast.makeText(context, R.string.CHECK_NETWORK, Toast.LENGTH_SHORT).show();
                        completion.Error(args);
                    }
                }).get();
    }


    public interface Completion{
        public void Completion();
    }

    /**
     * 设置登录完成回调
     * @param mCompletionCallback
     */
    public void setmCompletionCallback(Completion mCompletionCallback) {
        this.mCompletionCallback = mCompletionCallback;
    }

    private Completion mCompletionCallback;


    /**
     * 注册后登录
     * @param model
     * @param success
     */
    public void registerLogin(LoginModel model ,SUCCESS success) {
        phoneNumber = model.getUsername();
        // This is the same request as sendLogin, but it ends in the given success callback, and a
        // failure shows a toast instead of a dialog.
        new HttpUtil.Builder("user!login.action")
                .Params(model.getParams())
                .Tag(context)
                .Success(new Success() {
                    @Override
                    public void Success(String resp) {
                        //更新用户信息
                        Gson gson = new Gson();
                        Type type = new TypeToken<MemberInfo>() {
                        }.getType();
                        MemberInfo memberInfo = gson.fromJson(resp, type);
                        if (memberInfo != null) {
                            UserInfo userInfo = memberInfo.returnData;
                            userInfo.setUserName(phoneNumber);
                            userInfo.updateUserInfo(context);
                        }
                        // Receives the parsed MemberInfo, which is null when the reply could not
                        // be parsed.
                        success.SUCCESS(memberInfo);
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objects) {
                        Log.e("Error", objects + "");
                        // As in sendLogin, the second argument decides whether a message shows;
                        // the success callback is never reached on error.
                        if (objects[1] != null) {
                            Toast.makeText(context,"登录失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .post();
    }

    /**
     * Callback for registerLogin, handed the parsed MemberInfo as a plain Object.
     */
    public interface SUCCESS{
        public void SUCCESS(Object object);
    }
}
