/*
 * Groups a search within the circle area into three independent lists (posts, circles and users),
 * each of its own nested entry type. Posts carry one picture string plus their author's name and
 * portrait, circles carry a follower count, and users carry a follow flag. Only the users' follow
 * flag has a setter.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 圈子内容搜索：帖子、圈子、用户。
 */
public class SearchAllBean {
    /**
     * Each list is filled on its own; any of them may be null or empty independently of the
     * others.
     */
    private List<ArticlesBean> articles;
    private List<CirclesBean> circles;
    private List<UsersBean> users;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public List<CirclesBean> getCircles() {
        return circles;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class ArticlesBean {
        private int id;
        private String content;
        /**
         * One String here, whereas TopicBean.ListBean holds a List of pictures.
         */
        private String picture;
        private String date;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPicture() {
            return picture;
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

    public static class CirclesBean {
        private int id;
        private String name;
        private String content;
        private String photo;
        /**
         * Corresponds to followNumber in QuanziBean.ListBean; because the names differ, code
         * copying between the two types must map them explicitly.
         */
        private int followCount;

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

        public int getFollowCount() {
            return followCount;
        }
    }

    /**
     * Has no blacklistUser field, unlike the user entries in SearchAggregateBean and
     * SearchUserBean.
     */
    public static class UsersBean {
        private int id;
        private String username;
        private String portrait;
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

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }
    }
}
