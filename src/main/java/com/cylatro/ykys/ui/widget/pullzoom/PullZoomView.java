/*
 * ScrollView whose header stretches when the user pulls down past the top, then springs back on
 * release. dispatchTouchEvent watches for a downward drag at scroll 0. Once zooming starts, it
 * consumes the moves and grows the header and zoom views by drag/sensitive pixels through their
 * layout heights. Release runs a ValueAnimator from the current growth back to 0, then restores
 * the layout's original height values. A new pull during that animation cancels it and continues
 * from the animated value. onScrollChanged also applies the half-speed parallax, and because it
 * calls super, the bottom detection still runs.
 */
package com.cylatro.ykys.ui.widget.pullzoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 下拉放大头部的 ScrollView。布局里用 android:tag 标出两块：tag="header" 的头部（没有就取内容的第一个子视图）
 * 和 tag="zoom" 的背景图（没有就等于头部）。滚到顶后继续下拉，头部和背景图按 下拉距离/sensitive 一起变高
 * （centerCrop 的图片随之放大），松手后在 zoomTime 毫秒内弹回原高，然后回调 onZoomFinish。
 * isParallax 为 true 时上滑中背景图（与头部不是同一个视图时）以一半速度移动。
 */
public class PullZoomView extends PullScrollView {
    private View mHeaderView;
    private View mZoomView;
    private int mHeaderOriginHeight;
    private int mZoomOriginHeight;
    /**
     * Raw LayoutParams heights (possibly MATCH_PARENT or WRAP_CONTENT), kept so the layout is
     * restored exactly rather than frozen at pixel sizes.
     */
    private int mHeaderOriginParam, mZoomOriginParam;
    /**
     * Drag pixels per pixel of growth. With the default 1.5, a 150 px pull makes the header 100 px
     * taller.
     */
    private float mSensitive = 1.5f;
    private int mZoomTime = 500;
    private boolean isParallax = true;
    private boolean isZoomEnable = true;
    private boolean isZooming = false;
    private float mStartY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;
    private OnPullZoomListener mPullZoomListener;

    public PullZoomView(Context context) {
        this(context, null);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findViewWithTag("header");
        mZoomView = findViewWithTag("zoom");
        // Falls back to the first child of the scroll content when no view is tagged "header"; if
        // neither exists, zooming stays disabled.
        if (mHeaderView == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            mHeaderView = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        if (mZoomView == null) {
            mZoomView = mHeaderView;
        }
    }

    public void setIsParallax(boolean parallax) {
        isParallax = parallax;
    }

    public void setIsZoomEnable(boolean zoomEnable) {
        isZoomEnable = zoomEnable;
    }

    public void setSensitive(float sensitive) {
        mSensitive = sensitive > 0 ? sensitive : 1f;
    }

    public void setZoomTime(int zoomTime) {
        mZoomTime = zoomTime;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        mPullZoomListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isZoomEnable || mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                isZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Zooming starts only at the very top and only after a downward move beyond the
                // touch slop, so small jitters and upward drags scroll normally.
                if (!isZooming && getScrollY() <= 0 && ev.getY() - mStartY > mTouchSlop) {
                    int current = 0;
                    if (mAnimator != null && mAnimator.isRunning()) {
                        // 回弹中又被拉住：从当前放大量接着拉
                        current = (Integer) mAnimator.getAnimatedValue();
                        mAnimator.cancel();
                    } else {
                        // Original sizes are captured only when no spring-back is running, so a
                        // re-grab mid-animation keeps the sizes from the first pull.
                        mHeaderOriginParam = mHeaderView.getLayoutParams().height;
                        mZoomOriginParam = mZoomView.getLayoutParams().height;
                        mHeaderOriginHeight = mHeaderView.getHeight();
                        mZoomOriginHeight = mZoomView.getHeight();
                    }
                    isZooming = true;
                    // Shifts the start point so the current growth carries on smoothly. For
                    // example, with current 40 and sensitivity 1.5, mStartY becomes y − 60, giving
                    // delta 40 at this y.
                    mStartY = ev.getY() - current * mSensitive;
                    // 子视图不再收到这次手势（免得松手时被当成点击）
                    sendCopy(ev, MotionEvent.ACTION_CANCEL);
                }
                if (isZooming) {
                    // Cast truncates toward zero. With sensitivity 1.5, a 100 px drag yields 66 px
                    // of growth.
                    int delta = (int) ((ev.getY() - mStartY) / mSensitive);
                    if (ev.getY() >= mStartY) {
                        setZoom(delta);
                        return true;
                    }
                    // 推回原高以上：结束放大，把手势还给 ScrollView 滚动
                    restoreHeights();
                    isZooming = false;
                    mStartY = ev.getY();
                    sendCopy(ev, MotionEvent.ACTION_DOWN);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isZooming) {
                    isZooming = false;
                    // Release or cancel while zooming starts the spring-back and consumes the
                    // event, so children never see the end of this gesture.
                    zoomBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendCopy(MotionEvent ev, int action) {
        // The copy is dispatched to ScrollView's own handling, skipping the zoom logic in this
        // class, and then recycled, so the original event stays untouched.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    /**
     * 头部比原高多出 delta 像素
     */
    private void setZoom(int delta) {
        setHeight(mHeaderView, mHeaderOriginHeight + delta);
        if (mZoomView != mHeaderView) {
            setHeight(mZoomView, mZoomOriginHeight + delta);
        }
        if (mPullZoomListener != null) {
            // Reports both the original and the current header height on every step, including
            // each animation frame.
            mPullZoomListener.onPullZoom(mHeaderOriginHeight, mHeaderOriginHeight + delta);
        }
    }

    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 还原布局里原来的高度写法（如 wrap_content）
     */
    private void restoreHeights() {
        setHeight(mHeaderView, mHeaderOriginParam);
        if (mZoomView != mHeaderView) {
            setHeight(mZoomView, mZoomOriginParam);
        }
    }

    private void zoomBack() {
        // Growth is read from the header's current param height. Math.max keeps the animation from
        // starting below 0 if the height is already under the original.
        int delta = mHeaderView.getLayoutParams().height - mHeaderOriginHeight;
        mAnimator = ValueAnimator.ofInt(Math.max(delta, 0), 0);
        mAnimator.setDuration(mZoomTime);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Set per animator. A spring-back cancelled by a new pull must not restore heights or
            // report onZoomFinish.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Restores the original param values rather than calling setZoom(0), so
                // WRAP_CONTENT or MATCH_PARENT heights come back.
                restoreHeights();
                if (mPullZoomListener != null) {
                    mPullZoomListener.onZoomFinish();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a separate zoom view moves; moving it by half the scroll offset, for example 100 px
        // of scroll to 50 px, makes it appear to lag behind the content.
        if (isParallax && mZoomView != null && mZoomView != mHeaderView && t >= 0) {
            mZoomView.setTranslationY(t / 2f);
        }
    }

    public interface OnPullZoomListener {
        void onPullZoom(int originHeight, int currentHeight);

        void onZoomFinish();
    }
}
