/*
 * Models one page of posts. Each entry may carry text, pictures, a video with its cover image, a
 * voice clip with a seconds count, an address, and date and time strings. Each entry links to its
 * circle through SourceBean and to its author through UserInfoBean. Only likeCount, praise and the
 * author's follow flag have setters, which lets a caller update a post's like state and follow
 * state in place.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 帖子列表（分页）。source 为所属圈子（key 为圈子 id，value 为圈子名），praise 为我是否已点赞。
 */
public class TopicBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String content;
        /**
         * Stays null when no pictures are supplied, so check it before iterating or reading its
         * size.
         */
        private List<String> pictures;
        private String videoUrl;
        private String videoImage;
        private String voice;
        /**
         * Defaults to 0 when unset, regardless of whether voice holds a value.
         */
        private int voiceSecond;
        private String address;
        private String date;
        private String time;
        /**
         * likeCount and praise are separate fields with their own setters, so toggling a like must
         * update both; for example, praise false with likeCount 5 becomes setPraise(true) and
         * setLikeCount(6).
         */
        private int likeCount;
        private int commentCount;
        private boolean praise;
        private SourceBean source;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public String getVoice() {
            return voice;
        }

        public int getVoiceSecond() {
            return voiceSecond;
        }

        public String getAddress() {
            return address;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isPraise() {
            return praise;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public SourceBean getSource() {
            return source;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * key is an int and value is a String; both default (0 and null) when absent, and neither
         * has a setter.
         */
        public static class SourceBean {
            private int key;
            private String value;

            public int getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        public static class UserInfoBean {
            private int id;
            private String userName;
            private String portrait;
            /**
             * Both default to 0 when unset, so a 0 cannot be told apart from a missing value.
             */
            private int sex;
            private int authType;
            private boolean authentication;
            /**
             * The author's only writable field; changing it on one post's author object does not
             * reach other posts' author objects unless they are the same instance.
             */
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

            public int getSex() {
                return sex;
            }

            public int getAuthType() {
                return authType;
            }

            public boolean isAuthentication() {
                return authentication;
            }

            public boolean isFollow() {
                return follow;
            }

            public void setFollow(boolean follow) {
                this.follow = follow;
            }
        }
    }
}
