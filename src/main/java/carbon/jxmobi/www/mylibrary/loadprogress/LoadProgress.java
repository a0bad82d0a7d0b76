/*
 * Shows two kinds of dialog built from the same progress_custom layout: one shared loading dialog,
 * and short tip dialogs that close themselves. All callers go through the getInstance singleton.
 * Its progressDialog field holds at most one loading dialog: startProgressDialog replaces it and
 * stopProgressDialog clears it. Tip dialogs are never stored; each one is dismissed by a runnable
 * posted to a main-looper Handler. Every show first checks that the context is a live Activity.
 */
package carbon.jxmobi.www.mylibrary.loadprogress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnetor.jiexing.R;

/**
 * 加载框与自动关闭的提示框（布局 progress_custom）；只在主线程调用
 */
public class LoadProgress {

    public enum DialogStatus {
        lOAD
    }

    // 不指定时间的提示显示 1.5 秒
    private static final int DEFAULT_SHOW_MILLIS = 1500;

    private static LoadProgress instance;
    /**
     * Bound to the main looper, so the delayed tip dismissals run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The current loading dialog, or null after stopProgressDialog; tip dialogs never go here.
     */
    private Dialog progressDialog;

    public static synchronized LoadProgress getInstance() {
        if (instance == null) {
            instance = new LoadProgress();
        }
        return instance;
    }

    /**
     * 显示加载框，msg 为空时只显示加载图
     */
    public void startProgressDialog(DialogStatus status, String msg, Context context) {
        if (!canShow(context)) {
            return;
        }
        // Closes any loading dialog still showing before the reference is replaced, so two quick
        // starts leave only the second one on screen.
        dismiss(progressDialog);
        // The cast cannot fail because canShow has already confirmed an Activity.
        progressDialog = createDialog((Activity) context, msg);
        progressDialog.findViewById(R.id.ly_loadingView).setVisibility(View.VISIBLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 立即关闭加载框（调用者都传 0）
     */
    public void stopProgressDialog(int delayMs) {
        dismiss(progressDialog);
        progressDialog = null;
    }

    /**
     * 警告提示，默认时间后关闭
     */
    public void dialogalert(String msg, Context context) {
        showTip(msg, context, DEFAULT_SHOW_MILLIS, R.id.WarnImageView);
    }

    /**
     * 提示 showMillis 毫秒后关闭；style 为 false 显示失败图标，true 显示成功图标
     */
    public void dialogalert(String msg, Context context, int showMillis, boolean style) {
        showTip(msg, context, showMillis, style ? R.id.successImageView : R.id.FailImageView);
    }

    private void showTip(String msg, Context context, int showMillis, int iconId) {
        if (!canShow(context)) {
            return;
        }
        // Each tip gets its own dialog, held only in this local, so several tips can be on screen
        // at once and stopProgressDialog never closes them.
        final Dialog dialog = createDialog((Activity) context, msg);
        dialog.findViewById(R.id.ly_tipView).setVisibility(View.VISIBLE);
        dialog.findViewById(iconId).setVisibility(View.VISIBLE);
        dialog.show();
        // With dialogalert(msg, context) the runnable fires after DEFAULT_SHOW_MILLIS, which is
        // 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(dialog);
            }
        }, showMillis);
    }

    private boolean canShow(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private Dialog createDialog(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity, R.style.Custom_Progress);
        dialog.setContentView(R.layout.progress_custom);
        // Recording the owner lets dismiss check whether that Activity has been destroyed.
        dialog.setOwnerActivity(activity);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        // Null and empty msg both hide the message view, leaving only the loading image or the tip
        // icon.
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
        return dialog;
    }

    // 所在的 Activity 已销毁时窗口已不存在，不再关闭
    private void dismiss(Dialog dialog) {
        // Null dialogs and dialogs no longer showing return here, so repeated dismiss calls are
        // harmless.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }
}
