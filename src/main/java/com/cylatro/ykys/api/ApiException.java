/*
 * Checked exception whose message RxObserver shows to the user unchanged.
 */
package com.cylatro.ykys.api;

/**
 * description:异常处理
 */

public class ApiException extends Exception {
    public ApiException(String string){
        super(string);
    }
}
