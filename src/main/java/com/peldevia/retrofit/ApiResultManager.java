/*
 * Interprets server replies and builds user-facing messages. apiResult separates failure replies
 * (returnFlag "400") from the rest and forwards a failure to the caller's result callback unless
 * notificationApp lists its code. disposeCordError folds codes into 4000 or 4001, and toastMsg
 * turns an action name into a success message. The E-prefixed strings give text per code.
 */
package com.peldevia.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.utils.ApiRequestParamInterface;
import com.peldevia.retrofit.utils.model.HttpModelGlobalRequest;

import java.lang.reflect.Type;

/**
 * 处理接口返回的错误码
 */
public class ApiResultManager {
	// 用于显示通知语句
	private static boolean notificationApp(int mesgCode) {
		// apiResult skips apiParam.result for these codes. They cover the login,
		// certification and finished-order errors, plus 3002.
		int[] failMesgCode = { 4123, 4125, 4126, 4127, 4203, 4209, 4607,3002 };

		// Linear scan: 4126 returns true, 4124 returns false, so a 4124 reply still reaches
		// apiParam.result.
		for (int i = 0; i < failMesgCode.length; i++) {
			if (mesgCode == failMesgCode[i]) {
				return true;
			}
		}
		return false;
	}

	// 返回错误代码
	private static final String E4000 = "失败";
	private static final String E4001 = "运营商户错误";

	private static final String E3000 = "参数异常";
	private static final String E3001 = "系统数据异常";
	private static final String E3002 = "服务器出现了空指针";
	private static final String E3003 = "服务器出现未知错误";

	private static final String E4100 = "登陆异常";
	private static final String E4123 = "没有登录凭证参数或参数不全";
	private static final String E4124 = "用户未登录,请登录";
	private static final String E4125 = "请求异常,请重新登录";
	private static final String E4126 = "已在其他设备登陆，请重新登录";
	private static final String E4127 = "TOKEN参数异常，请重新登录";

	private static final String E4200 = "认证异常";
	private static final String E4203 = "会员未提交认证资料";
	private static final String E4209 = "用户认证信息不全";

	private static final String E4300 = "车异常";
	private static final String E4301 = "车辆不存在";
	private static final String E4302 = "车辆数据异常";
	private static final String E4303 = "车辆数据不完整";

	private static final String E4304 = "车辆状态不正确";
	private static final String E4305 = "无法识别的操作指令";
	private static final String E4306 = "pin码不能为空";
	private static final String E4307 = "pin码错误";


	private static final String E4400 = "站异常";
	private static final String E4401 = "站点不存在";
	private static final String E4402 = "站点数据异常";
	private static final String E4403 = "站点数据不完整";

	private static final String E4500 = "站点数据异常";

	private static final String E4600 = "站点数据异常";

	private static final String E4603 = "订单状态不正确";
	private static final String E4604 = "站点不支持车辆还车";
	private static final String E4605 = "车辆正在使用中无法进行下单";
	private static final String E4606 = "会员没有此订单";
	private static final String E4607 = "订单已完结";

	private static final String E4801 = "会员押金不足,需充值";

	private static final String E5000 = "数据同步出错";

	/**
	 * Static, so one value is shared by every caller until set again.
	 */
	private static String prgressToastMsg = "";

	/**
	 * Codes 4123, 4124, 4125 and 4127 give 4000; every other code, 4126 included, gives 4001.
	 */
	public static int disposeCordError(int cord) {

		int[] failMesgCode = { 4123, 4124, 4125, 4127 };
		int errorCord;
		for (int i = 0; i < failMesgCode.length; i++) {
			if (cord == failMesgCode[i]) {
				errorCord = 4000;
				return errorCord;
			}
		}
		errorCord = 4001;
		return errorCord;
	}

	/**
	 * Returns true only when returnFlag is not "400"; both "400" outcomes return false. For "400"
	 * the raw reply is parsed with Gson and mesgCode is read as an int. A null returnFlag,
	 * malformed JSON or a non-numeric code therefore throws instead of returning.
	 */
	public static boolean apiResult(ApiResultModel apiResultModel,
			String result, ApiRequestParamInterface apiParam) {
		boolean isExe = false;
		if (apiResultModel.getReturnFlag().equals("400")) {
			Gson gson = new Gson();
			Type type = new TypeToken<HttpModelGlobalRequest>() {
			}.getType();
			HttpModelGlobalRequest httpModelGlobalRequest = gson.fromJson(
					result, type);

			int mesgCode = Integer.valueOf(httpModelGlobalRequest
					.getReturnData().getMesgCode());
			boolean isShow = ApiResultManager.notificationApp(mesgCode);
			if (!isShow) {
				apiParam.result(result);
			}
		} else {
			isExe = true;
		}
		return isExe;
	}

	public static String getPrgressToastMsg() {
		return prgressToastMsg;
	}

	public static void setPrgressToastMsg(String prgressToastMsg) {
		ApiResultManager.prgressToastMsg = prgressToastMsg;
	}

	/**
	 * The five vehicle actions get 成功 appended to the caller's own buffer, so "开门" returns "开门成功"
	 * and the buffer now holds it too. Password actions add a re-login prompt, and unmatched names
	 * come back unchanged.
	 */
	public static String toastMsg(StringBuffer msg) {
		String resultMsg;
		Log.e("msg0", "" + msg.toString());
		if ("鸣笛".equals(msg.toString()) || "开门".equals(msg.toString())
				|| "关门".equals(msg.toString()) || "点火".equals(msg.toString())
				|| "还车".equals(msg.toString())) {
			Log.e("msg1", "" + msg);
			resultMsg = msg.append("成功").toString();
		} else if ("设置密码".equals(msg.toString())) {
			resultMsg = "设置密码成功，请重新登录";
		} else if ("重置密码".equals(msg.toString())) {
			resultMsg = "重置密码成功，请重新登录";
		} else if ("修改密码".equals(msg.toString())) {
			resultMsg = "修改密码成功，请重新登录";
		} else if ("驾照认证".equals(msg.toString())) {
			resultMsg = "提交认证信息成功";
		} else if ("租车".equals(msg.toString())) {
			resultMsg = "下单成功";
		} else {
			Log.e("msg2", "" + msg);
			resultMsg = msg.toString();
		}
		return resultMsg;
	}
}
