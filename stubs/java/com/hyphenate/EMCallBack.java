package com.hyphenate;

/**
 * Stand-in for Hyphenate chat's EMCallBack (the served AAR fails JVM verification): the outcome
 * of a chat call, given on the main thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
