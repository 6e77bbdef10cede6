/*
 * Callback through which a dialog hands any number of untyped values back to its caller.
 */
package com.alrara.sksportal.util;

public interface DialogCallBack {

    void callBack(Object... objects);
}
