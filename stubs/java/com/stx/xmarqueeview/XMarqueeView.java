package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Stand-in for XMarqueeView (com.stx.xmarqueeview, not served here): shows its adapter's items one
 * at a time, each scrolling up to the next after a flip interval, round and round, while attached.
 */
public class XMarqueeView extends ViewAnimator {
    /**
     * These are fixed, and the constructor's attrs go only to ViewAnimator, unlike the library's
     * XMarqueeView, which reads its flip interval from an XML attribute.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            showNext();
            schedule();
        }
    };

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(ANIM_DURATION);
        return a;
    }

    public void setAdapter(XMarqueeViewAdapter<?> adapter) {
        removeCallbacks(mFlip);
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                View view = adapter.onCreateView(this);
                adapter.onBindView(this, view, i);
                addView(view);
            }
        }
        schedule();
    }

    private void schedule() {
        removeCallbacks(mFlip);
        if (getChildCount() > 1 && isAttachedToWindow()) postDelayed(mFlip, FLIP_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
