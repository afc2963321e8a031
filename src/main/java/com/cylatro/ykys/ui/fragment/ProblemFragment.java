/*
 * Hosts a question screen with two swipeable tabs and a button that opens PostProblemActivity.
 * initView builds the pager and the tab strip, and initListener wires the post button.
 * ViewPagerHelper.bind links the strip and the pager, so a swipe moves the highlight and a tap on
 * a title sets the page. The tab titles come from CHANNELS, and ProblemPagerAdapter supplies the
 * pages through the child fragment manager.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.ProblemPagerAdapter;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.ui.activity.PostProblemActivity;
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
 * 功能：问题
 */

public class ProblemFragment extends BaseFragment {

    private static final String[] CHANNELS = new String[]{"最热", "最新"};
    /**
     * Fixed-size list view of CHANNELS. Its size sets the number of titles, and each title's index
     * is the page it selects.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private NoScrollViewPager viewPager;
    private TextView bt_post;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problem;
    }

    @Override
    protected void initView() {
        bt_post = mView.findViewById(R.id.bt_post);
        initMagicIndicator();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        bt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(mContext, PostProblemActivity.class));
            }
        });
    }

    /**
     * Called from initView, so viewPager is set before initListener or any title click runs.
     */
    private void initMagicIndicator() {

        viewPager = mView.findViewById(R.id.view_pager);
        // Enables swiping on the custom pager so the user can move between tabs by dragging as
        // well as by tapping titles.
        viewPager.setScroll(true);
        viewPager.setOffscreenPageLimit(3);

        // Uses the child fragment manager so the page fragments are kept and restored as children
        // of this fragment.
        ProblemPagerAdapter mExamplePagerAdapter = new ProblemPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator = mView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title blends between gray and the selected colour as the pager scrolls,
                // following the indicator.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index maps a title straight to the page with the same
                        // position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(Color.parseColor("#34D3EB"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Without this binding, scroll and selection events from the pager would not reach the
        // strip, and the highlight would not follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }
}
