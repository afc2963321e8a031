/*
 * Hosts three fixed tabs over a pager whose pages come from TaiciPagerAdapter, with a
 * MagicIndicator tab strip above it. initView builds everything once through initMagicIndicator,
 * and initData and initListener add nothing. A CommonNavigatorAdapter reading mDataList produces
 * each tab title and the underline. ViewPagerHelper.bind keeps the strip's selection in step with
 * the pager.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.TaiciPagerAdapter;
import com.cylatro.ykys.base.BaseActivity;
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

public class TaiciActivity extends BaseActivity {

    /**
     * Tab labels in display order; label i corresponds to pager page i.
     */
    private static final String[] CHANNELS = new String[]{"自备稿件", "台词", "新闻稿件"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private NoScrollViewPager viewPager;

    @Override
    protected int getLayout() {
        return R.layout.activity_taici;
    }

    @Override
    protected void initView() {
        initMagicIndicator();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    private void initMagicIndicator() {
        viewPager = findViewById(R.id.view_pager);
        TaiciPagerAdapter mExamplePagerAdapter = new TaiciPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);
        // setScroll(false) is passed to the custom pager; page changes on this screen come from
        // the title click handlers below.
        viewPager.setScroll(false);
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode makes the tabs share the strip's width instead of scrolling, so with three
        // labels each tab takes a third.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count comes from the label list, so adding a label adds a tab and the pager
                // adapter has to supply a matching page.
                return mDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the title text rather than to the full
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#34D3EB"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between gray and the selected color as the
                // pager scrolls between tabs.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click handler can capture it; tapping a title
                        // jumps to the page at the same position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline and title colors follow the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
