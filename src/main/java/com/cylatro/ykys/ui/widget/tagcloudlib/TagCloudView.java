/*
 * Lays out every adapter view at the center of a ViewGroup and places it on a rotating unit sphere
 * using translation, scale and alpha. rebuild creates the views and their sphere points.
 * applyPositions projects each point, scaling depth from z, and re-sorts the drawing order so
 * nearer views draw on top. A 16 ms self-posting runnable rotates the sphere by the current speed
 * and eases the speed back toward auto-rotation. Touch handling takes over after the slop, rotates
 * by finger distance divided by radius, and leaves the last step as the speed that run keeps
 * applying.
 */
package com.cylatro.ykys.ui.widget.tagcloudlib;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 3D 球形标签云：adapter 的每个标签均匀分布在球面上，球慢慢自转；手指拖动时跟着转，
 * 松手后按拖动方向继续转并慢慢回到自转速度。越靠前的标签越大越不透明，并画在上层。
 * 标签的主题色按 getPopularity 在浅、深两色之间取，交给 adapter 的 onThemeColorChanged。
 */
public class TagCloudView extends ViewGroup implements Runnable {
    /**
     * Radians added about each axis per tick when no drag speed remains.
     */
    private static final float AUTO_SPEED = 0.004f;   //自转，弧度/帧
    private static final int FRAME = 16;
    private static final int LIGHT_COLOR = Color.parseColor("#B0B0C0");
    private static final int DARK_COLOR = Color.parseColor("#FFFFFF");

    private TagsAdapter mAdapter;
    private float[][] mPoints = new float[0][];    //每个标签的 x, y, z（单位球）
    /**
     * Child indices sorted by ascending z; getChildDrawingOrder reads it so the nearest tag is
     * drawn last.
     */
    private Integer[] mOrder = new Integer[0];     //按 z 从后到前的绘制顺序
    private float mSpeedX = AUTO_SPEED, mSpeedY = AUTO_SPEED;
    private float mLastX, mLastY, mDownX, mDownY;
    private boolean isDragging = false;
    private final int mTouchSlop;
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Needed so getChildDrawingOrder is consulted at all; without it, children draw in add
        // order regardless of depth.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(TagsAdapter adapter) {
        mAdapter = adapter;
        // Any later data change rebuilds all views and resets every point to its spiral position.
        mAdapter.setOnDataSetChangeListener(new TagsAdapter.OnDataSetChangeListener() {
            @Override
            public void onChange() {
                rebuild();
            }
        });
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // A null adapter or zero count leaves empty arrays, so rotation and drawing-order lookup
        // skip all work.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mPoints = new float[count][];
        mOrder = new Integer[count];
        for (int i = 0; i < count; i++) {
            // 球面上的均匀分布（黄金螺线）
            double phi = Math.acos(-1 + (2.0 * i + 1) / count);
            double theta = Math.sqrt(count * Math.PI) * phi;
            mPoints[i] = new float[]{(float) (Math.cos(theta) * Math.sin(phi)),
                    (float) (Math.sin(theta) * Math.sin(phi)), (float) Math.cos(phi)};
            mOrder[i] = i;
            View view = mAdapter.getView(getContext(), i, this);
            // Popularity is clamped to 0..4, and a quarter of it picks the color. For example, 2
            // gives the midpoint between the light and dark colors.
            int popularity = Math.max(0, Math.min(4, mAdapter.getPopularity(i)));
            mAdapter.onThemeColorChanged(view, (Integer) mEvaluator.evaluate(popularity / 4f, LIGHT_COLOR, DARK_COLOR));
            addView(view);
        }
        applyPositions();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // AT_MOST lets each tag size to its content, but never beyond this view.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 全部摆在中心，位置靠 translation 表现
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
        applyPositions();
    }

    /**
     * Leaves room for the largest child. For example, a 600×400 view with a 100 px tag gives
     * radius 150.
     */
    private float radius() {
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxChild = Math.max(maxChild, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
        }
        return Math.max(0, (Math.min(getWidth(), getHeight()) - maxChild) / 2f);
    }

    private void applyPositions() {
        float radius = radius();
        for (int i = 0; i < getChildCount() && i < mPoints.length; i++) {
            View child = getChildAt(i);
            float[] p = mPoints[i];
            // Maps z from −1..1 to 0..1. At z = 0, depth is 0.5, scale is 0.75 and alpha is 0.65.
            float depth = (p[2] + 1) / 2;   //0 最远，1 最近
            child.setTranslationX(p[0] * radius);
            child.setTranslationY(p[1] * radius);
            float scale = 0.5f + 0.5f * depth;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(0.3f + 0.7f * depth);
        }
        Arrays.sort(mOrder, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(mPoints[a][2], mPoints[b][2]);
            }
        });
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Falls back to natural order while the child count and mOrder disagree, so no
        // out-of-range index is returned.
        return i < mOrder.length && childCount == mOrder.length ? mOrder[i] : i;
    }

    /**
     * 绕 x 轴转 ax、绕 y 轴转 ay（弧度）
     */
    private void rotate(float ax, float ay) {
        // Each point is rotated about x by ax first, then about y by ay using the new z; the
        // points are changed in place.
        double sx = Math.sin(ax), cx = Math.cos(ax), sy = Math.sin(ay), cy = Math.cos(ay);
        for (float[] p : mPoints) {
            float y = (float) (p[1] * cx - p[2] * sx);
            float z = (float) (p[1] * sx + p[2] * cx);
            float x = (float) (p[0] * cy + z * sy);
            p[2] = (float) (-p[0] * sy + z * cy);
            p[0] = x;
            p[1] = y;
        }
        applyPositions();
    }

    @Override
    public void run() {
        // Rotation pauses while a finger is dragging, but the runnable keeps reposting either way.
        if (!isDragging && mPoints.length > 0) {
            rotate(mSpeedX, mSpeedY);
            // 拖动留下的速度逐渐回落到自转速度
            mSpeedX = AUTO_SPEED + (mSpeedX - AUTO_SPEED) * 0.95f;
            mSpeedY = AUTO_SPEED + (mSpeedY - AUTO_SPEED) * 0.95f;
        }
        postDelayed(this, FRAME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a re-attach from starting a second 16 ms loop.
        removeCallbacks(this);
        postDelayed(this, FRAME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // DOWN only records positions; interception happens once either axis moves past
                // the slop, so taps still reach the tag views.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    isDragging = true;
                    // Stops a parent scroller from taking the gesture once the sphere is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                // DOWN reaches here directly when no child consumed it, so dragging starts at
                // once.
                isDragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Floor of 1 avoids dividing by zero before layout. For example, 30 px at radius
                // 150 rotates by 0.2 rad.
                float radius = Math.max(radius(), 1);
                float ay = (ev.getX() - mLastX) / radius;
                float ax = -(ev.getY() - mLastY) / radius;
                rotate(ax, ay);
                // The last step's angles become the speed that run keeps applying after release.
                mSpeedX = ax;
                mSpeedY = ay;
                mLastX = ev.getX();
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
