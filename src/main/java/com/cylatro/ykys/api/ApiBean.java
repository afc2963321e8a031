/*
 * Generic response envelope that Gson fills from the fields status, msg and data;
 * ApiUtils.handleResult reads all three.
 */
package com.cylatro.ykys.api;

/**
 * description:接口返回的外层数据 {status, msg, data}，status 为 0 表示成功
 */
public class ApiBean<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
