/*
 * Shows the data list as ViewPager pages, each an ImageView filled by the loader, with a dot row
 * and an empty-text view stacked over it in a FrameLayout. refresh rebuilds the adapter, padding,
 * margin, dots and start page from mConfig and mDatas; it runs on start and on setDatas after
 * start. Auto play is one delayed runnable on the main handler that advances a page and reposts
 * itself. startAutoPlay removes any pending post before posting, so repeated calls never stack.
 * Touch, window attach and detach, and the lifecycle methods start or stop it.
 */
package com.cylatro.ykys.ui.widget.bannerlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatro.ykys.ui.widget.bannerlib.config.RxBannerConfig;
import com.cylatro.ykys.ui.widget.bannerlib.impl.RxBannerClickListener;
import com.cylatro.ykys.ui.widget.bannerlib.interfaces.RxBannerLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：setLoader → setConfig → setDatas → setOnBannerClickListener → start。
 * 每页占宽度的 itemPercent%，两侧露出相邻页并按 itemScale 缩小；可无限循环、定时自动翻页，
 * 手指按住时暂停。无数据时显示 emptyViewText。宿主在 onResume/onPause/onDestroy 里转调同名方法。
 */
public class RxBanner extends FrameLayout {
    /** 无限循环时页数为数据量的这么多倍，从中间开始 */
    private static final int LOOP_TIMES = 1000;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private TextView mEmptyView;
    private RxBannerLoaderInterface mLoader;
    private RxBannerConfig mConfig = new RxBannerConfig();
    private final List<Object> mDatas = new ArrayList<>();
    private RxBannerClickListener mClickListener;
    /**
     * Set by start and cleared by onDestroy; isPaused is set by onPause and cleared by onResume.
     * Both must allow it before any auto page is posted.
     */
    private boolean isStarted = false;
    private boolean isPaused = false;
    /**
     * Bound to the main looper, so the runnable changes pages on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            // Example: looping over 3 items gives 3000 pages, so page 2999 moves on to 0. Without
            // looping, page 2 of 3 also moves back to 0, animating across the pages in between.
            if (count > 1 && mViewPager.getAdapter() != null) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mViewPager.getAdapter().getCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
            }
            // Reposts itself, so pages keep turning each interval until stopAutoPlay removes the
            // post or a condition in startAutoPlay fails.
            startAutoPlay();
        }
    };

    public RxBanner(Context context) {
        this(context, null);
    }

    public RxBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clipping is off on the banner and the pager so the neighbour pages in the side padding
        // can be drawn.
        setClipChildren(false);
        mViewPager = new ViewPager(context);
        mViewPager.setClipChildren(false);
        mViewPager.setClipToPadding(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams ilp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ilp.bottomMargin = dp2px(8);
        addView(mIndicator, ilp);

        mEmptyView = new TextView(context);
        mEmptyView.setTextColor(Color.parseColor("#999999"));
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // position 以 clientWidth 为单位，并含左侧 padding 的偏移，先校正到居中页为 0
                int clientWidth = mViewPager.getMeasuredWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
                if (clientWidth <= 0) {
                    return;
                }
                // Example with no page margin: width 1000 and itemPercent 80 give 100 px padding
                // and clientWidth 800. A centred page reports 100 / 800 = 0.125, giving offset 0;
                // its neighbour reports 1.125, giving offset 1.
                float offset = Math.abs(position - (float) mViewPager.getPaddingLeft() / clientWidth);
                // Scale falls linearly from 1 at the centre to itemScale one page away, and stays
                // at itemScale beyond that.
                float scale = Math.max(mConfig.getItemScale(),
                        1f - (1f - mConfig.getItemScale()) * Math.min(offset, 1f));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public RxBanner setLoader(RxBannerLoaderInterface loader) {
        mLoader = loader;
        return this;
    }

    public RxBanner setConfig(RxBannerConfig config) {
        // A null config keeps the current one.
        if (config != null) {
            mConfig = config;
        }
        return this;
    }

    /**
     * 复制一份数据；已 start 过的轮播图会立即按新数据重建
     */
    public RxBanner setDatas(List<?> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        if (isStarted) {
            refresh();
        }
        return this;
    }

