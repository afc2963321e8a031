/*
 * Holds one page of circle entries: the outer object wraps the list, and each entry carries
 * display text, the member and article counts, and the join flag. Only the join flag has a setter,
 * so it is the one field a caller can change after the object is filled.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 圈子列表（分页）。follow 为我是否已加入。
 */
public class QuanziBean {
    /**
     * A reference field with no initializer, so it stays null when no list is supplied; check it
     * before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String content;
        private String photo;
        private int followNumber;
        private int articles;
        private boolean follow;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getPhoto() {
            return photo;
        }

        public int getFollowNumber() {
            return followNumber;
        }

        public int getArticles() {
            return articles;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }
    }
}
