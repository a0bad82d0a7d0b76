package com.belnetor.jiexing.wxpay.simcpux;

/**
 * 微信支付 客户端id key
 * */
public class Constants {
	// APP_ID 由服务器返回的支付参数设置

	public static String APP_ID = "";
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	/**
	 * The sign sent with a payment comes from the server's returnData.
	 */
	public static final String API_KEY = "YOUR_API_KEY";

}
