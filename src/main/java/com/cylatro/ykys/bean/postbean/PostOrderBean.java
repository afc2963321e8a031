/*
 * Group-buy join request that pairs a course id with an institution id; both stay 0 if unset.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 参与拼团传参。
 */
public class PostOrderBean {
    private int courseId;
    private int institutionId;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setInstitutionId(int institutionId) {
        this.institutionId = institutionId;
    }
}
