package com.peldevia.retrofit.interfaces;

/**
 * 网络异常或返回数据无法解析：args[0] 为 HTTP 状态码（或 tag），args[1] 为异常或提示信息
 */
public interface Error {
    void Error(Object... args);
}
