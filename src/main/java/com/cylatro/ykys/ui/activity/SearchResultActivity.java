/*
 * Shows search results under five tabs over a pager backed by SearchPagerAdapter, with one title
 * per CHANNELS entry, a line under the selected one, and title clicks and swipes kept in step. The
 * activity registers with the default EventBus in initView and unregisters in onDestroy. While
 * registered, a MessageEvent whose text matches one of three tab titles switches the pager to that
 * tab. The title bar's left icon closes the screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.SearchPagerAdapter;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.MessageEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:搜索结果
 */
public class SearchResultActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    private NoScrollViewPager viewPager;
    /**
     * Titles in page order; Event hardcodes indices 1 to 3 for "用户", "院校" and "机构", so reordering
     * this array means updating those indices too.
     */
    private static final String[] CHANNELS = new String[]{"综合", "用户", "院校", "机构", "帖子"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    protected int getLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; the bus delivers to Event only between the two
        // calls.
        EventBus.getDefault().register(this);
        titleView = findViewById(R.id.titleView);
        initMagicIndicator();
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("搜索结果");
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

    //接收event事件传递来的值，根据值切换到对应页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Runs on the main thread, as the subscription requires, so the pager can be changed
        // directly. For example, "机构" selects index 3, the fourth tab. A null message, or any
        // other text including "综合" and "帖子", leaves the current page unchanged.
        if (messageEvent.getMessage() != null && messageEvent.getMessage().equals("用户")) {
            viewPager.setCurrentItem(1);
        } else if (messageEvent.getMessage() != null && messageEvent.getMessage().equals("院校")) {
            viewPager.setCurrentItem(2);
        } else if (messageEvent.getMessage() != null && messageEvent.getMessage().equals("机构")) {
            viewPager.setCurrentItem(3);
        }

    }


    private void initMagicIndicator() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setScroll(true);
        // If the adapter has one page per title, a limit of five keeps all five alive once
        // created, so a page switch from a click or an event does not rebuild it.
        viewPager.setOffscreenPageLimit(5);
        SearchPagerAdapter mExamplePagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode makes the five titles share the indicator's width evenly.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mDataList always holds the five CHANNELS titles here, so this returns 5.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setTextSize(16.0f);
                // The normal and selected colours are both black, so the selected tab is marked
                // only by the line.
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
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
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The line's width follows the title text rather than the full tab cell.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#34D3EB"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding after setNavigator lets the pager's scroll and selection events, including those
        // from Event, move the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still registered, so the default bus stops holding this activity
        // and sends it no more events after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
