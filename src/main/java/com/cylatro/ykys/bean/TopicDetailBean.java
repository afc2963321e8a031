/*
 * Holds one post's full detail: the same media fields as a TopicBean entry, plus a favorite count
 * and flags, the author, and the list of users who liked it. Every field is read-only except the
 * key and value of each praiseList entry.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 帖子详情。praiseList 为点赞用户（key 为用户 id，value 为头像）。
 */
public class TopicDetailBean {
    private String content;
    private String date;
    private List<String> pictures;
    private String videoUrl;
    private String videoImage;
    private String voice;
    private int voiceSecond;
    /**
     * likeCount and praise have no setters here, unlike TopicBean.ListBean, so a changed like
     * state cannot be written back into this object.
     */
    private int likeCount;
    private int favoriteCount;
    private boolean praise;
    private boolean favorite;
    /**
     * A top-level flag here, while TopicBean keeps the follow flag inside its UserInfoBean.
     */
    private boolean followUser;
    private UserInfoBean userInfo;
    /**
     * Its size and likeCount are separate fields, and nothing here keeps them equal.
     */
    private List<PraiseListBean> praiseList;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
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

    public int getLikeCount() {
        return likeCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public boolean isPraise() {
        return praise;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFollowUser() {
        return followUser;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<PraiseListBean> getPraiseList() {
        return praiseList;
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

    /**
     * Has the same int-key and String-value shape as TopicBean's SourceBean, but unlike it has
     * setters for both.
     */
    public static class PraiseListBean {
        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
