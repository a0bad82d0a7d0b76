package com.belnetor.jiexing.net;

/**
 * 通用返回结构；调用者只把返回解析进来，不读任何字段
 */
public class ReturnCommonModel {
}
