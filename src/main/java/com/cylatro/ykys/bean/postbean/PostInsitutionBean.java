/*
 * Contact-details request for finding an institution. It has setters only, so its fields are read
 * by reflection alone, and each field, including specialityId, is a String left null unless set.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 找机构（留下联系方式）传参。
 */
public class PostInsitutionBean {
    private String realName;
    private String mobile;
    private String qq;
    private String wx;
    private String city;
    private String specialityId;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSpecialityId(String specialityId) {
        this.specialityId = specialityId;
    }
}
