/*
 * Process-wide singleton relaying WeChat pay outcomes from WXPayEntryActivity to the
 * OverEventResult last registered through wxExecuteMessage. Registration must come before any set
 * call, since each set method calls the listener directly.
 */
package com.belnetor.jiexing.wxpay.simcpux;

/**
 * 回调接口
 **/


public class WXResuleInterface {
 public OverEventResult mOverEventResult;

	public static WXResuleInterface wxResuleInterface = null;
	/**
	 * Double-checked locking creates the single instance lazily.
	 */
	public static WXResuleInterface getInstance() {
		if (wxResuleInterface == null) {
			synchronized (WXResuleInterface.class) {
				if (wxResuleInterface == null) {
					wxResuleInterface = new WXResuleInterface();
				}
			}
		}
		return wxResuleInterface;
	}
	
	public void wxExecuteMessage(OverEventResult mOverEventResult) {

		this.mOverEventResult = mOverEventResult;

	}

	/**
	 * 微信支付成功 取消支付成功 支付失败
	 * */
	public void setWXPaySuc() {
		mOverEventResult.wxPaySuc();
	}

	public void setWXPayFile() {
		mOverEventResult.wxPayFail();
	}

	public void setWXPayCancel(){
		mOverEventResult.wxCancelSuc();
	}
 
}
