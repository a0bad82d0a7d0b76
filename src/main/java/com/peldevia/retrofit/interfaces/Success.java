package com.peldevia.retrofit.interfaces;

/**
 * 请求成功（returnFlag 不是 "400"），response 为服务器返回的原始字符串
 */
public interface Success {
    void Success(String response);
}
