/*
 * Text view that applies the app-wide typeface from GlobalApplication in each of its three
 * constructors. Views built from layouts or from code therefore get the shared font without extra
 * setup.
 */
package com.belnetor.jiexing.global.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnetor.jiexing.global.base.GlobalApplication;

/**
 * 统一公用参数  字体统一使用全局字体
 */

public class FontTextTextView extends TextView {

    private Context mContext = null;

    /**
     * The typeface is read once, when the view is built, so later changes to
     * GlobalApplication.texttypeface do not reach views that already exist.
     */
    Typeface texttypeface = null;

    public FontTextTextView(Context context) {
        super(context);
        if (mContext == null)
            mContext = context;
        // Field initializers run before the constructor body, so this field is still null here and
        // the global typeface is always copied.
        if (texttypeface == null)
            texttypeface = GlobalApplication.texttypeface;
        setTypeface(texttypeface);
    }

    public FontTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface = GlobalApplication.texttypeface;
        setTypeface(texttypeface);
    }

    public FontTextTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface = GlobalApplication.texttypeface;
        setTypeface(texttypeface);
    }

}
