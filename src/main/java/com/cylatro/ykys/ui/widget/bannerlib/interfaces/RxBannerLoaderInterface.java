/*
 * Contract the banner uses to load one item's image source, of any type, into the given ImageView.
 */
package com.cylatro.ykys.ui.widget.bannerlib.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图的图片加载器（RxBanner.setLoader），由使用方用自己的图片库实现
 */
public interface RxBannerLoaderInterface {
    void show(Context context, Object path, ImageView imageView);
}
