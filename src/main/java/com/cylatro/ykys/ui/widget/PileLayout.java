/*
 * Lays children in one row, each starting at its index times 70% of its own measured width, so
 * later children cover the right part of earlier ones. onMeasure stops at the first child that
 * would overflow the available width and sizes itself to the last child that fits. onLayout gives
 * any child past the right edge an empty rectangle so it is not shown. Both passes use childLeft,
 * so the offsets agree.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一排叠放的头像：子视图从左到右排成一行，后一个压住前一个的一部分（露出 PILE_PERCENT 以外的宽度）；
 * 放不下的子视图不显示
 */
public class PileLayout extends ViewGroup {
    /** 相邻两个子视图重叠的比例 */
    private static final float PILE_PERCENT = 0.3f;

    public PileLayout(Context context) {
        super(context);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit and every child is counted.
        boolean limited = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int right = childLeft(i, child) + child.getMeasuredWidth();
            // Children after the first overflowing one are dropped, even if a later one is narrow
            // enough to fit.
            if (limited && right > maxWidth) {
                break;
            }
            width = right;
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, which resolveSize can make smaller than the measured row, so more
        // children may be hidden here than in onMeasure.
        int maxRight = getWidth() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + childLeft(i, child);
            int right = left + child.getMeasuredWidth();
            if (right > maxRight) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(left, getPaddingTop(), right, getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private int childLeft(int index, View child) {
        // Example: a 40 px child at index 2 starts at 2 * (int) (40 * 0.7) = 2 * 28 = 56 px; a
        // child with no measured width steps by 20 dp instead.
        int step = child.getMeasuredWidth() > 0 ? (int) (child.getMeasuredWidth() * (1 - PILE_PERCENT))
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        return index * step;
    }
}
