/*
 * A page of show items. The rows are read-only except for the like state, which setLike and
 * setLikeCount change in place.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 艺生show 列表（分页）。artShowType 0 为图片、1 为视频；imageWidth / imageHeight 为首图尺寸。
 */
public class YsShowBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int artShowType;
        private String content;
        private List<String> pictures;
        /**
         * Float width and height let the first image's aspect ratio be computed; for example, 1080
         * by 1920 gives 0.5625.
         */
        private float imageWidth;
        private float imageHeight;
        private int likeCount;
        private boolean like;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public int getArtShowType() {
            return artShowType;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public float getImageWidth() {
            return imageWidth;
        }

        public float getImageHeight() {
            return imageHeight;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * Only the like count and the like flag have setters, so keep both in step when toggling.
         */
        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * Inside this file, this nested type shadows the top-level UserInfoBean and carries only
         * userName and portrait.
         */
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
