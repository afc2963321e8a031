/*
 * Gives each grid or staggered item left and right offsets that add up to equal gaps of space
 * between columns and at both edges, a top offset on the first row and a bottom offset on every
 * row; full-span staggered items get none.
 */
package com.cylatro.ykys.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * description:网格/瀑布流的等间距，边缘与列间距都为 space，通栏的项（头部）不加间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int space;

    public SpaceItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int column;
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
            if (lp.isFullSpan()) {
                return;
            }
            column = lp.getSpanIndex();
        } else if (params instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
        } else {
            column = parent.getChildAdapterPosition(view) % spanCount;
        }
        // A negative span index means none is assigned yet, so the column is estimated from the
        // adapter position.
        if (column < 0) {
            column = parent.getChildAdapterPosition(view) % spanCount;
        }
        // With spanCount 3 and space 30, column 0 gets 30/10, column 1 gets 20/20 and column 2
        // gets 10/30, so every gap is 30 and every item gives up 40.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first spanCount adapter positions get a top margin.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
