/*
 * Hosts a two-page view pager under a tab strip built from CHANNELS. initView finds the title bar
 * and pager, then calls initMagicIndicator, which gives the pager its adapter and builds a
 * CommonNavigator. The navigator makes one colored title per entry of mDataList plus a line
 * indicator, and it is bound to the pager so swipes and tab taps stay in step. Tapping the title
 * bar's left image closes the screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.ContestPagerAdapter;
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
 * 比赛（首页入口），两个频道由 ContestPagerAdapter 提供
 */
public class ContestActivity extends BaseSwipebackActivity {

    /**
     * 频道标题，顺序与 ContestPagerAdapter 的页一致
     */
    private static final String[] CHANNELS = new String[]{"进行中", "已结束"};
    /**
     * Arrays.asList wraps the array as a fixed-size list. getCount reads its size as the tab
     * count, and getTitleView reads each label by index.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private NoScrollViewPager viewPager;
    private TitleView titleView;

    @Override
    protected int getLayout() {
        return R.layout.activity_contest;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        viewPager = findViewById(R.id.view_pager);
        // Keeps up to two pages on either side of the current one alive. With two channels, both
        // fragments stay created while switching.
        viewPager.setOffscreenPageLimit(2);
        titleView.setTitleTv("比赛");
        // Must run after viewPager is assigned above, because initMagicIndicator sets the pager's
        // adapter and binds the indicator to it.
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
        viewPager.setAdapter(new ContestPagerAdapter(getSupportFragmentManager()));

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // 只有两个频道，平分宽度
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colors as
                // the pager scrolls, so a tab's color follows a partial swipe.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                // index is final so the listener captures the tab position. Tapping tab 1 calls
                // setCurrentItem(1), and the binding below then moves the indicator.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the title text, not to the whole
                // equal-width tab cell that adjust mode creates.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Uses the same color string as the selected title, so the underline matches the
                // active tab text.
                indicator.setColors(Color.parseColor("#34D3EB"));
                return indicator;
            }
        });

        // The navigator is attached first, so the pager scroll events that ViewPagerHelper.bind
        // forwards have a navigator to drive.
        magicIndicator.setNavigator(commonNavigator);
        //将viewPager与magicIndicator联系
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
