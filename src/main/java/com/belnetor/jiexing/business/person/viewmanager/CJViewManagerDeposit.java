/*
 * Loads deposit data from two endpoints and hands the returnData of the parsed reply to a
 * caller-supplied SUCCESS callback. The list request sends an empty map, while the detail request
 * sends the stored parameters, so setOperatorSn affects only the detail call. Neither request
 * registers a Fail handler, and Error only logs and may toast, so on those paths the callback is
 * not invoked.
 */
package com.belnetor.jiexing.business.person.viewmanager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belnetor.jiexing.business.person.model.ModelDepositDetailList;
import com.belnetor.jiexing.business.person.model.ModelDepositList;
import com.belnetor.jiexing.global.base.BaseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CJViewManagerDeposit extends BaseModel{

  private String operatorSn;

  public String getOperatorSn() {
    return operatorSn;
  }

  public void setOperatorSn(String operatorSn) {
    this.operatorSn = operatorSn;
    putParams("operatorSn",this.operatorSn);
  }

  public CJViewManagerDeposit() {

  }

  public void getDepositList(final Context context,final SUCCESS success) {
    // An empty map is sent, so an operatorSn set on this object is not part of this request.
    Map<String, String> map = new HashMap<>();
    new HttpUtil.Builder("deposit!queryDepositList.action")
            .Params(map)
            .Tag(context)
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                Gson gson = new Gson();
                Type type = new TypeToken<ModelDepositList>() {}.getType();
                ModelDepositList modelDepositList = gson.fromJson(returnstr,type);
                // Only returnData is passed on, typed as Object, and the caller casts it. An empty
                // reply makes fromJson return null, and this line then throws
                // NullPointerException.
                success.SUCCESS(modelDepositList.getReturnData());
              }
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error", obj + "");
                // The toast appears only when the second error value is non-null. Reading obj[1]
                // requires the error callback to supply at least two values.
                if (obj[1] != null)
                  Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
              }
            })
            .get();
  }

  public void getDetailDepositList(final Context context, final SUCCESS success) {
    new HttpUtil.Builder("deposit!queryDepositDetailByOperator.action")
            .Params(getParams())
            .Tag(context)
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                Gson gson = new Gson();
                Type type = new TypeToken<ModelDepositDetailList>() {}.getType();
                ModelDepositDetailList modelDepositList = gson.fromJson(returnstr,type);
                success.SUCCESS(modelDepositList.getReturnData());
              }
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error", obj + "");
                if (obj[1] != null)
                  Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
              }
            })
            .get();
  }

  /**
   * A single-method callback that CJViewManagerMemberInfo also uses for head-picture results. The
   * argument's runtime type depends on which call invokes it.
   */
  public interface SUCCESS {
    void  SUCCESS(Object model);
  }


}
