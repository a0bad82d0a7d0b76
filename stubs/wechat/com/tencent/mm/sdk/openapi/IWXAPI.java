// A plain stand-in for the WeChat app and its pay service (the old SDK is not served).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * 把请求交给微信；支付请求由微信处理后回到应用的 .wxapi.WXPayEntryActivity
     */
    boolean sendReq(BaseReq req);

    /**
     * 从微信回调的 Intent 中取出结果并交给 handler，不是微信的 Intent 时返回 false
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
