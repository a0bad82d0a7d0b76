/*
 * Fills PayReq in place; NewPayUtils sends it only on "ok".
 */
package com.belnetor.jiexing.wxpay;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付 得到参数接口
 * */
public interface TaskInter {
	public String execute(PayReq req);
}
