/*
 * Subclass of this package's MaterialEditText that adds no fields or methods; its constructor only
 * passes the context and attributes to the parent.
 */
package com.belnetor.jiexing.global.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belnetor.jiexing.global.view.materialedittext.MaterialEditText;

/**
 * 与 CarbonButton 绑定的输入框，校验规则由 inputType 决定（phone：手机号，textPassword：密码）
 */
public class mMaterialEditText extends MaterialEditText {

    public mMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
