/*
 * A MagicIndicator text tab: the superclass switches colours on selection, and this subclass adds
 * fake bold to the selected tab and removes it when the tab is deselected.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * MagicIndicator 的文字标题：选中时用选中色并加粗，未选中用普通色、常规字重
 */
public class MySimplePagerTitleView extends SimplePagerTitleView {

    public MySimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
        // Changing the paint flag does not trigger a redraw by itself, so the view is invalidated.
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
        invalidate();
    }
}
