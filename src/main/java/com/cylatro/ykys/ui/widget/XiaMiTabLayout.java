/*
 * Builds one TextView per title in a horizontally scrollable row and drives each tab's scale,
 * colour and boldness from one selection value in applyProgress. setDataList rebuilds the tabs.
 * setupWithViewPager links the pager, so scroll offsets feed applyProgress and a page selection
 * scrolls that tab to the centre. Clicking a tab moves the pager. The two setup calls can come in
 * either order, since each applies the pager's current page once a pager is set.
 */
package com.cylatro.ykys.ui.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏式的页签：选中的标题大而深、其余小而浅，左右滑动 ViewPager 时大小和颜色随滑动比例渐变；
 * 点标题切到对应页
 */
public class XiaMiTabLayout extends HorizontalScrollView {
    private static final float SELECTED_SP = 22f;
    private static final float NORMAL_SP = 16f;
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final LinearLayout mTabContainer;
    /**
     * Kept in the same order as mTabContainer's children, so tab i stands for page i.
     */
    private final List<TextView> mTabs = new ArrayList<>();
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private ViewPager mViewPager;

    public XiaMiTabLayout(Context context) {
        this(context, null);
    }

    public XiaMiTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to the full width when the titles are narrower than the view.
        setFillViewport(true);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataList(ArrayList<String> list) {
        mTabContainer.removeAllViews();
        mTabs.clear();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(list.get(i));
            // 按最大字号排版，未选中的靠缩放变小，滑动时不必重新排版
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, SELECTED_SP);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until setupWithViewPager has been called.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            mTabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mTabs.add(tab);
        }
        applyProgress(mViewPager == null ? 0 : mViewPager.getCurrentItem(), 0);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                applyProgress(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                applyProgress(position, 0);
                // Skips the scroll when the pager has more pages than there are titles.
                if (position < mTabs.size()) {
                    TextView tab = mTabs.get(position);
                    // Puts the tab's centre at the view centre; HorizontalScrollView clamps
                    // out-of-range values, so tabs at the ends stop at the scroll limits.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        applyProgress(viewPager.getCurrentItem(), 0);
    }

    /**
     * position 页选中程度 1 - offset，下一页为 offset，其余为 0
     */
    private void applyProgress(int position, float offset) {
        for (int i = 0; i < mTabs.size(); i++) {
            // Example: position 2 and offset 0.25 give tab 2 a value of 0.75, tab 3 a value of
            // 0.25 and every other tab 0; bold switches once a value passes 0.5.
            float selected = i == position ? 1 - offset : (i == position + 1 ? offset : 0);
            TextView tab = mTabs.get(i);
            // Scale is relative to the 22 sp layout size: 0.75 gives (16 + 6 * 0.75) / 22 = 20.5 /
            // 22 ≈ 0.93, and 0 gives 16 / 22 ≈ 0.73.
            float scale = (NORMAL_SP + (SELECTED_SP - NORMAL_SP) * selected) / SELECTED_SP;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
            // ArgbEvaluator blends each colour channel by the same fraction.
            tab.setTextColor((Integer) mEvaluator.evaluate(selected, NORMAL_COLOR, SELECTED_COLOR));
            tab.getPaint().setFakeBoldText(selected > 0.5f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (TextView tab : mTabs) {
            // Pivots come from the sizes super.onLayout just assigned, so tabs scale around their
            // centres and keep their positions in the row.
            tab.setPivotX(tab.getWidth() / 2f);
            tab.setPivotY(tab.getHeight() / 2f);
        }
    }
}
