/*
 * Holds one page of selectable circles as a list of ListBean entries, read-only and filled from
 * outside the class.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 发帖时可选的圈子（分页）。
 */
public class FaBuCircleBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, when unset; guard before binding to a list view.
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String photo;
        private String content;
        /**
         * Here follow and articles are counts, whereas FansBean's follow is a boolean flag.
         */
        private int follow;
        private int articles;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public int getFollow() {
            return follow;
        }

        public int getArticles() {
            return articles;
        }
    }
}
