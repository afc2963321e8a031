/*
 * Holds one page of users as a list of ListBean entries; every field except the follow flag is
 * read-only, so a follow toggle can update an entry in place without a reload.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 粉丝 / 关注列表（分页）；follow 表示我是否已关注该用户。
 */
public class FansBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // May be null if the page was never filled.
        return list;
    }

    public static class ListBean {
        private int id;
        private String username;
        private String portrait;
        private String autograph;
        private boolean follow;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getAutograph() {
            return autograph;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            // The only setter: a caller flips the flag locally after a follow or unfollow call,
            // and the list then shows the new state without refetching.
            this.follow = follow;
        }
    }
}
