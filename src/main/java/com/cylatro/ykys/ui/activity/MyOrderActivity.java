/*
 * Order list with four status pages. initView finds the views, keeps all pages alive, sets the
 * title and calls initMagicIndicator. That method attaches MyOrderAdapter to the pager and builds
 * a tab strip from mDataList whose titles switch pages when tapped. ViewPagerHelper keeps the
 * strip and the pager in step. Nothing is loaded here; each page supplies its own content.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.MyOrderAdapter;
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
 * 我的订单：全部 / 待付款 / 拼团中 / 拼团成功，对应 MyOrderAdapter 的 OrderFragment_1..4。
 */
public class MyOrderActivity extends BaseSwipebackActivity {

    private static final String[] CHANNELS = new String[]{"全部", "待付款", "拼团中", "拼团成功"};
    /**
     * A fixed-size list view of CHANNELS. Its size of 4 sets the title count, which has to match
     * the number of pages MyOrderAdapter provides.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private NoScrollViewPager viewPager;
    private TitleView titleView;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        viewPager = findViewById(R.id.view_pager);
        // 四页都保留，订单状态通过 EventOrder 在各页之间同步
        viewPager.setOffscreenPageLimit(4);
        titleView.setTitleTv("我的订单");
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
                // Back simply closes the screen; nothing is returned to the caller.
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
        viewPager.setScroll(true);
        // The adapter gets the activity's own fragment manager, so the pages live with this
        // activity.
        viewPager.setAdapter(new MyOrderAdapter(getSupportFragmentManager()));

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 4, one title per channel in CHANNELS order.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title, so each title opens its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The indicator uses the same color as the selected title text.
                indicator.setColors(Color.parseColor("#34D3EB"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding must come after both the navigator and the pager adapter are set.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
