/*
 * Holds one page of favourited news items as a list of ListBean entries with only getters, so
 * values are set outside the class.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我收藏的资讯（分页）。
 */
public class CollectNewsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, when unset; callers must guard before iterating.
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String photo;
        /**
         * Kept as text exactly as received; nothing here parses or formats it.
         */
        private String date;
        private int viewCount;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getDate() {
            return date;
        }

        public int getViewCount() {
            return viewCount;
        }
    }
}
