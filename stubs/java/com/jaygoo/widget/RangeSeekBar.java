/*
 * Keeps a min and a max, plus two values clamped into them and swapped if out of order, and draws
 * the track, the span between the values and two thumb circles. A touch picks the nearer thumb; on
 * a tie it picks the left one when touched left of it. It stops the parent from taking the gesture
 * and moves that thumb on each drag step without letting it pass the other. update reports a drag
 * only when a value really changed, but reports setValue and setRange even when nothing moved,
 * with isFromUser false.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for RangeSeekBar (com.jaygoo.widget, not served here): a track between a minimum and a
 * maximum with two thumbs, a left and a right value (left never above right). Dragging a thumb
 * (the nearer one to the touch) moves its value; setValue sets both. Every change is reported to
 * the OnRangeChangedListener, with isFromUser telling a drag from a setValue/setRange.
 */
public class RangeSeekBar extends View {
    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int RANGE_COLOR = 0xFF34D3EB;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackHeight;
    private float mMin = 0, mMax = 100;
    private float mLeft = 0, mRight = 100;
    private OnRangeChangedListener mListener;
    private int mDragging; // 0 无, 1 左, 2 右

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = dp(10);
        mTrackHeight = dp(2);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setRange(float min, float max) {
        mMin = Math.min(min, max);
        mMax = Math.max(min, max);
        setValue(mLeft, mRight);
    }

    public void setValue(float leftValue, float rightValue) {
        update(leftValue, rightValue, false);
    }

    private void update(float left, float right, boolean fromUser) {
        left = Math.max(mMin, Math.min(mMax, left));
        right = Math.max(mMin, Math.min(mMax, right));
        if (left > right) {
            float t = left;
            left = right;
            right = t;
        }
        boolean changed = left != mLeft || right != mRight;
        mLeft = left;
        mRight = right;
        invalidate();
        if (mListener != null && (changed || !fromUser)) mListener.onRangeChanged(this, mLeft, mRight, fromUser);
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float xOf(float value) {
        return mMax == mMin ? trackLeft() : trackLeft() + (value - mMin) / (mMax - mMin) * trackWidth();
    }

    private float valueAt(float x) {
        return mMin + (x - trackLeft()) / trackWidth() * (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(200), widthMeasureSpec);
        int height = resolveSize((int) (2 * mThumbRadius + dp(4)) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float l = xOf(mLeft), r = xOf(mRight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRect(trackLeft(), cy - mTrackHeight / 2, trackLeft() + trackWidth(), cy + mTrackHeight / 2, mPaint);
        mPaint.setColor(RANGE_COLOR);
        canvas.drawRect(l, cy - mTrackHeight / 2, r, cy + mTrackHeight / 2, mPaint);
        for (float x : new float[]{l, r}) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, mThumbRadius - 1, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(TRACK_COLOR);
            canvas.drawCircle(x, cy, mThumbRadius - 1, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float dl = Math.abs(x - xOf(mLeft)), dr = Math.abs(x - xOf(mRight));
                // 两个滑块重合时按触点在哪一侧来选
                mDragging = dl < dr || (dl == dr && x < xOf(mLeft)) ? 1 : 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this, mDragging == 1);
                move(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mDragging != 0) move(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    boolean isLeft = mDragging == 1;
                    mDragging = 0;
                    if (mListener != null) mListener.onStopTrackingTouch(this, isLeft);
                }
                return true;
            default:
                return true;
        }
    }

    private void move(float x) {
        float value = valueAt(x);
        if (mDragging == 1) update(Math.min(value, mRight), mRight, true);
        else update(mLeft, Math.max(value, mLeft), true);
    }
}
