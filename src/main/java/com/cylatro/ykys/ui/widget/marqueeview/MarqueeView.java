/*
 * Rotates a list of single-line notices inside a ViewAnimator, advancing one child every three
 * seconds. startWithList tears down all old children and pending flips, builds one TextView per
 * notice, and starts flipping only when there are two or more. The flip runnable reposts itself,
 * and attach, detach and startWithList each remove it before deciding whether to post it again, so
 * only one flip chain is pending. Tapping a notice reports its index and TextView to the listener
 * set at that moment.
 */
package com.cylatro.ykys.ui.widget.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行文字轮播（公告栏）：每隔 INTERVAL 毫秒换下一条，进出动画由 startWithList 传入；
 * 点某条报 onItemClick(下标, 那条的 TextView)
 */
public class MarqueeView extends ViewAnimator {
    private static final int INTERVAL = 3000;
    private final List<String> mNotices = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Shows the next child, then reposts itself; after the last child, ViewAnimator wraps back to
     * the first.
     */
    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<String> notices, int inAnimResId, int outAnimResId) {
        // Cancel the pending flip and drop old views first, so a second call never leaves two
        // chains running or stale notices shown.
        removeCallbacks(mFlipRunnable);
        removeAllViews();
        clearAnimation();
        mNotices.clear();
        if (notices != null) {
            mNotices.addAll(notices);
        }
        // An empty or null list leaves the view blank with no flip scheduled.
        if (mNotices.isEmpty()) {
            return;
        }
        for (int i = 0; i < mNotices.size(); i++) {
            // Copied into a final local so each click listener reports its own index rather than
            // the loop's last value.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(mNotices.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one notice there is nothing to flip to, so no animations are loaded and no timer
        // starts.
        if (mNotices.size() > 1) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimResId));
            postDelayed(mFlipRunnable, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means re-attaching never stacks a second pending flip on top of one
        // already posted.
        removeCallbacks(mFlipRunnable);
        if (getChildCount() > 1) {
            postDelayed(mFlipRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so it does not keep running after the view leaves the
        // window.
        removeCallbacks(mFlipRunnable);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
