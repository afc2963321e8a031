/*
 * A two-tab screen: a MagicIndicator strip drives a pager filled by YKgroupPagerAdapter, and a
 * back image closes the activity. initView looks up the back image and builds the pager and strip.
 * initListener then attaches the click handler, so it relies on initView having found
 * title_left_img. Titles, the underline and page switching all work from mDataList and the tab
 * index.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.YKgroupPagerAdapter;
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

public class YKGroupActivity extends BaseActivity {

    private ImageView title_left_img;

    /**
     * Two labels, so the strip shows two tabs; label i maps to pager page i.
     */
    private static final String[] CHANNELS = new String[]{"艺考圈", "问答"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private NoScrollViewPager viewPager;

    @Override
    protected int getLayout() {
        return R.layout.activity_yk_group;
    }

    @Override
    protected void initView() {
        title_left_img = findViewById(R.id.title_left_img);
        initMagicIndicator();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        title_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMagicIndicator() {
        viewPager = findViewById(R.id.view_pager);
        YKgroupPagerAdapter mExamplePagerAdapter = new YKgroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);
        // The custom pager is given setScroll(false); switching pages here goes through the title
        // click handlers.
        viewPager.setScroll(false);
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode on, the two tabs each take half the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the label list, so the pager adapter needs a page for
                // every label.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title fades from gray to the selected color as the pager moves onto its
                // page.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the captured final index, so tapping the second title shows page 1.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans only the title text, not the whole tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#34D3EB"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling to the strip so the underline and title colors track the visible
        // page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
