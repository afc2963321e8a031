/*
 * Models one page of post comments as a count plus a list of comments, each with its author and an
 * embedded preview of its replies. Data nests top-down: ReplayBean holds ListBeanX items; each
 * ListBeanX holds a UserInfoBean for its author and a ReplyListBean whose ListBean items each hold
 * a UserInfoBeanX with the reply author's name. Only the comment's praise flag and the preview
 * reply fields have setters; everything else is read-only once filled.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 帖子的评论（分页）；replyList 为每条评论下的前几条回复，total 为回复总数。
 */
public class ReplayBean {
    /**
     * Stored apart from list, so its value need not equal list.size().
     */
    private int totalCount;
    private List<ListBeanX> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {
        private int id;
        private String content;
        private String date;
        /**
         * likeCount has no setter while praise does, so flipping praise locally leaves likeCount
         * unchanged; for example, praise false with likeCount 3 becomes praise true with likeCount
         * still 3.
         */
        private int likeCount;
        private boolean praise;
        private UserInfoBean userInfo;
        /**
         * A single object, not a list; its total and the size of its inner list are separate
         * values, and nothing here keeps them consistent.
         */
        private ReplyListBean replyList;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public boolean isPraise() {
            return praise;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public ReplyListBean getReplyList() {
            return replyList;
        }

        public static class UserInfoBean {
            private int id;
            private String userName;
            private String portrait;

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getPortrait() {
                return portrait;
            }
        }

        public static class ReplyListBean {
            private int total;
            private List<ListBean> list;

            public int getTotal() {
                return total;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Shares the simple name ListBean with entry classes in other beans, but is a distinct
             * type; refer to it as ReplyListBean.ListBean to avoid importing the wrong one.
             */
            public static class ListBean {
                private String content;
                private UserInfoBeanX userInfo;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public UserInfoBeanX getUserInfo() {
                    return userInfo;
                }

                public void setUserInfo(UserInfoBeanX userInfo) {
                    this.userInfo = userInfo;
                }

                /**
                 * Holds only the reply author's name, unlike the comment author's UserInfoBean,
                 * which also has id and portrait.
                 */
                public static class UserInfoBeanX {
                    private String userName;

                    public String getUserName() {
                        return userName;
                    }

                    public void setUserName(String userName) {
                        this.userName = userName;
                    }
                }
            }
        }
    }
}
