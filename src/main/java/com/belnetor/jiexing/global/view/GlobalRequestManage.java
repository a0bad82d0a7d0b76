/*
 * Parses a server reply's JSON into a ModelGlobalRequest and reacts to its message code. Some
 * codes stay silent, login-expiry codes clear stored user data and open the login screen, and
 * every other code shows the reply's message in one of two alert styles. The alert is sent through
 * a Timer to the instance's Handler, which picks the display time and calls LoadProgress with the
 * static context. That context comes from the latest getInstance call. failResult parses a reply
 * without side effects, and disposeCordError maps a code to 4000 or 4001.
 */
package com.belnetor.jiexing.global.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerAuthStatus;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.global.model.GlobalConstant;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

/**
 *<p>
 *  GlobalRequestManage.java
 *  <p>网络请求返回处理</p>
 *</p>
 */

public class GlobalRequestManage {

    private static final String E3000 = "参数异常";
    private static final String E3001 = "系统数据异常";
    private static final String E4000 = "失败";
    private static final String E3002 = "服务器出现了空指针";
    private static final String E3003 = "服务器出现未知错误";

    private static final String E4001 = "运营商户错误";

    private static final String E4100 = "登陆异常";

    private static final String E4200 = "认证异常";

    private static final String E4300 = "车异常";

    private static final String E4301 = "车辆不存在";

    private static final String E4302 = "车辆数据异常";

    private static final String E4303 = "车辆数据不完整";

    private static final String E4304 = "车辆状态不正确";

    private static final String E4305 = "无法识别的操作指令";

    private static final String E4306 = "pin码不能为空";

    private static final String E4307 = "pin码错误";

    private static final String E4400 = "站异常";

    private static final String E4401 = "站点不存在";

    private static final String E4402 = "站点数据异常";

    private static final String E4403 = "站点数据不完整";

    private static final String E4500 = "站点数据异常";

    private static final String E4600 = "站点数据异常";

    private static final String E4603 = "订单状态不正确";

    private static final String E4604 = "站点不支持车辆还车";

    private static final String E4605 = "车辆正在使用中无法进行下单";

    private static final String E4606 = "会员没有此订单";

    private static final String E4607 = "订单已完结";

    private static final String E4700 = "订单已完结";

    private static final String E5000 = "数据同步出错";

    /**
     * Each apiResult call overwrites this field. The timer task reads a copied message instead, so
     * a later reply cannot change an alert that is already scheduled.
     */
    private ModelGlobalRequest globalRequest;
    private static GlobalRequestManage sSingleton = null;
    private static Context mContext = null;

    public GlobalRequestManage() {
    }

    /**
     * Creates the instance on the first call, and synchronized stops two threads from each
     * creating one. Every call replaces the static context, so alerts and login navigation use the
     * context of the most recent caller.
     */
    public static synchronized GlobalRequestManage getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new GlobalRequestManage();
            mContext = context;
        }
        mContext = context;
        return sSingleton;
    }

    public void apiResult(Object object) {

        Gson gson = new Gson();
        Type type = new TypeToken<ModelGlobalRequest>() {
        }.getType();// 类型自定义
        Log.e("异常数据", "" + object);
        // The object must be non-null, and its text must contain returnData with a decimal
        // mesgCode, because the following lines read these without checks; a non-numeric code
        // makes Integer.valueOf throw NumberFormatException.
        globalRequest = gson.fromJson(object.toString(), type);
        globalRequest.getReturnData().getMesg();
        boolean isalert = true;
        int _what = 0;

        int num = Integer.valueOf(globalRequest.getReturnData().getMesgCode());

        // Example: code 4801 or 4115 sets isalert to false, so nothing is shown. Code 4125 clears
        // user data and opens login but still alerts in style 0. Code 10020 alerts in style 1, and
        // any other code alerts in style 0.
        if (num == 4801) {
            isalert = false;
        } else if (num == 4126 || num == 4124 || num == 4127 || num == 4125) {//登录失效，清除用户信息并跳转登录
            // Stored user info and the cached head image are cleared before the login screen is
            // opened.
            UserInfo.clearUserInfo(mContext);
            GlobalCache.clearLoginMsg();
            GoActivity.goLogin(mContext);
        } else if (num == 4115) {
            //不提示
            isalert = false;
        } else if (num == 4606 || num == 4608 || num == 10024 || num == 10020 || num == 4076) {//使用第二种提示样式
            // _what picks the alert variant: LoadProgress.dialogalert gets true as its last
            // argument for 1 and false for 0.
            _what = 1;
        }
        if (isalert) {
            // The alert goes out after 100 ms from the timer's thread, with the message of this
            // reply; the timer ends with its one task.
            final Timer timer = new Timer();
            // The message is copied into a final local so the timer task can read it. The ""
            // prefix turns a null message into the text "null".
            final String mesg = "" + globalRequest.getReturnData().getMesg();
            if (_what == 0) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = mesg;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                }, 100);
            } else {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = mesg;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                }, 100);
            }
        }

    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * instance. Messages sent from the timer thread are therefore handled on that thread, which is
     * where the dialog is shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Display time is 500 ms unless length × 100 reaches 500, then length × 100. For
                // example, 3 characters give 500 ms and 10 characters give 1000 ms.
                int textLen = (msg.obj.toString()).length();
                int time = 500;
                if (textLen * 100 >= 500) {
                    time = textLen * 100;
                }
                LoadProgress.getInstance().dialogalert("" + msg.obj, mContext, time, false);
            } else if (msg.what == 1) {
                int textLen = (msg.obj.toString()).length();
                int time = 500;
                if (textLen * 100 >= 500) {
                    time = textLen * 100;
                }
                LoadProgress.getInstance().dialogalert("" + msg.obj, mContext, time, true);
            }
        }
    };

    private void showToast(String tip) {
        Utils.showToast(tip);
    }

    /**
     * Parses a reply the same way apiResult does but only returns the model. It shows nothing,
     * changes no state and, being static, needs no instance or context.
     */
    public static ModelGlobalRequest failResult(Object object) {
        Gson gson = new Gson();
        Type type = new TypeToken<ModelGlobalRequest>() {
        }.getType();// 类型自定义
        Log.e("异常数据", "" + object);
        ModelGlobalRequest globalRequest = gson.fromJson(object.toString(), type);
        return globalRequest;
    }

    /**
     * Maps codes 4123 through 4127 to 4000 and every other code to 4001; for example, 4124 gives
     * 4000 and 4801 gives 4001.
     */
    public static int disposeCordError(int num) {
        int Statuscord;
        int[] cord = {4123, 4124, 4125, 4126, 4127};
        boolean isCord = false;
        for (int i = 0; i < cord.length; i++) {
            if (num == cord[i]) {
                isCord = true;
                break;
            }
        }
        if (isCord) {
            Statuscord = 4000;
        } else {
            Statuscord = 4001;
        }
        return Statuscord;
    }

    /**
     * 充值押金
     */
    private void rechargeDeposit() {
        // The operator number is copied from GlobalConstant before the deposit request is sent
        // with the shared context. All three callbacks are empty, so success, failure and error
        // leave state unchanged.
        CJViewManagerAuthStatus cjViewManagerAuthStatus = new CJViewManagerAuthStatus();
        cjViewManagerAuthStatus.setOperatorSn(GlobalConstant.operatorSn);
        cjViewManagerAuthStatus.getrechargeDeposit(mContext, new RequestCompletion() {
            @Override
            public void Success(Object result) {

            }

            @Override
            public void Fail(Object error) {

            }

            @Override
            public void Error(Object... error) {

            }
        });
    }
}
