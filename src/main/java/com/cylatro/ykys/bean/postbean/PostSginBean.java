/*
 * Course sign-up request; the field keeps the spelling couresId, and renaming it changes the name
 * that reflection sees.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 课程报名传参：couresId 为课程 id。
 */
public class PostSginBean {
    private int couresId;
    private String realName;
    private String mobile;

    public void setCouresId(int couresId) {
        this.couresId = couresId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
