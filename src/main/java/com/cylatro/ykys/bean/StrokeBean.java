/*
 * Holds one page of trip entries, each with college, major, date, content and an event id. Content
 * is the only field with a setter.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我的行程（分页）。event_id 为本机日历中对应事件的 id。
 */
public class StrokeBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String college;
        private String major;
        private String date;
        private String content;
        /**
         * A String, so code that needs a numeric id must parse it; it stays null when no value is
         * supplied.
         */
        private String event_id;

        public int getId() {
            return id;
        }

        public String getCollege() {
            return college;
        }

        public String getMajor() {
            return major;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEvent_id() {
            return event_id;
        }
    }
}
