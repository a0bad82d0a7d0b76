package com.peldevia.retrofit.utils.model;

/**
 * 服务器错误返回：{"returnFlag":"400","returnData":{"mesgCode":"4124","mesg":"..."}}
 */
public class HttpModelGlobalRequest {
    private String returnFlag;
    private ReturnData returnData;

    public String getReturnFlag() {
        return returnFlag;
    }

    public ReturnData getReturnData() {
        return returnData;
    }

    public static class ReturnData {
        private String mesgCode;
        private String mesg;

        public String getMesgCode() {
            return mesgCode;
        }

        public String getMesg() {
            return mesg;
        }
    }
}
