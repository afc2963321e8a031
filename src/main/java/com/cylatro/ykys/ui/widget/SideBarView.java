/*
 * Draws the 27 index letters evenly over the view height and maps the touch Y to one of them.
 * mChoose holds the highlighted letter while a finger is down and goes back to -1 on up or cancel.
 * onDraw reads mChoose to colour and bold that letter. Down, move, up and cancel are all consumed,
 * so the view keeps the whole gesture.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的 A-Z（及 #）字母条。按下报 onLetterSelected，滑到另一个字母报 onLetterChanged，
 * 抬起报 onLetterReleased，参数都是手指所在的字母
 */
public class SideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the letter under the finger, or -1 when no touch is active.
     */
    private int mChoose = -1;
    private LetterSelectListener mListener;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the text in its slot: ascent is negative, so subtracting half of descent
            // plus ascent moves the baseline below the slot centre by half the text height.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 px and y = 110 gives 110 / 540 * 27 = 5.5, truncated to 5, which is
        // "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Moves above the top or below the bottom still arrive while dragging; they clamp to "A"
        // or "#".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mChoose = index;
                if (mListener != null) {
                    mListener.onLetterSelected(LETTERS[index]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    // Reports the highlighted letter, or the letter under the finger when no down
                    // has set one.
                    mListener.onLetterReleased(LETTERS[mChoose < 0 ? index : mChoose]);
                }
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }
}
