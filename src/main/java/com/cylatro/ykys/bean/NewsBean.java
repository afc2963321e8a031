/*
 * Holds one page of news items as a list of read-only ListBean entries.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 资讯列表（分页）。
 */
public class NewsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, when unset.
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String photo;
        /**
         * Named createDate here but date in CollectNewsBean, so the two item types are not
         * interchangeable.
         */
        private String createDate;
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

        public String getCreateDate() {
            return createDate;
        }

        public int getViewCount() {
            return viewCount;
        }
    }
}
