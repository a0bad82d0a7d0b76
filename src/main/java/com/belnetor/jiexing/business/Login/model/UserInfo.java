/*
 * Holds the signed-in user's profile and stores it as one Gson JSON string under a fixed key in a
 * private SharedPreferences file. getUserInfo parses that string or returns a blank object, and
 * updateUserInfo overwrites it with the current object. clearUserInfo writes a blank profile that
 * keeps only userName. Whether anyone is signed in is judged only by a positive userId.
 */
package com.belnetor.jiexing.business.Login.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 登录用户的资料, 由登录和查询用户接口的 returnData 解析而来, 以 JSON 存在 SharedPreferences 里.
 * 字段名与服务器的 key 相同; 资料修改时按字段名反射赋值, 所以这些 String 字段必须声明在本类中.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String SP_NAME = "user_info";
    private static final String SP_KEY = "userInfo";

    /**
     * Stays 0 in a blank profile, and UserInfoIsEmpty treats 0 or a negative value as signed out.
     */
    private int userId;
    private String token;
    /** 登录用的手机号, 客户端保存, 退出登录后保留 */
    private String userName;
    private String accountNb;
    private String phoneNb;
    private String headPicture;
    private String nickName;
    private String email;
    private String qqNb;
    private String wecatNb;
    private String city;
    private String address;
    private String company;
    private String job;
    private String birthDay;
    private String sex;

    public UserInfo() {
    }

    /**
     * MemberInfo 用它创建空记录; 不保存 context
     */
    public UserInfo(Context context) {
    }

    private static SharedPreferences getSp(Context context) {
        // Goes through the application context, so the same preferences file is opened whatever
        // context the caller passes.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的用户; 没有时返回一个空的(userId 为 0), 不会返回 null
     */
    public static UserInfo getUserInfo(Context context) {
        String json = getSp(context).getString(SP_KEY, null);
        // Every call parses the stored JSON again, so changes to a returned object are kept only
        // once updateUserInfo is called on it.
        return json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    /**
     * 用当前对象覆盖保存的用户
     */
    public void updateUserInfo(Context context) {
        // commit writes synchronously. Gson includes every non-static, non-transient field, so the
        // static preference names are left out of the JSON.
        getSp(context).edit().putString(SP_KEY, new Gson().toJson(this)).commit();
    }

    /**
     * 退出登录: 清除用户资料和登录凭证, 只保留 userName, 登录页用它回填手机号
     */
    public static void clearUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        // The old userName is read before the overwrite. A stored profile with userId 42 and
        // userName set becomes one with the same userName, userId 0 and a null token, so
        // UserInfoIsEmpty then returns true.
        userInfo.userName = getUserInfo(context).getUserName();
        userInfo.updateUserInfo(context);
    }

    /**
     * 没有登录用户时为 true
     */
    public static boolean UserInfoIsEmpty(Context context) {
        return getUserInfo(context).getUserId() <= 0;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountNb() {
        return accountNb;
    }

    public String getPhoneNb() {
        return phoneNb;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getQqNb() {
        return qqNb;
    }

    public String getWecatNb() {
        return wecatNb;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getJob() {
        return job;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getSex() {
        return sex;
    }
}
