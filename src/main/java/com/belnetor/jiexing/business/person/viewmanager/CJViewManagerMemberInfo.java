/*
 * Reads and updates the logged-in user's profile on the server and keeps the locally stored
 * UserInfo in step with it. getMemberInfo replaces the stored profile with the server's copy but
 * keeps the local token and head picture. updateMemberInfo sends one field and, on success, writes
 * the same value into the stored UserInfo by reflection through setObject. The head-picture calls
 * read the picture value from a nested JSON reply and upload a file, reporting through
 * CJViewManagerDeposit.SUCCESS.
 */
package com.belnetor.jiexing.business.person.viewmanager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.model.MemberInfo;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.global.base.BaseModel;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CJViewManagerMemberInfo extends BaseModel  {
  /**
   * 用户信息获去
   * @param context
   * @param requestCompletion
   */
  public void getMemberInfo(final Context context, final RequestCompletion requestCompletion){
    new HttpUtil.Builder("user!queryUserByUserId.action")
            .Params(getParams())
            .Tag(context)
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                Gson gson = new Gson();
                Type type = new TypeToken<MemberInfo>() {}.getType();
                MemberInfo member = gson.fromJson(returnstr,type);
                // If the reply has no returnData, userInfo is null and the setToken call below
                // throws inside this callback, so requestCompletion is not called.
                UserInfo userInfo = member.getReturnData();
                UserInfo oldInfo = UserInfo.getUserInfo(context);
                // Token and head picture are copied from the locally stored profile before saving,
                // so this refresh never replaces them with the server's values.
                userInfo.setToken(oldInfo.getToken());
                userInfo.setHeadPicture(oldInfo.getHeadPicture());
                userInfo.updateUserInfo(context);
                requestCompletion.Success(userInfo);
              }
            })
            .Fail(new Fail() {
              @Override
              public void Fail(String model) {
                requestCompletion.Fail(null);
              }
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error", obj + "");
                // The Error path only toasts. requestCompletion is not called, so a caller waiting
                // on it gets no signal.
                Toast.makeText(context,R.string.CHECK_NETWORK, Toast.LENGTH_SHORT).show();
              }
            })
            .get();
  }

  /**
   * 上传用户信息
   * @param context
   * @param params
   * @param obj
   */
  public static void updateMemberInfo(final Context context, final String params,final String obj,final RequestCompletion requestCompletion){
    Map<String, String> params1 = new HashMap<String, String>();
    // The field name is prefixed for the server object. For example, params "x" becomes the key
    // "userDetailBo.x", and the same "x" must be a declared field of UserInfo for setObject to
    // succeed.
    params1.put("userDetailBo." + params, obj);
    new HttpUtil.Builder("user!updateUserData.action")
            .Params(params1)
            .Tag(context)
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                // The local write runs only after the server accepts the change. A failure here is
                // logged, and Success is still reported, so the local and server values can then
                // differ.
                try {
                  setObject(params, obj, context);
                } catch (Exception e) {
                  e.printStackTrace();
                  Log.e("保存数据出错", "Failure: " + e.getMessage());
                }
                requestCompletion.Success(null);
              }
            })
            .Fail(new Fail() {
              @Override
              public void Fail(String model) {
                requestCompletion.Fail(null);
              }
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error", obj + "");
                requestCompletion.Error(obj);
                Toast.makeText(context, R.string.CHECK_NETWORK, Toast.LENGTH_SHORT).show();

              }
            })
            .get();
  }

  /**
   * Sets the UserInfo field whose declared name equals params to obj, then saves the profile.
   * getDeclaredField finds only fields declared directly on UserInfo and throws
   * NoSuchFieldException for any other name, including inherited ones.
   */
  public static void setObject(String params, String obj, Context context) throws Exception {
    UserInfo user = UserInfo.getUserInfo(context);
    Class mClass = UserInfo.class;
    Field field = mClass.getDeclaredField(params);
    // Access is turned off again afterwards only if it was off to begin with. If set throws, that
    // restore step is skipped.
    boolean accessible = field.isAccessible();
    if (!accessible)
      field.setAccessible(true);
    // 只接受String类型的
    field.set(user, obj);
    if (!accessible)
      field.setAccessible(false);
    user.updateUserInfo(context);
  }

  /**
   * 获取用户的头像
   * @param context
   */
  public void getUserHeadImage(final Context context, final CJViewManagerDeposit.SUCCESS success) {
    // No parameters are sent, so any values stored on this object are ignored by this request.
    Map<String, String> params = new HashMap<>();
    new HttpUtil.Builder("user!queryUserHeadPicture.action")
            .Params(params)
            .Tag(context)
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                String string = "";
                String headString = "";
                try {
                  JSONObject object = new JSONObject(returnstr);
                  // returnData is parsed again as its own JSON object. getString throws if
                  // returnData is missing, while optString gives an empty string when headPicture
                  // is missing. Either way, the callback still runs, with an empty string on any
                  // JSONException.
                  string = object.getString("returnData");

                  JSONObject object1 = new JSONObject(string);
                  headString = object1.optString("headPicture");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                success.SUCCESS(headString);
              }
            })
            .Fail(new Fail() {
              @Override
              public void Fail(String model) {}
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error", obj + "");
                Toast.makeText(context, R.string.CHECK_NETWORK, Toast.LENGTH_SHORT).show();

              }
            })
            .get();
  }

  /**
   * 上传用户头像
   * @param context
   * @param file
   */
  public void updataUserHeadImage(final Context context, File file, final CJViewManagerDeposit.SUCCESS success) {
    Map<String, String> params = new HashMap<>();

    // Sends the file as the multipart part headPicture and passes the raw reply string to the
    // callback unparsed. No Fail handler is set.
    new HttpUtil.Builder("user!uploadHeadPicture.action")
            .Params(params)
            .File("headPicture", file)
            .Tag(context)
            .isShowLoadProgess(true,false)
            .Success(new Success() {
              @Override
              public void Success(String returnstr) {
                success.SUCCESS(returnstr);
              }
            })
            .Error(new com.peldevia.retrofit.interfaces.Error() {
              @Override
              public void Error(Object... obj) {
                Log.e("Error", obj + "");
                if (obj[1] != null) {
                  Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
              }
            })
            .upload();
  }

}
