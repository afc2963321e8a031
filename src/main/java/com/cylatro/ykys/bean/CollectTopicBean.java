/*
 * Holds one page of favourited posts as a list of ListBean entries; type picks which of the three
 * post kinds an entry is, and the other fields are shared by all kinds.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我收藏的帖子（分页）；type：1 话题，2 问答，3 晒一下。
 */
public class CollectTopicBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Returns the stored list, which may be null.
        return list;
    }

    public static class ListBean {
        private int id;
        private int type;
        private String username;
        /**
         * A single picture string per entry, unlike ProblemDetailBean, which carries a list of
         * pictures.
         */
        private String picture;
        private String content;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public String getPicture() {
            return picture;
        }

        public String getContent() {
            return content;
        }
    }
}
