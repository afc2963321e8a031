/*
 * Carousel entry filled from JSON. The fields have no setters, so Gson sets them by reflection and
 * any key missing from the response stays null.
 */
package com.cylatro.ykys.bean;

/**
 * 轮播图：banner 为图片地址，targetUrl 为点击打开的网页。
 */
public class BannerBean {
    private String banner;
    private String title;
    private String targetUrl;
    private String share;

    public String getBanner() {
        return banner;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getShare() {
        return share;
    }
}
