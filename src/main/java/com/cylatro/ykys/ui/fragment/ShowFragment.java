/*
 * Hosts a pager of child fragments and keeps a row of four text buttons in step with it. A button
 * click calls setPosition with true, which restyles the buttons and moves the pager. A swipe fires
 * onPageSelected, which calls setPosition with false, so only the styles change. Each button is
 * matched to a page by its index in mList, so the add order in initView decides the mapping.
 * initMagicIndicator builds a second kind of tab strip from the channel titles and binds it to the
 * same pager.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.ShowPagerAdapter;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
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

public class ShowFragment extends BaseFragment implements View.OnClickListener {

    /**
     * CHANNELS is static, so it is set before this instance field even though it is declared
     * below. Arrays.asList gives a fixed-size list with one title per tab built in
     * initMagicIndicator.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private static final String[] CHANNELS = new String[]{"热门", "关注", "新鲜", "附近"};

    private NoScrollViewPager mViewPager;

    private TextView bt_1, bt_2, bt_3, bt_4;
    /**
     * setPosition treats index i in this list as page i, so the list must keep the same order as
     * the pager's pages.
     */
    private List<TextView> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show;
    }

    @Override
    protected void initView() {
        bt_1 = mView.findViewById(R.id.bt_1);
        bt_2 = mView.findViewById(R.id.bt_2);
        bt_3 = mView.findViewById(R.id.bt_3);
        bt_4 = mView.findViewById(R.id.bt_4);

        // bt_1 to bt_4 are added in order, so they map to pages 0 to 3.
        mList.add(bt_1);
        mList.add(bt_2);
        mList.add(bt_3);
        mList.add(bt_4);

        mViewPager = mView.findViewById(R.id.view_pager);

        mViewPager.setScroll(true);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby pages does not destroy and recreate their fragments.
        mViewPager.setOffscreenPageLimit(4);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // host activity.
        ShowPagerAdapter mExamplePagerAdapter = new ShowPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mExamplePagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_4.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes false because the pager has already moved; true would call setCurrentItem
                // again on the page that was just selected.
                setPosition(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fetches the pager again, gives it a fresh adapter, then attaches a MagicIndicator. Its
     * CommonNavigator draws one colour-fading title per mDataList entry, and ViewPagerHelper.bind
     * forwards pager scroll and selection events to the indicator.
     */
    private void initMagicIndicator() {
        mViewPager = mView.findViewById(R.id.view_pager);

        mViewPager.setScroll(true);
        mViewPager.setOffscreenPageLimit(4);
        ShowPagerAdapter mExamplePagerAdapter = new ShowPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mExamplePagerAdapter);

        MagicIndicator magicIndicator = mView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the strip width instead of letting them
        // scroll.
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
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the title text rather than to the whole
                // tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // The bind call makes the indicator follow swipes as well as title clicks.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its page index from 0 to 3; clicks from any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.bt_1:
                setPosition(0, true);
                break;
            case R.id.bt_2:
                setPosition(1, true);
                break;
            case R.id.bt_3:
                setPosition(2, true);
                break;
            case R.id.bt_4:
                setPosition(3, true);
                break;
        }
    }

    /**
     * The button at position gets white text and the bg_show_bt background, and every other button
     * gets gary99 text and bg_show_bt_no. With a position outside 0 to 3, every button shows as
     * unselected.
     */
    private void setPosition(int position, boolean isSelect) {
        for (int i = 0; i < mList.size(); i++) {
            if (i == position) {
                mList.get(i).setTextColor(getResources().getColor(R.color.white));
                mList.get(i).setBackgroundResource(R.drawable.bg_show_bt);
            } else {
                mList.get(i).setTextColor(getResources().getColor(R.color.gary99));
                mList.get(i).setBackgroundResource(R.drawable.bg_show_bt_no);
            }
        }
        // Only button clicks pass true, so the pager moves here only when the change did not come
        // from the pager itself.
        if (isSelect) {
            mViewPager.setCurrentItem(position);
        }
    }

}
