/*
 * Two static helpers that each show a message dialog with a single 确定 button; the warning version
 * adds a 提示 title and the system alert icon. The button's null listener means tapping it only
 * closes the dialog.
 */
package com.belnetor.jiexing.util;

import android.content.Context;

/**
 * 简单的提示对话框, 只有一个"确定"按钮
 */
public class AlertDialog {

    /**
     * 普通提示
     */
    public static void AlertDialog(Context context, String msg) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 警告提示
     */
    public static void AlertDialogWarn(Context context, String msg) {
        new android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
