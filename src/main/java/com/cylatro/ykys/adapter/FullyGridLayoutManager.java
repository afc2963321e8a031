/*
 * A GridLayoutManager for a grid nested inside an outer scrolling view: auto-measure is always on,
 * so wrap_content sizes it to all its rows, and a flag can switch off its own scrolling in both
 * directions.
 */
package com.cylatro.ykys.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在 ScrollView 里的网格：高度按全部行测量（wrap_content 时 RecyclerView 按内容定高），
 * setScrollEnabled(false) 后自身不滚动，交给外层滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Defaults to true. When false, both canScroll methods return false whatever the orientation,
     * which leaves scrolling to the parent.
     */
    private boolean isScrollEnabled = true;

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    /**
     * 外层不限高度时，RecyclerView 用这个测量方式把所有行都排出来，再取子项的范围作为自身高度
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
