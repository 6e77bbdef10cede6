/*
 * Generic callback that receives a task's result plus optional extra values.
 */
package com.alrara.sksportal.service;

public interface AsyncTaskCallBack<T> {

    void callBack(T result, Object... obj);
}
