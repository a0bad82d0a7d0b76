/*
 * Builds login request parameters. setUsername keeps the value in a field and also puts it under
 * "phoneNb"; setPassword only puts the value under "password".
 */
package com.belnetor.jiexing.business.Login.model;

import com.belnetor.jiexing.global.base.BaseModel;

/**
 * 登录请求参数: phoneNb 和 password
 */
public class LoginModel extends BaseModel {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        putParams("phoneNb", username);
    }

    public void setPassword(String password) {
        putParams("password", password);
    }
}
