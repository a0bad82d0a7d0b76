/*
 * Shows a cancelable dialog where the user types a safety code, and passes a non-blank code back
 * through CarinfoListener. The constructor inflates the layout, builds the dialog and schedules
 * the soft keyboard. show() then wires the confirm button and displays the dialog, and each call
 * replaces the previous click handler. The dialog is not closed on confirm: the listener receives
 * it and decides, or dismiss() closes it.
 */
package com.belnetor.jiexing.business.carrental.usingcar.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnetor.jiexing.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 项目描述：用车窗口 - 输入安全码
 */

public class CJSafetyCodeView implements View.OnFocusChangeListener {

    private Activity activity;
    private AlertDialog dialog;
    private View contentView;
    private String pin;
    private EditText pintext;

    public CJSafetyCodeView(Activity act) {
        this.activity = act;
        init();
    }

    public void init() {

        // Inflated without a parent, so the root layout parameters from the XML are not applied;
        // setView on the dialog supplies the container.
        contentView = LayoutInflater.from(activity).inflate(R.layout.safetycode_window_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Custom_Progress);
        dialog = builder.create();
        dialog.setView(contentView);//加入自定义布局
        dialog.setCancelable(true);
        //获取输入框并设置焦点监听
        pintext = (EditText) contentView.findViewById(R.id.pintext);
        pintext.setOnFocusChangeListener(this);
        pintext.addTextChangedListener(new MyTextWatcher());
        //系统会先弹窗然后弹键盘输入框,延时弹出键盘框
        final Timer timer = new Timer();
        // The 500 ms delay counts from construction, not from show(). It runs on the Timer's own
        // thread, which ends with it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) pintext.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pintext, 0);
                timer.cancel();
            }
        }, 500);
    }

    public void show(final CarinfoListener listener) {
        contentView.findViewById(R.id.car_status_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin = pintext.getText().toString().trim();
                // The text is trimmed before the check, so a code made only of spaces counts as
                // empty and shows the prompt instead of reaching the listener.
                if (pin == null || pin.trim().equals("")) {
                    com.belnetor.jiexing.util.AlertDialog.AlertDialog(activity, "请输入安全码");
                } else {

                    // The dialog stays open here. Passing it along lets the listener either keep
                    // it showing or dismiss it.
                    listener.onConfirm(pin, dialog);
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 输入监听
     */
    private class MyTextWatcher implements TextWatcher {

        private int flag;

        public MyTextWatcher(int flag) {
            this.flag = flag;
        }

        public MyTextWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public interface CarinfoListener {
        /**
         * 确定
         */
        void onConfirm(String content, AlertDialog dialog);


    }
}
