/*
 * Callback with separate hooks for a success result, a failure, and one or more errors.
 */
package com.belnetor.jiexing.global.model;

public interface RequestCompletion {
    public void Success(Object result);

    public void Fail(Object error);
    //出错
    public void Error(Object... error);
}
