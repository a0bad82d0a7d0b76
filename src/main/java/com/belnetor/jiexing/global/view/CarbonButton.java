/*
 * Keeps a submit button disabled until every bound input has text and all three pending flags are
 * false. Binding inputs, each text change and each flag setter run refreshState, which recomputes
 * the enabled state and the background together. checkInputValid is a separate on-demand check; it
 * validates only inputs whose type is phone or text-password.
 */
package com.belnetor.jiexing.global.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.util.Validator;

/**
 * 提交按钮：绑定的输入框都不为空、且 setButtonType1/2/3 都不再待完成时才可点击
 */
public class CarbonButton extends AppCompatButton {

    /**
     * Empty by default, so until inputs are bound only the pending flags decide the state.
     */
    private mMaterialEditText[] editTexts = new mMaterialEditText[0];
    // true = 仍待完成（如照片、日期还没有选择）
    private boolean buttonType1;
    private boolean buttonType2;
    private boolean buttonType3;

    public CarbonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定输入框并监听输入
     */
    public void setButtonEditTextType(mMaterialEditText[] editTexts) {
        this.editTexts = editTexts;
        for (mMaterialEditText editText : editTexts) {
            editText.addTextChangedListener(textWatcher);
        }
        refreshState();
    }

    public void setButtonType1(boolean pending) {
        buttonType1 = pending;
        refreshState();
    }

    public void setButtonType2(boolean pending) {
        buttonType2 = pending;
        refreshState();
    }

    public void setButtonType3(boolean pending) {
        buttonType3 = pending;
        refreshState();
    }

    /**
     * 按顺序校验绑定的输入框：手机号格式、密码长度 6-18 位；第一个不合格的输入框显示错误并获得焦点
     */
    public boolean checkInputValid() {
        for (mMaterialEditText editText : editTexts) {
            String text = editText.getText().toString();
            int inputType = editText.getInputType();
            String error = null;
            // Masking with TYPE_MASK_CLASS matches any phone input, whatever its extra flags.
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                if (!Validator.isPhoneNum(text)) {
                    error = getContext().getString(R.string.ERROR_MESSAGE_PHONE_INVALID);
                }
            } else if ((inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION))
                    == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                // Reached only when the class is text and the variation is exactly password, so
                // visible-password and number-password inputs skip the length check.
                if (!Validator.checkLenghtInRange(6, 18, text)) {
                    error = getContext().getString(R.string.ERROR_MESSAGE_PASSWORD_INVALID);
                }
            }
            // Only the first failing input gets the error and focus; inputs after it are not
            // checked in this call.
            if (error != null) {
                editText.setError(error);
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void refreshState() {
        boolean enabled = !buttonType1 && !buttonType2 && !buttonType3;
        for (mMaterialEditText editText : editTexts) {
            // Only length is tested, so a box holding just spaces still counts as filled.
            if (editText.getText().length() == 0) {
                enabled = false;
            }
        }
        setEnabled(enabled);
        setBackgroundResource(enabled ? R.drawable.button_selector : R.drawable.background_button_press);
    }

    /**
     * Initialized when the object is constructed, before any setter can run, so
     * setButtonEditTextType can attach it even though it is declared last.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshState();
        }
    };
}
