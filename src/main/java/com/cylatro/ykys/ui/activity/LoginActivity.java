/*
 * Login screen with two tab pages, titled by CHANNELS, in a view pager filled by
 * LoginPagerAdapter, and a tab strip above it. initMagicIndicator builds one title per entry in
 * mDataList, and tapping a title switches the pager to that index. Binding the strip to the pager
 * keeps swipes and taps in step.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.LoginPagerAdapter;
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

public class LoginActivity extends BaseActivity {

    private TitleView titleView;
    
    /**
     * getCount returns this list's size, so the number of tabs follows this array.
     */
    private static final String[] CHANNELS = new String[]{"密码登陆", "验证码登陆"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private NoScrollViewPager viewPager;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        initMagicIndicator();
    }

    @Override
    protected void initData() {
        // Hides the title bar's divider line.
        titleView.setLineVisibility(View.GONE);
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
        viewPager = findViewById(R.id.view_pager);
        viewPager.setScroll(true);
        LoginPagerAdapter mExamplePagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the width instead of scrolling them.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                // ColorTransitionPagerTitleView fades between gray and this color as the pager
                // scrolls, and the indicator line below uses the same color.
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
                // With wrap-content mode the line under a tab is as wide as its title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#34D3EB"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the indicator so it follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


}
