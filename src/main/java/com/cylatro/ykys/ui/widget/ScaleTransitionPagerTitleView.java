/*
 * Scales a pager title with the page scroll, on top of the superclass behaviour: the entering
 * title grows from 0.75 to full size and the leaving title shrinks from full size to 0.75.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;

/**
 * 随翻页缩放的标题：选中的为原大小，其余缩到 MIN_SCALE，滑动中按进度渐变
 */
public class ScaleTransitionPagerTitleView extends MySimplePagerTitleView {
    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Example: enterPercent 0.4 gives 0.75 + 0.25 * 0.4 = 0.85.
        float scale = MIN_SCALE + (1f - MIN_SCALE) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Example: leavePercent 0.4 gives 1 - 0.25 * 0.4 = 0.9.
        float scale = 1f + (MIN_SCALE - 1f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
