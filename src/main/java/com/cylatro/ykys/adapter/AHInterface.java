package com.cylatro.ykys.adapter;

/**
 * 图片翻页（AHViewPager）的回调：当前页变化，以及把第 position 张图 url 加载进 imageView
 */
public interface AHInterface<T> {
    void onIndexChange(int currentIndex);

    void onLoading(T imageView, String url, int position);
}
