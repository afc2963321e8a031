/*
 * Models one page of replies under a comment: a count plus entries, each with text, date, and the
 * author's name and portrait. No class here has a setter, unlike the preview replies in
 * ReplayBean, whose text and author can be reassigned.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 一条评论下的回复（分页）。
 */
public class ReplyTwoBean {
    /**
     * Kept apart from list; its value need not equal list.size().
     */
    private int totalCount;
    private List<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String content;
        private String date;
        private UserInfoBean userInfo;

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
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
}
