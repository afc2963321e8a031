/*
 * Holds one page of questions as a list of ListBean entries, each with a nested asker
 * UserInfoBean. Most fields are read-only; likeCount and like on the question and follow on the
 * asker are writable, so after a like or follow request succeeds a caller can update the entry in
 * place and redraw it without reloading the page.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 问答列表（分页）。like 为我是否已点赞。
 */
public class ProblemBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, when nothing filled it; guard before binding.
        return list;
    }

    public static class ListBean {
        private int id;
        private String content;
        private String explain;
        /**
         * A single picture string here, whereas ProblemDetailBean carries a list of pictures.
         */
        private String picture;
        private String date;
        /**
         * Read-only here, so a new answer cannot be counted locally on this entry.
         */
        private int answerCount;
        private int likeCount;
        private boolean like;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getExplain() {
            return explain;
        }

        public String getPicture() {
            return picture;
        }

        public String getDate() {
            return date;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * Update this together with setLike: after a successful like go from 4 to 5 with true, and
         * after an unlike from 5 to 4 with false.
         */
        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isLike() {
            return like;
        }

        /**
         * Changing only the flag leaves likeCount stale, so set both together.
         */
        public void setLike(boolean like) {
            this.like = like;
        }

        public UserInfoBean getUserInfo() {
            // May be null when absent; check before reading the name or follow state.
            return userInfo;
        }

        public static class UserInfoBean {
            private int id;
            private String userName;
            private String portrait;
            private boolean follow;

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getPortrait() {
                return portrait;
            }

            public boolean isFollow() {
                return follow;
            }

            /**
             * Lets the asker's follow state change in place after a follow request succeeds.
             */
            public void setFollow(boolean follow) {
                this.follow = follow;
            }
        }
    }
}
