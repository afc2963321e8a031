/*
 * Implements RxBanner's loader callback with one plain Glide load per page, the same way
 * GlideImageLoader serves the other banner library.
 */
package com.cylatro.ykys.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylatro.ykys.ui.widget.bannerlib.interfaces.RxBannerLoaderInterface;

/**
 * description:RxBanner 用 Glide 加载每一页的图片（path 为图片地址）
 */
public class GlideLoader implements RxBannerLoaderInterface {

    @Override
    public void show(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
