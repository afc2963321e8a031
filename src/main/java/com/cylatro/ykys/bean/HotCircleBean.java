/*
 * Read-only circle entry (id, name, photo) filled from outside the class.
 */
package com.cylatro.ykys.bean;

/**
 * 热门圈子。
 */
public class HotCircleBean {
    private int id;
    private String name;
    private String photo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
