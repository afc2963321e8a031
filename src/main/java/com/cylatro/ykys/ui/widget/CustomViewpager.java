/*
 * A ViewPager whose height is fixed to the measured content of one registered page. Pages register
 * their root views with setObjectForPosition, and resetHeight selects which page's height applies
 * and requests a new layout. onMeasure then measures that page without a height limit and sets the
 * pager to exactly that height.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页变化的 ViewPager（放在 ScrollView 里用）：各页把根视图登记到 setObjectForPosition，
 * resetHeight(position) 后按那一页内容的高度测量自己
 */
public class CustomViewpager extends ViewPager {
    private final Map<Integer, View> mChildrenViews = new HashMap<>();
    /**
     * Changed only by resetHeight; the pager does not follow page swipes on its own.
     */
    private int mCurrent = 0;

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = mChildrenViews.get(mCurrent);
        if (child != null) {
            // An unspecified height lets the child report its full content height. Example:
            // content 1200px tall gives an exact 1200px spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            // With no registered view, or a measured height of zero, the parent's spec is kept.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 切到 position 页的高度
     */
    public void resetHeight(int position) {
        mCurrent = position;
        requestLayout();
    }

    public void setObjectForPosition(View view, int position) {
        // A second registration for the same position replaces the first.
        mChildrenViews.put(position, view);
        if (position == mCurrent) {
            requestLayout();
        }
    }
}
