/*
 * Shows circle search results under two tabs, with one title per CHANNELS entry, over a pager
 * backed by SearchGroupPagerAdapter. A MagicIndicator CommonNavigator draws the titles and a line
 * under the selected one. ViewPagerHelper.bind keeps the indicator in step with swipes, and a
 * click on a title moves the pager. The back icon finishes the activity.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.SearchGroupPagerAdapter;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.ui.widget.NoScrollViewPager;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Function:搜索结果
 */
public class SearchGroupDetailsActivity extends BaseSwipebackActivity  {

    private NoScrollViewPager viewPager;
    /**
     * Tab titles in page order; title i has to match page i of the pager adapter for clicks and
     * highlighting to line up.
     */
    private static final String[] CHANNELS = new String[]{"未加入", "已加入"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    protected int getLayout() {
        return R.layout.activity_search_group_details;
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        initMagicIndicator();
    }

    @Override
    protected void initListener() {

    }


    private void initMagicIndicator() {
        viewPager = findViewById(R.id.view_pager);
        // Turns on swiping between pages for this pager.
        viewPager.setScroll(true);
        // Keeps up to five pages on each side of the current one alive; with two tabs, that covers
        // both pages, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        SearchGroupPagerAdapter mExamplePagerAdapter = new SearchGroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode makes the titles share the indicator's width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mDataList is set from CHANNELS when the object is built, so this returns 2.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setTextSize(16.0f);
                // The normal and selected colours are both black, so the colour transition shows
                // no change and only the line marks the selected tab.
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's listener jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The line's width follows the title text rather than the full tab cell.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#34D3EB"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding happens after the navigator is set, so the pager's scroll and selection events
        // drive the indicator from then on.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


}
