/*
 * Circle detail parsed from a response. name, photo and content describe the circle, followNumber
 * and articles are counts, and follow is a flag. Each PicturesBean wraps one avatar as a single
 * value string.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 圈子详情：pictures 为圈内用户头像。
 */
public class CirCleInfoBean {
    private String name;
    private String photo;
    private String content;
    private int followNumber;
    private int articles;
    private boolean follow;
    private List<PicturesBean> pictures;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }

    public int getFollowNumber() {
        return followNumber;
    }

    public int getArticles() {
        return articles;
    }

    public boolean isFollow() {
        return follow;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public static class PicturesBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
