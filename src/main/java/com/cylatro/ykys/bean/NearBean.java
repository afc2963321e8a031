/*
 * Holds one page of nearby users as a list of read-only ListBean entries, each with profile
 * fields, a distance and a time string.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 附近的人（分页）。distance 单位为米。
 */
public class NearBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // May be null when the page was never filled.
        return list;
    }

    public static class ListBean {
        /**
         * Called userId here, not id as in most other entries of this package.
         */
        private int userId;
        private String userName;
        private String portrait;
        /**
         * An int code; this class gives no meaning to its values.
         */
        private int sex;
        private int age;
        /**
         * Another int code whose values are not interpreted here.
         */
        private int authType;
        private String autograph;
        /**
         * An int number of metres, for example 1500 for 1.5 km; any km display has to divide by
         * 1000 itself.
         */
        private int distance;
        /**
         * Kept as text exactly as received; nothing here parses it.
         */
        private String time;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getAuthType() {
            return authType;
        }

        public String getAutograph() {
            return autograph;
        }

        public int getDistance() {
            return distance;
        }

        public String getTime() {
            return time;
        }
    }
}
