/*
 * Callback type for HttpUtil download progress, run on the main thread.
 */
package com.peldevia.retrofit.interfaces;

/**
 * 下载进度，percent 取值 0..1
 */
public interface Progress {
    void progress(float percent);
}
