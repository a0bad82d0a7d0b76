// A plain stand-in for the WeChat app and its pay service (the old SDK is not served).
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的结果。errCode：0 成功，-1 失败，-2 用户取消
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
