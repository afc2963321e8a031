/*
 * Read-only holder for one course's details: every field is private, exposed only through getters,
 * and assigned nowhere in the class, so each keeps its Java default (0, 0.0 or null) until filled
 * from outside.
 */
package com.cylatro.ykys.bean;

/**
 * 课程详情 (getCourseInfo)：ClassDetailsActivity 显示课程名称和价格，
 * institutionId 用于报名、拼团和咨询记录；classType 为 1 时是普通课程，否则是拼团课程。
 */
public class ClassDetailsBean {
    private int id;
    private String name;
    /**
     * Kept as text, while groupbookingPrice is a double, so comparing the two prices means parsing
     * this string first.
     */
    private String price;
    private int classType;
    private double groupbookingPrice;
    private int institutionId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getClassType() {
        return classType;
    }

    public double getGroupbookingPrice() {
        return groupbookingPrice;
    }

    public int getInstitutionId() {
        return institutionId;
    }
}
