/*
 * Carries the identity-verification request. It has setters but no getters, so its private fields
 * are read only by reflection, and every field is a String that stays null until set.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 身份认证传参。
 */
public class PostApproveBean {
    private String identity;
    private String name;
    private String idCard;
    private String photo;
    private String school;
    private String major;
    /**
     * speciality and region are separate from school and major, and each is kept exactly as the
     * caller gives it.
     */
    private String speciality;
    private String region;

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
