/*
 * Holds one page of user search hits, each with id, username, portrait, autograph, number, and
 * follow and blacklist flags. Only follow has a setter.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 搜索用户（分页）。number 为用户的 ID 号。
 */
public class SearchUserBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * id (an int) and number (a String) are separate fields; nothing here derives one from the
         * other.
         */
        private int id;
        private String username;
        private String portrait;
        private String autograph;
        private String number;
        private boolean follow;
        /**
         * No setter, so this reflects only the loaded value, while follow can be changed in place.
         */
        private boolean blacklistUser;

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

        public String getNumber() {
            return number;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public boolean isBlacklistUser() {
            return blacklistUser;
        }
    }
}
