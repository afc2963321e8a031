/*
 * Read-only course choice with id, name and a price kept as text.
 */
package com.cylatro.ykys.bean;

/**
 * 机构可预约报名的课程。
 */
public class KeChengBean {
    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
