package com.belnetor.jiexing.global.model;

/**
 * 全局变量
 */
public class GlobalConstant {

    /** 当前租车订单的运营商编号 */
    public static String operatorSn;
}
