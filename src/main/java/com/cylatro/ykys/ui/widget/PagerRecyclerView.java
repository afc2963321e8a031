/*
 * Horizontal list that snaps to the nearest item when scrolling stops and keeps horizontal drags
 * from being taken by its parent. On down it blocks the parent from intercepting, on move it lifts
 * the block once the finger has gone mostly vertical past the touch slop, and on up or cancel it
 * lifts the block. Every event then goes on to the normal RecyclerView dispatch.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向一页页吸附的 RecyclerView（放在纵向列表的头部里）：停下时对齐到最近的一项，
 * 横向拖动时不让外层纵向容器抢走手势
 */
public class PagerRecyclerView extends RecyclerView {
    private float mDownX, mDownY;
    /**
     * Smallest movement in pixels that counts as a drag; vertical motion below it never hands the
     * gesture back.
     */
    private final int mTouchSlop;

    public PagerRecyclerView(Context context) {
        this(context, null);
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Ties stay horizontal: with dy equal to dx the parent remains blocked, and once
                // lifted the block is not set again until the next down.
                if (dy > mTouchSlop && dy > dx) {
                    // 纵向手势还给外层
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
