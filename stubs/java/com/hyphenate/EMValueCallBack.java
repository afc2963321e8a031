package com.hyphenate;

/**
 * Stand-in for Hyphenate chat's EMValueCallBack (the served AAR fails JVM verification): the
 * outcome of a chat call that makes a value, given on the main thread.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
