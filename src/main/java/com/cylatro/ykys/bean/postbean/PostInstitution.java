/*
 * Institution sign-up request holding mobile, code, password, username and portrait, all Strings;
 * with no getters, its private fields are read only by reflection.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 机构入驻注册传参。
 */
public class PostInstitution {
    private String mobile;
    private String code;
    private String password;
    private String username;
    private String portrait;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
