/*
 * Subclass of the library's MaterialEditText that only forwards the inflation constructor, so
 * layouts can refer to it by this package's name.
 */
package com.belnetor.jiexing.global.view.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Material 风格输入框，基于 rengwuxian materialedittext 2.1.4
 */
public class MaterialEditText extends com.rengwuxian.materialedittext.MaterialEditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
