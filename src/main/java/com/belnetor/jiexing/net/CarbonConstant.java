/*
 * Holds the default server base URL, a shared writable request-outcome flag that starts at
 * DEFAULT, and the Chinese messages shown for network failures.
 */
package com.belnetor.jiexing.net;

public class CarbonConstant {
    public static final String CARBON_SERVER = "https://www.rental-service.example/";
    public static ResultType resultType = ResultType.DEFAULT;
    public static enum ResultType {
        SUCCESS,
        FAIL,
        ERROR,
        DEFAULT
    }
    public static final String NETWORK_TIMEOUT = "请求失败，请检查网络";
    public static final String GET_DATA_ERR = "网络已断开，请连接后再试";
    public static final String GET_DATA_FAILED = "请求失败，请稍后重试";
}
