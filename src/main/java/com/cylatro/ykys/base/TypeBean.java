/*
 * Pairs a school type code with its display name. Both are fixed at construction and only read
 * afterward.
 */
package com.cylatro.ykys.base;

/**
 * description:院校类型
 */
public class TypeBean {
    private int school_type;
    private String name;

    public TypeBean(int school_type, String name) {
        this.school_type = school_type;
        this.name = name;
    }

    public int getSchool_type() {
        return school_type;
    }

    public String getName() {
        return name;
    }
}
