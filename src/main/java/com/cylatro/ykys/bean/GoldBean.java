/*
 * Holds one recommended institution with its logo, star count, phone, preformatted counters and a
 * nested UserInfoBean; all fields are read-only except collect, which a caller can flip locally
 * after a favourite toggle.
 */
package com.cylatro.ykys.bean;

/**
 * 首页推荐机构（金牌机构）。
 */
public class GoldBean {
    private int id;
    private String name;
    private String logo;
    /**
     * An int rating; nothing here limits its range.
     */
    private int star;
    private String telephone;
    /**
     * This counter and the next two arrive as ready-made display strings, so they can be shown
     * directly but need parsing for any arithmetic.
     */
    private String pageViewStr;
    private String collectionStr;
    private String enlistStr;
    private boolean collect;
    private UserInfoBean userInfo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getStar() {
        return star;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPageViewStr() {
        return pageViewStr;
    }

    public String getCollectionStr() {
        return collectionStr;
    }

    public String getEnlistStr() {
        return enlistStr;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Lets a caller update the favourite state after the request, so the screen changes without
     * reloading the item.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public UserInfoBean getUserInfo() {
        // May be null when absent; guard before reading its portrait.
        return userInfo;
    }

    public static class UserInfoBean {
        private int id;
        private String portrait;

        public int getId() {
            return id;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
