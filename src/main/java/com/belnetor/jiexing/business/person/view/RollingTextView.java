/*
 * A TextView that always reports that it has focus, so the marquee scrolling set in the layout
 * keeps running without the view taking focus.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：文字过长时滚动显示。
 * 布局中需设置 singleLine、ellipsize="marquee"、marqueeRepeatLimit="marquee_forever"。
 */
public class RollingTextView extends TextView {

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 跑马灯只在获得焦点时滚动，这里始终视为已获得焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
