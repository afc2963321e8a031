/*
 * A staggered grid layout manager that refuses both scroll directions, so the RecyclerView never
 * scrolls by itself and an enclosing scroll container moves the whole list.
 */
package com.cylatro.ykys.ui.widget;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 不自己滚动的瀑布流布局：列表整体交给外层 ScrollView 滚动
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
