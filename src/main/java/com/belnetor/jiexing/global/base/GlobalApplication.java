/*
 * Application subclass whose onCreate runs once per process. It stores itself for getInstance,
 * sets up the shared ImageLoader with default settings and passes an andApiParam object to
 * HttpUtil.init.
 */
package com.belnetor.jiexing.global.base;

import android.app.Application;
import android.graphics.Typeface;

import com.belnetor.jiexing.net.andApiParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peldevia.retrofit.HttpUtil;

/**
 * 应用入口：保存实例，初始化图片加载和网络请求参数
 */
public class GlobalApplication extends Application {

    private static GlobalApplication instance;

    /**
     * 全局字体（FontTextTextView 使用）。没有附带字体文件，保持 null 即使用默认字体
     */
    public static Typeface texttypeface;

    public ImageLoader imageLoader;

    public static GlobalApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        HttpUtil.init(new andApiParam());
    }
}
