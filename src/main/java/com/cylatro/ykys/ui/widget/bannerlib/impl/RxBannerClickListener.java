/*
 * Abstract callback pair for banner taps and long presses, each receiving the item's index and its
 * data object.
 */
package com.cylatro.ykys.ui.widget.bannerlib.impl;

/**
 * 轮播图点击回调：position 为数据下标，data 为 setDatas 传入的那一项
 */
public abstract class RxBannerClickListener {
    public abstract void onItemClick(int position, Object data);

    public abstract void onItemLongClick(int position, Object data);
}
