/*
 * Being a LinearLayoutManager, this stub lays items out from the left edge. The library's
 * ScaleLayoutManager is a ViewPagerLayoutManager, which keeps the current item at the centre.
 */
package com.leochuan;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for ViewPagerLayoutManager's ScaleLayoutManager (com.leochuan, not served here):
 * a horizontal list whose items are itemSpace apart and shrink (down to 0.8) the farther they are
 * from the list's centre; only the setMaxVisibleItemCount items nearest the centre are shown.
 */
public class ScaleLayoutManager extends LinearLayoutManager {
    private static final float MIN_SCALE = 0.8f;

    private final int mItemSpace;
    private int mMaxVisibleItemCount = -1;
    private final RecyclerView.ItemDecoration mSpace = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mItemSpace / 2;
            outRect.right = mItemSpace - mItemSpace / 2;
        }
    };

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        mItemSpace = itemSpace;
    }

    public void setMaxVisibleItemCount(int maxVisibleItemCount) {
        mMaxVisibleItemCount = maxVisibleItemCount;
        requestLayout();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(mSpace);
        view.addItemDecoration(mSpace);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(mSpace);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        applyScale();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyScale();
        return scrolled;
    }

    /** 按离中心的距离缩放，并只显示中心附近的 mMaxVisibleItemCount 个 */
    private void applyScale() {
        float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, getDecoratedMeasuredWidth(child));
            float distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - centre) / width;
            float scale = 1 - (1 - MIN_SCALE) * Math.min(1, distance);
            child.setScaleX(scale);
            child.setScaleY(scale);
            boolean shown = mMaxVisibleItemCount <= 0 || distance <= mMaxVisibleItemCount / 2 + 0.5f;
            child.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
