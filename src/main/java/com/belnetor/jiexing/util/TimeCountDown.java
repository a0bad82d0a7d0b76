/*
 * A button that counts down 60 seconds on the main thread. startTimer saves the current label,
 * shows "60s" and schedules tick one second later. Each tick lowers the count, shows "Ns" and
 * schedules itself again, until the count reaches zero and the saved label comes back. The running
 * flag makes startTimer do nothing during a countdown and stopTimer do nothing outside one. The
 * optional listener hears the start, each remaining second and the finish, but stopTimer cancels
 * without telling it.
 */
package com.belnetor.jiexing.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 倒计时按钮(获取验证码): 60 秒, 每秒在主线程回调一次, 计时中显示 "N s", 结束后恢复原文字
 */
public class TimeCountDown extends AppCompatButton {

    private static final int TOTAL_SECONDS = 60;

    /**
     * Bound to the main looper, so every tick runs on the thread where the button's text may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerCountDownListener listener;
    private CharSequence originalText;
    private int currentCount;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before it is shown: the first tick, one second after the start,
            // shows 59s, and the tick that takes 1 to 0 restores the label without ever showing
            // 0s.
            currentCount--;
            if (currentCount <= 0) {
                running = false;
                setText(originalText);
                if (listener != null) {
                    listener.onCountDownFinish();
                }
                return;
            }
            setText(currentCount + "s");
            if (listener != null) {
                listener.onCountDownLoading(currentCount);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public TimeCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimerCountDownListener(OnTimerCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时; 正在计时时忽略
     */
    public void startTimer() {
        if (running) {
            return;
        }
        running = true;
        originalText = getText();
        currentCount = TOTAL_SECONDS;
        setText(currentCount + "s");
        if (listener != null) {
            listener.onCountDownStart();
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止倒计时并恢复原文字, 没有计时时什么也不做
     */
    public void stopTimer() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        setText(originalText);
    }

    public interface OnTimerCountDownListener {
        void onCountDownStart();

        void onCountDownLoading(int currentCount);

        void onCountDownError();

        void onCountDownFinish();
    }
}
