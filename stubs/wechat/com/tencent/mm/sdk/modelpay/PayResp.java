// A plain stand-in for the WeChat app and its pay service (the old SDK is not served).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果，类型 5
 */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
