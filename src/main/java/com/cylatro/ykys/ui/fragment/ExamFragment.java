/*
 * Builds a screen with a top bar whose height comes from UITools, a search button, and a two-page
 * pager whose titles and underline are drawn by a MagicIndicator navigator. initView sizes the bar
 * and then binds the pager to the indicator, so that title clicks, page changes and the underline
 * stay in step. initListener makes the search button open the search screen.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.ExamPagerAdapter;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.ui.activity.SearchActivity;
import com.cylatro.ykys.ui.widget.NoScrollViewPager;
import com.cylatro.ykys.utils.UITools;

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

public class ExamFragment extends BaseFragment {

    /**
     * Tab titles; their count sets how many titles the navigator draws, so it has to match the
     * pages ExamPagerAdapter supplies for titles and pages to line up.
     */
    private static final String[] CHANNELS = new String[]{"约考", "艺考管家"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private NoScrollViewPager viewPager;
    private RelativeLayout root_top;
    private int topHeight = 0;
    private ImageView img_search;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    protected void initView() {
        root_top = mView.findViewById(R.id.root_top);
        // The height from UITools is written into the existing layout params; the cast requires
        // root_top's parent to be a LinearLayout, or it throws ClassCastException.
        topHeight = UITools.getTopHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);
        initMagicIndicator();
        img_search = mView.findViewById(R.id.img_search);
    }

    @Override
    protected void initListener() {
        //搜索
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void initMagicIndicator() {
        viewPager = mView.findViewById(R.id.view_pager);
        viewPager.setScroll(false);
        // A limit of 3 is more than the two pages, so both pages stay attached once created.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        ExamPagerAdapter mExamplePagerAdapter = new ExamPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mExamplePagerAdapter);
        MagicIndicator magicIndicator = mView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour shifts between gray and the accent colour as the pager scrolls;
                // index is final so that the click listener can capture it and select that page.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                //正常颜色
                simplePagerTitleView.setNormalColor(Color.GRAY);
                //选中颜色
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                //点击监听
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
                // The underline is as wide as the title text and uses the same accent colour as
                // the selected title.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#34D3EB"));
                return linePagerIndicator;
            }
        });
        // Binding after setNavigator lets the pager's scroll and selection events drive the titles
        // and indicator created above.
        magicIndicator.setNavigator(commonNavigator);
        //将viewPager与magicIndicator联系
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
