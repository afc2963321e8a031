/*
 * Holds a single read-only flag from the account binding status.
 */
package com.cylatro.ykys.bean;

/**
 * 账号绑定状态：password 为是否已设置登录密码。
 */
public class StatusBean {
    private boolean password;

    public boolean isPassword() {
        return password;
    }
}
