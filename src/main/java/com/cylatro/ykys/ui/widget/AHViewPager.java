/*
 * Displays a list of image URLs as pages whose height follows the image on screen. setData copies
 * the URLs, resets each page's height slot to 0 and installs the inner adapter. Each page's
 * SimpleDraweeView is handed to the AHInterface for loading. Heights recorded through
 * setSourceHeights drive setPagerHeight, directly for the current page and, while the user drags,
 * through interpolation in onPageScrolled between neighbouring pages.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ykys.adapter.AHInterface;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 高度自适应的图片 ViewPager：每页一个 SimpleDraweeView，由 AHInterface.onLoading 加载；
 * 图片量出高度后调 setSourceHeights 记下，滑动时在相邻两页的高度之间渐变，翻页时报 onIndexChange
 */
public class AHViewPager extends ViewPager {
    private final List<String> mUrls = new ArrayList<>();
    /**
     * Holds one height per page, where 0 means not yet known; it is resized only in setData.
     */
    private int[] mHeights = new int[0];
    private AHInterface<SimpleDraweeView> mInterface;

    public AHViewPager(Context context) {
        this(context, null);
    }

    public AHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignores positions with no height slot, such as any position when the list is
                // empty.
                if (position < 0 || position >= mHeights.length) {
                    return;
                }
                int from = mHeights[position];
                // On the last page there is no next page, so the target height equals the current
                // one.
                int to = position + 1 < mHeights.length ? mHeights[position + 1] : from;
                // Interpolates only once both heights are known. Example: from 400, to 600 and
                // offset 0.25 give 400 + 200 × 0.25 = 450.
                if (from > 0 && to > 0) {
                    setPagerHeight((int) (from + (to - from) * positionOffset));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mInterface != null) {
                    // Page changes are reported only when an interface was supplied.
                    mInterface.onIndexChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setData(List<String> urls, AHInterface<SimpleDraweeView> ahInterface) {
        mUrls.clear();
        // A null list is treated as empty, giving zero pages.
        if (urls != null) {
            mUrls.addAll(urls);
        }
        // Old heights are discarded; every page is unknown until setSourceHeights reports it.
        mHeights = new int[mUrls.size()];
        mInterface = ahInterface;
        // Each call installs a fresh adapter, so all pages are rebuilt and their images are loaded
        // again.
        setAdapter(new ImageAdapter());
    }

    /**
     * 第 position 页图片的显示高度；是当前页就马上按它设置高度
     */
    public void setSourceHeights(int height, int position) {
        // Heights for positions outside the current data are ignored.
        if (position < 0 || position >= mHeights.length) {
            return;
        }
        mHeights[position] = height;
        if (position == getCurrentItem()) {
            setPagerHeight(height);
        }
    }

    private void setPagerHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Skips the layout pass when the height is unchanged or the pager has no layout params
        // yet.
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Creates a new view for each instantiation; that view is itself the page key checked
            // by isViewFromObject.
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            container.addView(imageView);
            if (mInterface != null) {
                mInterface.onLoading(imageView, mUrls.get(position), position);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
