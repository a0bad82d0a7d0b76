package com.belnetor.jiexing.business.carrental.usingcar;

/**
 * 项目描述：用车变量标识
 */

public class Constant {

    /**窗口为注册时使用*/
    public static final String REGISTER_VIEW = "注册";
    /**窗口为忘记密码时使用*/
    public static final String FORGET_PASSWORD_VIEW = "忘记密码";
}
