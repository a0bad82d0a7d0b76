/*
 * Receives WeChat SDK callbacks for the app's pay requests and shows the result on the pay_result
 * screen. onCreate and onNewIntent pass the incoming Intent to api.handleIntent, which calls back
 * onResp. onResp picks a message, notifies the WXResuleInterface listener, then posts to handler,
 * which writes errMsg into the TextView. errMsg is the state shared between onResp and the
 * handler.
 */
package com.belnetor.jiexing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.wxpay.simcpux.Constants;
import com.belnetor.jiexing.wxpay.simcpux.WXResuleInterface;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付成功或失败回调界面
 * */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    Button button2;
    TextView message;
    String errMsg = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

        // handleIntent runs before message is looked up below, so onResp writes the text through
        // handler, whose message is processed only after onCreate returns.
        api.handleIntent(getIntent(), this);
		button2 = (Button)findViewById(R.id.button2);
		message = (TextView)findViewById(R.id.messageContent);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        // When the activity is reused, a new pay result arrives here rather than through onCreate.
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("pay", "onPayFinish, errCode = " + resp.errCode);

		// 5 为微信支付的响应类型
		if (resp.getType() == 5) {
			switch (resp.errCode) {
				case -1:
					errMsg = "支付失败，请重试";
					Log.e("resp.errCode", resp.errCode + "");
					WXResuleInterface.getInstance().setWXPayFile();
					break;
				case -2:
					errMsg = "支付已取消";
					Log.e("resp.errCode", resp.errCode + "");
					WXResuleInterface.getInstance().setWXPayCancel();
					break;
				case 0:
					errMsg = "支付成功";
					Log.e("resp.errCode", resp.errCode + "");
					WXResuleInterface.getInstance().setWXPaySuc();
					break;
				// Other codes leave errMsg as it was (empty on a first callback) and notify no
				// listener, but the handler still posts.
				default:
					break;
			}
			handler.sendEmptyMessage(0);
		}
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			message.setText(errMsg);
		}

	};
	private void payDialog(){
		message.setText(errMsg);
	}
}
