/*
 * Holds shared image-loader display options for operator logos and user avatars. It also has
 * helpers that turn a server path into a full address and that return a cache subdirectory.
 */
package com.belnetor.jiexing.util;

import android.content.Context;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.net.andApiParam;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 图片加载配置和目录
 */
public class DirectoryHelp {

    /**
     * 运营商 logo, 加载失败时显示默认 logo
     */
    public static DisplayImageOptions optionslogo = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.xiaoyunyingshanglogo)
            .showImageOnFail(R.mipmap.xiaoyunyingshanglogo)
            .cacheInMemory(true)
            .build();

    /**
     * 用户头像, 没有或加载失败时显示默认头像
     */
    public static DisplayImageOptions optionsUserAvatar = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.touxiang)
            .showImageOnFail(R.drawable.touxiang)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 服务器返回的相对路径补全为完整地址
     */
    public static String setHttpUrl(String path) {
        // Prepends whatever andApiParam.RequestParam returns, so path must be relative to that
        // base.
        return new andApiParam().RequestParam() + path;
    }

    /**
     * 临时目录(结尾没有 "/"), 不存在时创建
     */
    public static String getTmpPath(Context context) {
        // Lives under the app's cache directory, which the system may clear, so files here can
        // disappear between runs.
        File dir = new File(context.getCacheDir(), "tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
