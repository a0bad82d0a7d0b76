package com.belnetor.jiexing.wxpay;

import android.content.Context;

import com.belnetor.jiexing.wxpay.simcpux.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * 从请求结果中解析支付参数
 * */
public class WxPayContractImpl implements TaskInter {
	private String orderId;
	private String requestResultStr;
	private String payApi;
	String reqString;
	Context context;


	public void setReqString(String reqString) {
		this.reqString = reqString;
	}

	public WxPayContractImpl(Context context) {

		this.context = context;
	}
	@Override
	public String execute(PayReq req) {

		return fillPayReq(req);

	}
	/**
	 * Expects reqString to be JSON with a "returnData" object. Keys missing from it become empty
	 * strings through optString. A reply that is not such JSON returns "" and nothing is sent.
	 */
	private String fillPayReq(PayReq req) {
		try {
			JSONObject json = new JSONObject(reqString);
			JSONObject jo=json.getJSONObject("returnData");
				req.appId = jo.optString("appid");
				req.partnerId = jo.optString("partnerid");
				req.prepayId = jo.optString("prepayid");
				req.packageValue = jo.optString("package");
				req.nonceStr = jo.optString("noncestr");
				req.timeStamp = jo.optString("timestamp");
				req.sign = jo.optString("sign");
				// Keeps the shared APP_ID equal to the server's appid, which sendPayReq and
				// WXPayEntryActivity read.
				Constants.APP_ID=jo.optString("appid");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return "ok";
	}

}
