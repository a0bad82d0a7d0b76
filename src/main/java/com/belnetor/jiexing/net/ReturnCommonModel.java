package com.belnetor.jiexing.net;

import com.google.gson.JsonElement;

/**
 * 通用返回结构，returnData 不关心具体内容
 */
public class ReturnCommonModel {
    private String returnFlag;
    private JsonElement returnData;

    public String getReturnFlag() {
        return returnFlag;
    }

    public JsonElement getReturnData() {
        return returnData;
    }
}
