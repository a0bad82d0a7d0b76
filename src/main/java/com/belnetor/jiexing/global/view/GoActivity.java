/*
 * Walks the user through real-name verification uploads and offers small helpers for starting
 * screens. authentication() turns the ID-card and driver-licence statuses into a list of pending
 * AuthParams. calcuateIntent() turns the first pending item into an Intent, and go() drops a
 * finished item and rebuilds the Intent for the next one. The list, model, context and Intent are
 * static fields shared by these calls, so authentication() must run before go() or the handler
 * does anything useful.
 */
package com.belnetor.jiexing.global.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewJiaZhaoAuthenticationActivity;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewShenFenZhengAuthenticationActivity;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GoActivity {
    private static Context mContext;
    /**
     * Pending uploads. This stays null until authentication() first runs, which is the case go()
     * checks for.
     */
    private static List<AuthParams> needAuthList;
    private static ModelRenZheng modelRenZheng;
    /**
     * Intent last built by calcuateIntent(), or null when nothing is pending; go() hands out this
     * same object.
     */
    private static Intent intent;
    public static boolean isRegisterGoing = false;

    /**
     * Message what == 0 opens the ID-card screen using mContext, so authentication() must have run
     * first to set it. mContext is the application context, so the screen starts in a new task.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mContext.startActivity(new Intent(mContext,
                        CJViewShenFenZhengAuthenticationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    /**
     * 收集实名认证需要上传的项目，并跳转到第一个需要认证的界面
     *
     * @param renZhengModel
     */
    public static void authentication(Context context, ModelRenZheng renZhengModel, String operatorSn) {
        // A new list on each call, so items left over from an earlier run are discarded.
        needAuthList = new ArrayList<>();
        initContext();
        modelRenZheng = renZhengModel;
        // Status "2" or "3" marks an item as still needing upload. A null status throws here
        // because equals is called on it. Example: ID card "3" and driver licence "1" give a list
        // of just UPLOAD_SHENGFEN.
        if (renZhengModel.getReturnData().getIdCardStatus().equals("3") || renZhengModel.getReturnData().getIdCardStatus().equals("2")) {
            needAuthList.add(AuthParams.UPLOAD_SHENGFEN);
        }
        if (renZhengModel.getReturnData().getDriverCardStatus().equals("3") || renZhengModel.getReturnData().getDriverCardStatus().equals("2")) {
            needAuthList.add(AuthParams.UPLOAD_JIAOZHAO);
        }
        calcuateIntent(operatorSn);
        // With an empty list the Intent is null, so this check keeps startActivity from receiving
        // it.
        if (needAuthList.size() > 0) {
            mContext.startActivity(intent);
        }


    }

    private static void initContext() {
        mContext = GlobalApplication.getInstance().getApplicationContext();
    }

    /**
     * Priority is fixed, not list order: the ID-card screen wins whenever it is pending, then the
     * driver-licence screen. Both branches attach the same extras, so the receiving screen reads
     * the model under "modelRenZheng" and, if given, "operatorSn".
     */
    private static void calcuateIntent(String operatorSn) {


        if (needAuthList.contains(AuthParams.UPLOAD_SHENGFEN)) {
            Log.e("tag", "a1");
            intent = new Intent(mContext, AuthParams.UPLOAD_SHENGFEN.clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A blank or null operatorSn leaves the extra out entirely rather than storing an
            // empty value.
            if (Validator.isStrNotEmpty(operatorSn)) {
                intent.putExtra("operatorSn", operatorSn);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("modelRenZheng", modelRenZheng);
            intent.putExtras(bundle);
        } else if (needAuthList.contains(AuthParams.UPLOAD_JIAOZHAO)) {
            Log.e("tag", "a2");
            intent = new Intent(mContext, AuthParams.UPLOAD_JIAOZHAO.clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Validator.isStrNotEmpty(operatorSn)) {
                intent.putExtra("operatorSn", operatorSn);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("modelRenZheng", modelRenZheng);
            intent.putExtras(bundle);
        } else {
            intent = null;
        }
        Log.e("tag", "a3");
    }

    /**
     * The caller passes the step it just finished and must start the returned Intent itself.
     * Example: with pending [UPLOAD_SHENGFEN, UPLOAD_JIAOZHAO], go(UPLOAD_SHENGFEN, sn) returns
     * the driver-licence Intent, then go(UPLOAD_JIAOZHAO, sn) returns null. It also returns null
     * if authentication() never ran.
     */
    public Intent go(AuthParams current, String operationSn) {
        if (needAuthList != null) {
            if (current != null) {
                needAuthList.remove(current);
            }
            calcuateIntent(operationSn);
            return intent;
        }
        return null;
    }

    public static void goLogin(Context context) {
        Intent intent = new Intent(context, CJActivityLogin.class);
        context.startActivity(intent);
    }

    public static void go(Context context, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        context.startActivity(intent);
    }

    public static void goFrom(Context context, Class<?> clz, String from) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void goWhere(Context context, String from) {
        Intent intent = new Intent();
        // from must be a fully qualified class name; it is resolved inside the package of the
        // given context.
        intent.setClassName(context, from);
        context.startActivity(intent);
    }

    /**
     * Each constant pairs a label with the screen to open; the first constructor argument is
     * stored as status.
     */
    public enum AuthParams {
        /**************
         * 上传身份证相关信息 Class ：CJViewShenFenZhengAuthenticationActivity
         ***********************************/
        UPLOAD_SHENGFEN(1000, "上传身份证", CJViewShenFenZhengAuthenticationActivity.class),
        /**************
         * 上传驾照相关信息 Class ：CJViewJiaZhaoAuthenticationActivity
         ***********************************/
        UPLOAD_JIAOZHAO(2000, "上传驾照", CJViewJiaZhaoAuthenticationActivity.class),;

        private int code;
        private String text;
        private Class clazz;
        private int status;
        private List<AuthParams> list;
        private int resp;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        AuthParams(int status, String text, Class clazz) {
            this.text = text;
            this.clazz = clazz;
            this.status = status;
        }
    }
}
