/*
 * Wraps the login reply: returnData carries the UserInfo that the login manager parses from the
 * response and then saves.
 */
package com.belnetor.jiexing.business.Login.model;

import android.content.Context;

import java.io.Serializable;

public class MemberInfo implements Serializable{
    private MemberInfo(Context context){
        this.context = context;
        setReturnData(new UserInfo(context));
    }


    /**
     * Public so the login manager reads it directly; Gson fills it from the reply's returnData
     * key.
     */
    public UserInfo returnData;

    public UserInfo getReturnData() {
        return returnData;
    }

    public void setReturnData(UserInfo returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        return "MemberInfo{" +
                "returnData='" + returnData + '\'' +
                '}';
    }

    private Context context;

}
