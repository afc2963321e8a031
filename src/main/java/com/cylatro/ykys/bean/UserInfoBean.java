/*
 * Holds one user's profile as received: identity fields, counters and the viewer's relation flags.
 * Only getters exist, so the private fields can be filled only by reflection.
 */
package com.cylatro.ykys.bean;

/**
 * 用户主页信息。authType 为认证身份（未填写时为 null），direction 为艺考方向名称（未填写时为 null）。
 */
public class UserInfoBean {
    private int id;
    private String username;
    private String portrait;
    private String background;
    private String number;
    private int sex;
    /**
     * Integer rather than int, so an unset value stays null instead of becoming 0; callers must
     * null-check before unboxing.
     */
    private Integer authType;
    private String direction;
    /**
     * The counters are plain ints and stay 0 unless filled.
     */
    private int followCount;
    private int fansCount;
    private int collectCount;
    private int groupbookingCount;
    /**
     * The relation flags stay false unless filled.
     */
    private boolean follow;
    private boolean blacklistUser;
    private boolean nearby;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getBackground() {
        return background;
    }

    public String getNumber() {
        return number;
    }

    public int getSex() {
        return sex;
    }

    public Integer getAuthType() {
        return authType;
    }

    public String getDirection() {
        return direction;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getGroupbookingCount() {
        return groupbookingCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isBlacklistUser() {
        return blacklistUser;
    }

    public boolean isNearby() {
        return nearby;
    }
}
