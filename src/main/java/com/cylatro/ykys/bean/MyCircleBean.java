/*
 * Holds one page of circles as a list of read-only ListBean entries with name, description, photo
 * and two counts.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我加入 / 创建的圈子（分页）。
 */
public class MyCircleBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null rather than empty when unset.
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String content;
        private String photo;
        /**
         * A count, not a flag, here, unlike FansBean's follow.
         */
        private int follow;
        private int articles;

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

        public int getFollow() {
            return follow;
        }

        public int getArticles() {
            return articles;
        }
    }
}
