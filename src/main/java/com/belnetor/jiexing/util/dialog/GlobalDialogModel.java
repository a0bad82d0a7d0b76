/*
 * Shows message dialogs built from dialog_layout through one shared instance that keeps no state
 * between calls. The three public methods differ only in whether a cancel button is shown and
 * whether an OK callback is passed on to showDialog. Every call builds a new dialog, shows it, and
 * dismisses it on either button.
 */
package com.belnetor.jiexing.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnetor.jiexing.R;

/**
 * 通用对话框（布局 dialog_layout）
 */
public class GlobalDialogModel {

    private static GlobalDialogModel instance;

    public static synchronized GlobalDialogModel getInstance() {
        if (instance == null) {
            instance = new GlobalDialogModel();
        }
        return instance;
    }

    /**
     * 确定 / 取消，点确定回调 oklBtn
     */
    public void commonDialog(Context context, String msg, final DialogCallBack callBack) {
        showDialog(context, msg, callBack, true);
    }

    /**
     * 只有确定按钮，点确定回调 oklBtn
     */
    public void singleDialog(Context context, String msg, final DialogCallBack callBack) {
        showDialog(context, msg, callBack, false);
    }

    /**
     * 只显示提示，确定后关闭
     */
    public void commonPromptDialog(Context context, String msg) {
        showDialog(context, msg, null, false);
    }

    private void showDialog(Context context, String msg, final DialogCallBack callBack, boolean showCancel) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Progress);
        dialog.setContentView(R.layout.dialog_layout);
        ((TextView) dialog.findViewById(R.id.message)).setText(msg);
        Button okBtn = (Button) dialog.findViewById(R.id.button1);
        Button cancelBtn = (Button) dialog.findViewById(R.id.button2);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so it is already gone even if
                // the callback throws.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.oklBtn();
                }
            }
        });
        // With showCancel false the second button is removed from the layout, so OK is the only
        // button left.
        if (showCancel) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        dialog.show();
    }

    public interface DialogCallBack {
        void oklBtn();
    }
}
