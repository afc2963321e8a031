package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator (not served here): a rounded line at the bottom
 * under the current title that slides (and changes colour) between titles as the pager moves.
 * In MODE_WRAP_CONTENT the line is as wide as the title's text; otherwise as wide as the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final float mLineHeight;
    private int mMode;
    private int[] mColors = new int[0];
    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setColors(int... colors) {
        mColors = colors == null ? new int[0] : colors;
        invalidate();
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Any mode other than MODE_WRAP_CONTENT is drawn as wide as the title here. MagicIndicator's
     * MODE_EXACTLY, a fixed line width, is not honoured.
     */
    private float left(View v) {
        if (mMode == MODE_WRAP_CONTENT && v instanceof TextView) {
            TextView tv = (TextView) v;
            float textWidth = tv.getPaint().measureText(String.valueOf(tv.getText())) * v.getScaleX();
            return v.getLeft() + (v.getWidth() - textWidth) / 2f;
        }
        return v.getLeft();
    }

    private float right(View v) {
        return v.getLeft() + v.getRight() - left(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews.isEmpty() || mColors.length == 0) return;
        int count = mTitleViews.size();
        int cur = Math.max(0, Math.min(mPosition, count - 1));
        int next = Math.min(cur + 1, count - 1);
        View a = mTitleViews.get(cur);
        View b = mTitleViews.get(next);
        float l = left(a) + (left(b) - left(a)) * mOffset;
        float r = right(a) + (right(b) - right(a)) * mOffset;
        int colorA = mColors[cur % mColors.length];
        int colorB = mColors[next % mColors.length];
        mPaint.setColor((Integer) EVALUATOR.evaluate(mOffset, colorA, colorB));
        mLineRect.set(l, getHeight() - mLineHeight, r, getHeight());
        // The ends are always rounded by half the line height. MagicIndicator's round radius
        // defaults to zero, which gives square ends.
        canvas.drawRoundRect(mLineRect, mLineHeight / 2, mLineHeight / 2, mPaint);
    }
}
