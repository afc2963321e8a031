/*
 * Single read-only flag; if it was never set it reads false, the same as not registered.
 */
package com.cylatro.ykys.bean;

/**
 * 手机号是否已注册。
 */
public class IsRegisterBean {
    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
