/*
 * Surrounds each non-full-span item with about half of space on every side, so neighbouring items
 * end up space apart while the outer edges get only half.
 */
package com.cylatro.ykys.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * description:瀑布流每项四周留 space/2，相邻两项之间即为 space；通栏的项（头部）不加间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            return;
        }
        int half = space / 2;
        // For an odd space such as 5, left and top get 2 and right and bottom get 3, so each gap
        // still totals 5.
        outRect.set(half, half, space - half, space - half);
    }
}
