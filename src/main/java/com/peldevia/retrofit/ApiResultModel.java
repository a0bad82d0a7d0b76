/*
 * Gson fills returnFlag; HttpUtil treats a null flag as a malformed reply.
 */
package com.peldevia.retrofit;

/**
 * 服务器返回的外层结构：{"returnFlag":"200"|"400","returnData":...}；只读 returnFlag
 */
public class ApiResultModel {
    private String returnFlag;

    public String getReturnFlag() {
        return returnFlag;
    }
}
