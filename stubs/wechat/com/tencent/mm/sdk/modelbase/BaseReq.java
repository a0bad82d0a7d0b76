// A plain stand-in for the WeChat app and its pay service (the old SDK is not served).
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
}
