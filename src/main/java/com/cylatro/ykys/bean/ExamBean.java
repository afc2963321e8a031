/*
 * Read-only user entry (id, name, portrait) with no setters, filled from outside the class.
 */
package com.cylatro.ykys.bean;

/**
 * 约考用户（标签云中的一项）。
 */
public class ExamBean {
    private int id;
    private String username;
    private String portrait;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPortrait() {
        return portrait;
    }
}
