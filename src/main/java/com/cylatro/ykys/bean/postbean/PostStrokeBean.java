/*
 * Itinerary request; date, time and remind are plain Strings passed through unparsed, so their
 * format is whatever the caller builds.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 添加行程传参。remind 同 StrokeInfoBean；event_id 为本机日历中对应事件的 id。
 */
public class PostStrokeBean {
    private String college;
    private String major;
    private String date;
    private String time;
    private String remind;
    private String content;
    /**
     * The snake_case name event_id is kept as it is and pairs this entry with the calendar event
     * on the device; its setter is setEvent_id.
     */
    private String event_id;

    public void setCollege(String college) {
        this.college = college;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
