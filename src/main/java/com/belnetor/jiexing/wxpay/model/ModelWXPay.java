/*
 * Private nested Data holds the reply's pay fields, named as the JSON keys.
 */
package com.belnetor.jiexing.wxpay.model;

public class ModelWXPay {

	private class Data {//返回支付信息
		private String appid;
		private String partnerid;
		private String prepayid;
		private String sign;
		private String noncestr;
		private String timestamp;
	}
}
