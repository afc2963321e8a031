/*
 * Builds a registration screen with two tabbed pages. initView finds the title bar and wires a
 * ViewPager, fed by RegisteredrAdapter through the support fragment manager, to a MagicIndicator
 * tab strip whose titles come from CHANNELS. ViewPagerHelper.bind keeps the strip and the pager in
 * step both ways: swipes move the indicator, and title taps move the pager. initData and
 * initListener then adjust the title bar and make its left image close the activity.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.RegisteredrAdapter;
import com.cylatro.ykys.base.BaseActivity;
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

public class RegisteredNewActivity extends BaseActivity {

    private NoScrollViewPager viewPager;
    private TitleView titleView;

    @Override
    protected int getLayout() {
        return R.layout.activity_registered_new;
    }

    @Override
    protected void initView() {
        titleView=findViewById(R.id.titleView);
        initMagicIndicator();
    }

    @Override
    protected void initData() {
        // 8 is the value of View.GONE, passed here as the visibility for the title bar's line.
        titleView.setLineVisibility(8);
    }

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                // Only the left image has behavior; the right image and right text callbacks do
                // nothing.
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


    /**
     * Tab labels in page order; label i belongs to pager page i, because tapping a title calls
     * setCurrentItem with that same index.
     */
    private static final String[] CHANNELS = new String[]{"账号注册", "快捷注册"};
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, so getCount always reports its
     * length of two.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private void initMagicIndicator() {
        viewPager =findViewById(R.id.view_pager);
        viewPager.setScroll(true);
        RegisteredrAdapter mExamplePagerAdapter = new RegisteredrAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator =findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode makes the titles share the indicator's width evenly instead of laying them
        // out in a scrolling row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the gray normal color and the
                // selected color as the pager scrolls between pages.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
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
                // MODE_WRAP_CONTENT sizes the underline to the width of the selected title's text
                // rather than the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#34D3EB"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, which passes them
        // to the navigator set just above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
