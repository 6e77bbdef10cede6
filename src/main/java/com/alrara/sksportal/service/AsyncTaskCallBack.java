package com.alrara.sksportal.service;

/**
 * Result hook. Extra values arrive in obj, which may be empty; UpdateBoxAsyncTask passes none.
 */
public abstract class AsyncTaskCallBack<T> {

    public abstract void callBack(T result, Object... obj);
}
