/*
 * Gson target for an error reply; only returnData.mesgCode is mapped, and any other fields are
 * ignored.
 */
package com.peldevia.retrofit.utils.model;

/**
 * 服务器错误返回：{"returnFlag":"400","returnData":{"mesgCode":"4124","mesg":"..."}}；只读 mesgCode
 */
public class HttpModelGlobalRequest {
    private ReturnData returnData;

    public ReturnData getReturnData() {
        return returnData;
    }

    public static class ReturnData {
        private String mesgCode;

        public String getMesgCode() {
            return mesgCode;
        }
    }
}
