/*
 * Holds one topic's details plus a nested UserInfoBean; all fields are read-only and assigned
 * nowhere in the class, so missing data shows up as 0 or null.
 */
package com.cylatro.ykys.bean;

/**
 * 话题详情：picture 为顶部背景图，userInfo 为话题发起人。
 */
public class HuaTiBean {
    private int id;
    private String picture;
    private String introduce;
    /**
     * An int with no range enforced here; it keeps 0 when absent.
     */
    private int degree;
    private UserInfoBean userInfo;

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getDegree() {
        return degree;
    }

    public UserInfoBean getUserInfo() {
        // Null if absent; guard before reading the name or portrait.
        return userInfo;
    }

    public static class UserInfoBean {
        /**
         * Named userName here but username in FansBean and ExamBean, so these objects cannot share
         * mapping code field for field.
         */
        private String userName;
        private String portrait;

        public String getUserName() {
            return userName;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
