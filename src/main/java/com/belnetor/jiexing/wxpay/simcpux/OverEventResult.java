/*
 * Receives a WeChat payment outcome: success, cancel or failure.
 */
package com.belnetor.jiexing.wxpay.simcpux;

/**
 * 支付回调微信反馈信息
 * */
public interface OverEventResult {
	void wxPaySuc();
	void wxCancelSuc();
	void wxPayFail();

}
