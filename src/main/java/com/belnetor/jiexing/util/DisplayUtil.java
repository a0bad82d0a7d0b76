/*
 * Converts sp to pixels using the display's scaled density and rounds half up by adding 0.5 before
 * truncating.
 */
package com.belnetor.jiexing.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
