/*
 * Runs a WeChat pay request in two steps. doPay creates a fresh PayReq and starts GetPrepayIdTask.
 * Its doInBackground hands the PayReq to the TaskInter set via setTaskInter, to be filled off the
 * UI thread. onPostExecute then sends it only when that call returned "ok". setTaskInter must be
 * called before doPay.
 */
package com.belnetor.jiexing.wxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.belnetor.jiexing.wxpay.simcpux.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付工具类，供需要微信支付的功能使用
 * */
 
public class NewPayUtils {
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	private PayReq req;
	private IWXAPI msgApi;
	public String resultError;
	private Activity act;
	private TaskInter taskInter;

	public NewPayUtils(Activity activity) {
		// 创建微信API实例
		msgApi = WXAPIFactory.createWXAPI(activity, null);
		this.act = activity;

	}

	public TaskInter getTaskInter() {
		return taskInter;
	}

	public void setTaskInter(TaskInter taskInter) {
		this.taskInter = taskInter;
	}

	/**
	 * 微信支付前调用，支付参数由 TaskInter 的实现（如 WxPayContractImpl）填充
     */
	public void doPay() {
		req = new PayReq();
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}

	/**
	 * 微信支付逻辑
	 * */
	private void sendPayReq() {
		// Registering here rather than in the constructor uses Constants.APP_ID after the
		// TaskInter may have set it from the server reply, since the API was created with a null
		// app id.
		msgApi.registerApp(Constants.APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * 获取支付参数
	 *
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(act, "加载中", "加载中.....");
			// Cancelling only dismisses the dialog; the task keeps running and still sends the
			// request on "ok".
			dialog.setCancelable(true);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("NewPayUtils_result", result);
			if (!"".equals(result) && result != null) {
				if (result.equals("ok")) {
					sendPayReq();
				}

			}

			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result ="";
			result=getTaskInter().execute(req);
			return result;
		}
	}
}
