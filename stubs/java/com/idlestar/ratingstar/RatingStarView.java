/*
 * Draws five stars in a row. The empty colour goes underneath, and the fill colour is clipped from
 * the left up to the rating, so a rating of 3.5 fills three stars and half of the fourth.
 * setRating clamps to 0..5 and redraws. Measuring asks for 14dp stars with gaps a quarter of that
 * size.
 */
package com.idlestar.ratingstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for AndroidRatingStar's RatingStarView (com.idlestar.ratingstar, not served here):
 * draws five stars, filled from the left up to the rating (fractions fill part of a star).
 */
public class RatingStarView extends View {
    private static final int STARS = 5;
    private static final int FILL_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mRating;

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        int gap = size / 4;
        int width = resolveSize(getPaddingLeft() + getPaddingRight() + STARS * size + (STARS - 1) * gap, widthMeasureSpec);
        int height = resolveSize(getPaddingTop() + getPaddingBottom() + size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // 星的边长取高度，但五颗星和间隔要放得下
        float size = Math.min(h, w / (STARS + (STARS - 1) / 4f));
        if (size <= 0) return;
        float gap = size / 4f;
        float top = getPaddingTop() + (h - size) / 2f;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            starPath(left, top, size);
            mPaint.setColor(EMPTY_COLOR);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(FILL_COLOR);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    /** 以 (left, top) 为左上角、边长 size 的正方形内的五角星 */
    private void starPath(float left, float top, float size) {
        mStar.reset();
        float cx = left + size / 2f, cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (k == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
    }
}
