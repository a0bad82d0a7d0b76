package com.peldevia.retrofit;

import com.google.gson.JsonElement;

/**
 * 服务器返回的外层结构：{"returnFlag":"200"|"400","returnData":...}
 * returnData 随接口不同可能是对象、数组或字符串，所以用 JsonElement
 */
public class ApiResultModel {
    private String returnFlag;
    private JsonElement returnData;

    public String getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public JsonElement getReturnData() {
        return returnData;
    }

    public void setReturnData(JsonElement returnData) {
        this.returnData = returnData;
    }
}
