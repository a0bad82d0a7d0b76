/*
 * Converts a dp length to whole pixels with the device's display metrics, rounding to the nearest
 * pixel.
 */
package com.belnetor.jiexing.global.view.materialedittext;

import android.content.Context;
import android.util.TypedValue;

class Density {
    public static int dp2px(Context context, float dp) {
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        return px;
    }
}
