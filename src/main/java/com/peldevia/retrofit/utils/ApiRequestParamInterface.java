package com.peldevia.retrofit.utils;

import java.util.Map;

/**
 * 网络请求的全局参数：服务器地址、每个请求都带的参数、全局错误处理
 */
public interface ApiRequestParamInterface {
    /** 服务器地址（以 "/" 结尾） */
    String RequestParam();

    /** 每个请求都附带的参数，可为 null */
    Map<String, String> parammap();

    /** 服务器返回错误时的全局处理，object 为原始返回字符串 */
    void result(Object object);
}
