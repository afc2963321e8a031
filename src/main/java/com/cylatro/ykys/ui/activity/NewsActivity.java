/*
 * Shows news in four channels. A NewsPagerAdapter supplies the pages of a NoScrollViewPager, and a
 * MagicIndicator tab strip built from CHANNELS is bound to the same pager. Tapping a tab moves the
 * pager, and the binding keeps the highlighted tab and underline in step with swipes. All setup
 * runs from initView; initData is empty and initListener only wires the back button.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.NewsPagerAdapter;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.ui.widget.NoScrollViewPager;
import com.cylatro.ykys.ui.widget.TitleView;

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
 * 艺考新闻
 */
public class NewsActivity extends BaseSwipebackActivity {

    /**
     * Tab titles in display order. Tab index i jumps straight to pager item i, so title i labels
     * page i of NewsPagerAdapter.
     */
    private static final String[] CHANNELS = new String[]{"最新", "院校", "机构", "主页君"};

    private List<String> mDataList = Arrays.asList(CHANNELS);

    private NoScrollViewPager viewPager;
    private TitleView titleView;

    @Override
    protected int getLayout() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        viewPager = findViewById(R.id.view_pager);
        // Keeps up to 4 pages on each side of the current one, so with four channels no page is
        // torn down while switching.
        viewPager.setOffscreenPageLimit(4);
        titleView.setTitleTv("艺考新闻");
        initMagicIndicator();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });
    }

    private void initMagicIndicator() {
        //启动viewpager滑动
        viewPager.setScroll(true);

        //绑定fragment
        NewsPagerAdapter mExamplePagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        // The fragment manager passed in belongs to this Activity, so the channel fragments live
        // as long as it does.
        viewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the title list, so the pager needs at least this many
                // pages for each tab to have a target.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title blends from gray to the selected color as the pager scrolls between
                // neighbouring tabs.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each tab's click jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title text rather than the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#34D3EB"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Sends the pager's scroll and selection events to the indicator; without this the tabs
        // would not follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
