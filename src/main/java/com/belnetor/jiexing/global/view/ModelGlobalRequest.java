/*
 * Maps a server error reply parsed from JSON; only the nested returnData is mapped, and its
 * numeric message code and message text are read through getters.
 */
package com.belnetor.jiexing.global.view;

/**
 * 服务器错误返回：{"returnFlag":"400","returnData":{"mesgCode":4124,"mesg":"..."}}
 */
public class ModelGlobalRequest {
    private ReturnData returnData;

    public ReturnData getReturnData() {
        return returnData;
    }

    public static class ReturnData {
        private int mesgCode;
        private String mesg;

        public int getMesgCode() {
            return mesgCode;
        }

        public String getMesg() {
            return mesg;
        }
    }
}
