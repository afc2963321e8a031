/*
 * Holds one page of post search hits; each entry has an id, text, a single picture string, a date
 * and the author's portrait only. None of the fields have setters.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 搜索帖子（分页）。
 */
public class SearchArticlesBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String content;
        private String picture;
        private String date;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPicture() {
            return picture;
        }

        public String getDate() {
            return date;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * Holds only the portrait, not the name, unlike the author in SearchAllBean.ArticlesBean,
         * which also has userName.
         */
        public static class UserInfoBean {
            private String portrait;

            public String getPortrait() {
                return portrait;
            }
        }
    }
}
