/*
 * Mutable carrier handed between screens: the sender sets both fields, then the receiver reads
 * them; an unset id stays 0 and an unset name stays null.
 */
package com.cylatro.ykys.bean;

/**
 * EventBus 事件：约考筛选中选定的院校（SchoolActivity → TagCloudFragment）。
 */
public class EventYuekaoBean {
    private int school_id;
    private String school_name;

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
}
