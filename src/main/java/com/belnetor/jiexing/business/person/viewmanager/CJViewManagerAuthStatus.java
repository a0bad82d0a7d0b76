/*
 * Wraps three server calls built with HttpUtil.Builder, each sending the parameter map kept on
 * this object through putParams and getParams. Call setOperatorSn before a request if the operator
 * should be part of it, since the builders pass getParams() as it stands. Two calls parse the
 * reply with Gson into a model and hand it to the RequestCompletion. The third turns the reply
 * into a WeChat payment request and reports the payment outcome instead. In all three, Fail gives
 * completion.Fail(null), and Error shows a short toast before passing the raw error values on.
 */
package com.belnetor.jiexing.business.person.viewmanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.business.person.model.ModelAuthStatus;
import com.belnetor.jiexing.global.base.BaseModel;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.wxpay.NewPayUtils;
import com.belnetor.jiexing.wxpay.WxPayContractImpl;
import com.belnetor.jiexing.wxpay.simcpux.OverEventResult;
import com.belnetor.jiexing.wxpay.simcpux.WXResuleInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;

public class CJViewManagerAuthStatus extends BaseModel {

  /**
   * Held alongside the request parameter. The getter returns this field, but requests read the
   * parameter map, not the field.
   */
  private String operatorSn;

  public String getOperatorSn() {
    return operatorSn;
  }

  public void setOperatorSn(String operatorSn) {
    this.operatorSn = operatorSn;
    // Also writes the value into the shared parameter map, so every later request from this object
    // carries operatorSn.
    putParams("operatorSn",this.operatorSn);
  }

  public CJViewManagerAuthStatus() {
  }


  /**
   * Fetches the approval list and passes a parsed ModelAuthStatus to the completion. On Fail the
   * completion gets null. On Error a toast is shown and the completion gets the error values.
   */
  public void getAuthStatusList(final Context context, final RequestCompletion completion) {
    new HttpUtil.Builder("approve!queryApproveList.action")
        .Params(getParams())
        .Tag(context)
        .Success(new Success() {
          @Override
          public void Success(String returnstr) {
            Gson gson = new Gson();
            Type type = new TypeToken<ModelAuthStatus>() {}.getType();
            // Gson maps the whole reply body onto ModelAuthStatus. An empty body makes fromJson
            // return null, so completion.Success receives null. A body that is not JSON makes
            // fromJson throw inside this callback, and completion is then not called.
            ModelAuthStatus modelAuthStatus = gson.fromJson(returnstr,type);
            completion.Success(modelAuthStatus);
          }
        })
        .Fail(new Fail() {
          @Override
          public void Fail(String model) {
            completion.Fail(null);
          }
        })
        .Error(new com.peldevia.retrofit.interfaces.Error() {
          @Override
          public void Error(Object... obj) {
            Log.e("Error", obj + "");
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
            completion.Error(obj);
          }
        })
        .get();
  }

  /**
   * Follows the same flow as getAuthStatusList against the per-operator endpoint. The reply is
   * parsed as ModelRenZheng, so callers must cast the Success value to that type.
   */
  public void getAuthStatusWithOperation(final Context context, final RequestCompletion completion) {
    new HttpUtil.Builder("approve!queryApproveDataByOperator.action")
        .Params(getParams())
        .Tag(context)
        .Success(new Success() {
          @Override
          public void Success(String returnstr) {
            Gson gson = new Gson();
            Type type = new TypeToken<ModelRenZheng>() {}.getType();
            ModelRenZheng modelRenZheng = gson.fromJson(returnstr,type);
            completion.Success(modelRenZheng);
          }
        })
        .Fail(new Fail() {
          @Override
          public void Fail(String model) {
            completion.Fail(null);
          }
        })
        .Error(new com.peldevia.retrofit.interfaces.Error() {
          @Override
          public void Error(Object... obj) {
            Log.e("Error", obj + "");
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
            completion.Error(obj);
          }
        })
        .get();
  }

  /**
   * Requests a deposit recharge order. The reply is not parsed here; it is handed to
   * WxPayContractImpl as the payment request. A successful HTTP call therefore does not mean the
   * payment succeeded. completion.Success(null) comes only from the pay-success event, and both a
   * failed and a cancelled payment end in completion.Fail(null).
   */
  public void getrechargeDeposit(final Context context, final RequestCompletion completion) {
    new HttpUtil.Builder("deposit!rechargeDeposit.action")
        .Params(getParams())
        .Tag(context)
        .Success(new Success() {
          @Override
          public void Success(String returnstr) {
            WxPayContractImpl wxPayContract = new WxPayContractImpl(context);
            wxPayContract.setReqString(returnstr);
            // The context passed in must be an Activity. Any other Context makes this cast throw
            // ClassCastException inside the success callback, before any payment starts.
            NewPayUtils newPayUtils = new NewPayUtils((Activity)context);
            newPayUtils.setTaskInter(wxPayContract);
            // The result listener is registered before doPay, so it is in place when a pay result
            // comes back; it hands the result on to completion.
            WXResuleInterface.getInstance().wxExecuteMessage(new OverEventResult() {
              @Override
              public void wxPaySuc() {completion.Success(null);}

              @Override
              public void wxPayFail() {completion.Fail(null);}

              @Override
              public void wxCancelSuc() {completion.Fail(null);}
            });
            newPayUtils.doPay();
          }
        })
        .Fail(new Fail() {
          @Override
          public void Fail(String model) {
            completion.Fail(null);
          }
        })
        .Error(new com.peldevia.retrofit.interfaces.Error() {
          @Override
          public void Error(Object... obj) {
            Log.e("Error", obj + "");
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
            completion.Error(obj);
          }
        })
        .get();
  }
}
