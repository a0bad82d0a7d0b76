/*
 * Passes a click on to onNoDoubleClick only if 1000 ms of elapsed realtime have passed since the
 * last click that was passed on.
 */
package com.belnetor.jiexing.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击: 距上次有效点击不到 1 秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at -1000 lets the first click through even when elapsedRealtime is still below
     * 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
