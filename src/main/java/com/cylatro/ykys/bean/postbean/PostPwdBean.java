/*
 * Password reset request: mobile, code and the new password are all Strings, written through
 * setters and never read back by app code.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 找回 / 重设密码传参。
 */
public class PostPwdBean {
    private String mobile;
    private String code;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
