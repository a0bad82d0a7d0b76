/*
 * Holds a lazily created string map of parameters for subclasses; putting a null value removes the
 * key instead of storing null.
 */
package com.belnetor.jiexing.global.base;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 基础的model类，可以向此类中提取公用的参数
 */

public class BaseModel {

    private Map<String,String> params;

    public Map getParams() {
        // The map is created on first access, so callers never get null.
        if (params == null){
            params = new HashMap<>();
        }
        return params;
    }

    public void putParams(String key,String value){
        if (value != null){
            getParams().put(key,value);
        }else {
            if (getParams().get(key)!=null){
                getParams().remove(key);
            }
        }
    }
}
