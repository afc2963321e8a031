/*
 * Holds one trip's details as read-only strings, with date and time kept as two separate fields.
 */
package com.cylatro.ykys.bean;

/**
 * 行程详情。remind 为提醒方式（"0" 不提醒 … "4" 提前2天）。
 */
public class StrokeInfoBean {
    private String collegeName;
    private String major;
    private String date;
    private String time;
    /**
     * A String code rather than an int, so comparisons must use equals, for example
     * remind.equals("0").
     */
    private String remind;
    private String content;

    public String getCollegeName() {
        return collegeName;
    }

    public String getMajor() {
        return major;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRemind() {
        return remind;
    }

    public String getContent() {
        return content;
    }
}
