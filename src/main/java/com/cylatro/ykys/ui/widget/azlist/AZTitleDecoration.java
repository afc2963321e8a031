/*
 * Gets each position's group letter through letterAt, which returns null unless the adapter
 * implements SortLettersProvider and the position is in range. getItemOffsets reserves one title
 * height above each group's first item. onDraw paints the title into that gap behind the items,
 * and onDrawOver paints the title of the first visible child's group at the top, over the items.
 * Positions with a null or empty letter get neither a gap nor a title.
 */
package com.cylatro.ykys.ui.widget.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * A-Z 列表的分组标题：每组第一项上方画一条字母标题，列表顶部的标题悬停，下一组上来时把它顶走。
 * 分组字母取自实现了 {@link SortLettersProvider} 的 adapter；别的 adapter 不画标题
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {
    /**
     * The paints copy the colours and text size once in the constructor; mItemHeight and
     * mTextPadding are read again on every layout and draw.
     */
    private final TitleAttributes mAttributes;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public AZTitleDecoration(TitleAttributes attributes) {
        mAttributes = attributes;
        mBackgroundPaint.setColor(attributes.mBackgroundColor);
        mTextPaint.setColor(attributes.mTextColor);
        mTextPaint.setTextSize(attributes.mTextSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isGroupFirst(parent, position)) {
            outRect.set(0, mAttributes.mItemHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupFirst(parent, position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Decoration insets lie outside the margins, so the title band sits directly above
                // the top margin, in the gap from getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mAttributes.mItemHeight, letterAt(parent, position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // The first attached child is taken as the topmost item, and its group's title is the one
        // kept pinned.
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String letter = letterAt(parent, position);
        if (TextUtils.isEmpty(letter)) {
            return;
        }
        int top = parent.getPaddingTop();
        // 当前组最后一项滑出时，悬停标题跟着被下一组顶上去
        String next = letterAt(parent, position + 1);
        // Example: title height 24 px, top padding 0, and the first item's bottom at 10 px with
        // the next item starting a new group. top becomes 10 - 24 = -14, so only the lower 10 px
        // of the pinned title show, and it sits right on the next group's title.
        if (next != null && !letter.equals(next) && first.getBottom() < top + mAttributes.mItemHeight) {
            top = first.getBottom() - mAttributes.mItemHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, letter);
    }

    private void drawTitle(Canvas c, int left, int right, int top, String letter) {
        c.drawRect(left, top, right, top + mAttributes.mItemHeight, mBackgroundPaint);
        mTextPaint.getTextBounds(letter, 0, letter.length(), mTextBounds);
        // getTextBounds gives the glyph height; adding half of it to the band centre puts the
        // glyphs vertically centred.
        float y = top + mAttributes.mItemHeight / 2f + mTextBounds.height() / 2f;
        c.drawText(letter, left + mAttributes.mTextPadding, y, mTextPaint);
    }

    private boolean isGroupFirst(RecyclerView parent, int position) {
        String letter = letterAt(parent, position);
        if (TextUtils.isEmpty(letter)) {
            return false;
        }
        // A group starts at position 0, or where the letter differs from the previous one; a null
        // previous letter also counts as different.
        return position == 0 || !letter.equals(letterAt(parent, position - 1));
    }

    private String letterAt(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof SortLettersProvider) || position < 0 || position >= adapter.getItemCount()) {
            return null;
        }
        return ((SortLettersProvider) adapter).getSortLetters(position);
    }

    /**
     * 给出第 position 项所在分组字母的 adapter
     */
    public interface SortLettersProvider {
        String getSortLetters(int position);
    }

    /**
     * 标题的尺寸和颜色
     */
    public static class TitleAttributes {
        int mItemHeight;
        int mTextPadding;
        float mTextSize;
        int mTextColor = Color.parseColor("#333333");
        int mBackgroundColor = Color.parseColor("#F2F2F2");

        public TitleAttributes(Context context) {
            // The dp and sp sizes are converted once, using this context's display density.
            mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
            mTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        }
    }
}
