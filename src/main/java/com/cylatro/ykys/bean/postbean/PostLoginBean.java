/*
 * Bundles a mobile number and a password for password login; both are fixed in the constructor,
 * and there are no setters or getters.
 */
package com.cylatro.ykys.bean.postbean;

/*
* 密码登陆传参
* */
public class PostLoginBean {
    /**
     * {
     * "mobile":"手机号",
     * "password":"密码"
     * }
     */
    private String mobile;
    private String password;//密码

    public PostLoginBean(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
