/*
 * ScrollView that calls a listener once each time it reaches the bottom edge. onScrollChanged
 * recomputes "at bottom" on every scroll and fires only on the change from not-at-bottom to
 * at-bottom, then stores the new state for the next check.
 */
package com.cylatro.ykys.ui.widget.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚到底部时回调 srollToBottom 的 ScrollView（用来加载下一页）；离开底部后再到底才会再次回调
 */
public class PullScrollView extends ScrollView {
    private OnScrollBottomListener mBottomListener;
    /**
     * Holds the previous bottom state; this edge detection is what stops repeat callbacks while
     * the view stays at the bottom.
     */
    private boolean isAtBottom = false;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        mBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        // The offset must be positive, so content too short to scroll never counts. For example,
        // with height 800, content 2000 and no padding, t = 1200 counts as the bottom.
        boolean bottom = t > 0 && t + getHeight() >= content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        if (bottom && !isAtBottom && mBottomListener != null) {
            mBottomListener.srollToBottom();
        }
        isAtBottom = bottom;
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
