/*
 * Pages a fixed list of ready-made Views. Opening a page adds its View to the container and
 * destroying the page removes it again, so the same View objects are reused when a page comes
 * back.
 */
package com.cylatro.ykys.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页的翻页适配器，每页是一个现成的 View
 */
public class WelViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> mViews;

    public WelViewPagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the View itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
