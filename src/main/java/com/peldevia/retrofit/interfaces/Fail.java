package com.peldevia.retrofit.interfaces;

/**
 * 服务器返回错误信息（returnFlag 为 "400"），response 为服务器返回的原始字符串
 */
public interface Fail {
    void Fail(String response);
}