    public RxBanner setOnBannerClickListener(RxBannerClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public void start() {
        isStarted = true;
        refresh();
    }

    public void onResume() {
        isPaused = false;
        startAutoPlay();
    }

    public void onPause() {
        isPaused = true;
        stopAutoPlay();
    }

    public void onDestroy() {
        isStarted = false;
        stopAutoPlay();
    }

    private void refresh() {
        stopAutoPlay();
        // Before the first layout the width is 0 and the padding is 0; onSizeChanged applies the
        // real padding once the size is known.
        applyPadding(getWidth());
        mViewPager.setPageMargin(dp2px(mConfig.getItemSpaceDp()));
        // Keeps two pages alive on each side, so the side pages showing in the padding already
        // exist.
        mViewPager.setOffscreenPageLimit(2);
        // A new adapter recreates every page, so new data, loader and click listener all take
        // effect.
        mViewPager.setAdapter(new BannerAdapter());
        int count = mDatas.size();
        if (count == 0) {
            mEmptyView.setText(mConfig.getEmptyViewText());
            mEmptyView.setVisibility(VISIBLE);
        } else {
            mEmptyView.setVisibility(GONE);
        }
        // Example: 5 items with looping give 5000 pages and start at 5 * 500 = 2500, which maps to
        // item 0 and leaves 2500 pages each way.
        int first = isLoop() ? count * (LOOP_TIMES / 2) : 0;
        mViewPager.setCurrentItem(first, false);
        buildIndicator();
        updateIndicator(first);
        startAutoPlay();
    }

    private boolean isLoop() {
        return mConfig.isInfinite() && mDatas.size() > 1;
    }

    private void applyPadding(int width) {
        // itemPercent is clamped to 0..100. Example: width 1080 and 80 give 1080 * 20 / 200 = 108
        // px per side, leaving a page 864 px wide.
        int side = width * (100 - Math.max(0, Math.min(100, mConfig.getItemPercent()))) / 200;
        mViewPager.setPadding(side, 0, side, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyPadding(w);
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        int count = mDatas.size();
        // With one item or fewer there is nothing to switch between, so no dots are built.
        if (!mConfig.isIndicatorVisible() || count <= 1) {
            mIndicator.setVisibility(GONE);
            return;
        }
        mIndicator.setVisibility(VISIBLE);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(6), dp2px(6));
            lp.leftMargin = lp.rightMargin = dp2px(3);
            mIndicator.addView(dot, lp);
        }
    }

    private void updateIndicator(int pagerPosition) {
        int count = mDatas.size();
        // When the dots are hidden or not built, the child count differs from the data size and
        // nothing is coloured.
        if (count == 0 || mIndicator.getChildCount() != count) {
            return;
        }
        // Example: pager position 2502 with 5 items highlights dot 2.
        int current = pagerPosition % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable drawable = (GradientDrawable) mIndicator.getChildAt(i).getBackground();
            // The current dot is opaque white; the others are white at 0x88 alpha.
            drawable.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
        }
    }

    private void startAutoPlay() {
        mHandler.removeCallbacks(mAutoRunnable);
        // Posts only when started, not paused, with a positive interval and at least two items.
        if (isStarted && !isPaused && mConfig.getTimeInterval() > 0 && mDatas.size() > 1) {
            mHandler.postDelayed(mAutoRunnable, mConfig.getTimeInterval());
        }
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不自动翻页，抬起后重新计时
        int action = ev.getActionMasked();
        // Runs before the pager sees the event, so holding a finger cancels the pending page, and
        // lifting it starts a full new interval.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending post so no page change runs while the view is off the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The loop page count matches the start page chosen in refresh.
            return isLoop() ? mDatas.size() * LOOP_TIMES : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps a virtual page back to its item; getCount is 0 for empty data, so the pager
            // never calls this with size 0.
            final int index = position % mDatas.size();
            final Object data = mDatas.get(index);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mLoader != null) {
                mLoader.show(container.getContext(), data, imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // Passes the data index, not the pager position.
                        mClickListener.onItemClick(index, data);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemLongClick(index, data);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
