/*
 * Carries one recommended user's id, name and portrait, plus a follow flag that is the only field
 * with a setter, so callers can update it in place.
 */
package com.cylatro.ykys.bean;

/**
 * 推荐关注的用户。
 */
public class RecommendUserBean {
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

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
