/*
 * Holds the signed-in user's profile, location and token. Profile fields are read-only; only
 * nearby, lat, lng and adcode have setters, so location data can be refreshed on the object
 * already held.
 */
package com.cylatro.ykys.bean;

/**
 * 当前登录用户（登录 / 注册 / 修改资料的返回）。以 Gson JSON 存在 SPUtils 的 "user" 中，启动时还原。
 * token.token 为接口调用所带的令牌。
 */
public class UserBean {
    private int id;
    private String username;
    private String portrait;
    private String mobilePhone;
    private int sex;
    private String birthday;
    private String region;
    private int grade;
    private int gradeDetails;
    /**
     * An Integer rather than an int, so it is null when absent and must be checked before
     * unboxing; grade and gradeDetails default to 0 instead.
     */
    private Integer direction;
    private String academyName;
    private String autograph;
    private boolean nearby;
    /**
     * Doubles defaulting to 0.0, so an unset location reads as 0.0, 0.0.
     */
    private double lat;
    private double lng;
    private String adcode;
    /**
     * A nested object; getToken().getToken() throws NullPointerException if this field is null.
     */
    private TokenBean token;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRegion() {
        return region;
    }

    public int getGrade() {
        return grade;
    }

    public int getGradeDetails() {
        return gradeDetails;
    }

    public Integer getDirection() {
        return direction;
    }

    public String getAcademyName() {
        return academyName;
    }

    public String getAutograph() {
        return autograph;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public TokenBean getToken() {
        return token;
    }

    public static class TokenBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
