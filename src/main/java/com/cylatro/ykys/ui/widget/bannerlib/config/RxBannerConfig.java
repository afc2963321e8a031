/*
 * Plain settings bag that RxBanner reads when laying out pages, scaling them and scheduling auto
 * play. The defaults give one full-width page with no loop, no side scaling, 3000 ms auto play,
 * visible dots and empty text. Values are not checked here: RxBanner clamps itemPercent to 0..100
 * and treats a timeInterval of zero or less as no auto play.
 */
package com.cylatro.ykys.ui.widget.bannerlib.config;

/**
 * 轮播图配置（RxBanner.setConfig）
 */
public class RxBannerConfig {
    private int itemPercent = 100;       //每页占控件宽度的百分比
    private int itemSpaceDp = 0;         //页间距 dp，可为负（两侧重叠）
    private boolean infinite = false;    //无限循环
    /**
     * 1 leaves side pages unscaled; 0.8 makes a page one position from the centre 80% of its size.
     */
    private float itemScale = 1f;        //两侧页的缩放
    private int timeInterval = 3000;     //自动轮播间隔 ms，<=0 不自动
    private boolean indicatorVisible = true;
    private String emptyViewText = "";   //无数据时显示的文字

    public int getItemPercent() {
        return itemPercent;
    }

    public void setItemPercent(int itemPercent) {
        this.itemPercent = itemPercent;
    }

    public int getItemSpaceDp() {
        return itemSpaceDp;
    }

    public void setItemSpaceDp(int itemSpaceDp) {
        this.itemSpaceDp = itemSpaceDp;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public float getItemScale() {
        return itemScale;
    }

    public void setItemScale(float itemScale) {
        this.itemScale = itemScale;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }

    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
    }

    public String getEmptyViewText() {
        return emptyViewText;
    }

    public void setEmptyViewText(String emptyViewText) {
        this.emptyViewText = emptyViewText;
    }
}
