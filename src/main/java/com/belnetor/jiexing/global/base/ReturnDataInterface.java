/*
 * Callback contract that passes a single result object back to the caller.
 */
package com.belnetor.jiexing.global.base;

public interface ReturnDataInterface {
    public void returnMsg(Object object);
}
