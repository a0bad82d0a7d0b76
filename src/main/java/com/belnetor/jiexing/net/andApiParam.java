/*
 * Plugs app settings into the retrofit helper library. It supplies the base address, the
 * parameters added to each request, and a result callback that hands server replies to the request
 * manager of the current activity.
 */
package com.belnetor.jiexing.net;

import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.global.base.ActivityManagerUtil;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.global.view.GlobalRequestManage;
import com.belnetor.jiexing.util.JXConstants;
import com.peldevia.retrofit.utils.ApiRequestParamInterface;

import java.util.HashMap;
import java.util.Map;

public class andApiParam implements ApiRequestParamInterface {
    @Override
    public String RequestParam() {
        // 系统属性 carbon.server 给出时替换默认服务器地址
        return System.getProperty("carbon.server", CarbonConstant.CARBON_SERVER);
    }

    @Override
    public Map<String, String> parammap() {
        // 每个请求都带的登录凭证（已登录时）和设备号
        Map<String, String> map = new HashMap<>();
        UserInfo userInfo = UserInfo.getUserInfo(GlobalApplication.getInstance());
        // A positive user id counts as logged in. With 0 or less, userId and token are left out
        // and only appId is sent.
        if (userInfo.getUserId() > 0) {
            map.put("userId", String.valueOf(userInfo.getUserId()));
            map.put("token", userInfo.getToken());
        }
        // appId is added on every call, logged in or not.
        map.put("appId", JXConstants.getImei());
        return map;
    }


    @Override
    public void result(Object object) {

        // 服务器返回错误时，在最上层的界面提示或跳转登录
        GlobalRequestManage.getInstance(ActivityManagerUtil.getInstance().currentActivity()).apiResult(object);

    }
}
