/*
 * Hosts the home screen: a top bar sized from UITools, a search entry, and a three-page pager
 * driven by a XiaMiTabLayout that is fed the tab titles. initView registers with the default
 * EventBus, and initData builds the tabs and the pager. Event then jumps to the third page when a
 * matching message arrives, and onDestroy unregisters. initMagicIndicator3 builds the same pager
 * with a MagicIndicator navigator over CHANNELS instead of the tab layout.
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
import com.cylatro.ykys.adapter.ViewPagerAdapter.ExamplePagerAdapter;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.ui.activity.SearchActivity;
import com.cylatro.ykys.ui.widget.MySimplePagerTitleView;
import com.cylatro.ykys.ui.widget.NoScrollViewPager;
import com.cylatro.ykys.ui.widget.ScaleTransitionPagerTitleView;
import com.cylatro.ykys.ui.widget.XiaMiTabLayout;
import com.cylatro.ykys.utils.UITools;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    /**
     * Titles for the MagicIndicator setup; initData builds its own list with the same three
     * entries for the tab layout.
     */
    private static final String[] CHANNELS = new String[]{"推荐", "问答", "艺生show"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private NoScrollViewPager mViewPager;
    private RelativeLayout root_top;
    private int topHeight = 0;
    private RelativeLayout view_search;
    private ImageView img_search;

    /**
     * Tab titles handed to viewpager_tab; the list is cleared before refilling, so a repeat call
     * of initData does not duplicate them.
     */
    private ArrayList<String> list = new ArrayList<>();
    private XiaMiTabLayout viewpager_tab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; Event can only be delivered while this
        // registration holds.
        EventBus.getDefault().register(this);
        img_search = mView.findViewById(R.id.img_search);
        view_search = mView.findViewById(R.id.view_search);
    }

    @Override
    protected void initListener() {
        //搜索
        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        root_top = mView.findViewById(R.id.root_top);
        // Sets the bar height from UITools; the cast requires root_top's parent to be a
        // LinearLayout.
        topHeight = UITools.getTopHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);

        list.clear();
        list.add("推荐");
        list.add("问答");
        list.add("艺生show");
        viewpager_tab = mView.findViewById(R.id.viewpager_tab);
        viewpager_tab.setDataList(list);
        mViewPager = mView.findViewById(R.id.view_pager);
        // A limit of 3 covers all three pages, so none of them is torn down when the user moves
        // between tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setScroll(true);
        ExamplePagerAdapter mExamplePagerAdapter = new ExamplePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The adapter is set before the tab layout is linked, and the pager then starts on index
        // 0.
        viewpager_tab.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Same top bar and pager setup as initData, but the titles come from CHANNELS through a
     * CommonNavigator with scaling title views at text size 25.
     */
    private void initMagicIndicator3() {
        root_top = mView.findViewById(R.id.root_top);
        topHeight = UITools.getTopHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);
        mViewPager = mView.findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setScroll(true);
        ExamplePagerAdapter mExamplePagerAdapter = new ExamplePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mExamplePagerAdapter);
        MagicIndicator magicIndicator = mView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MySimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(25);
                //正常颜色
                simplePagerTitleView.setNormalColor(Color.parseColor("#616161"));
                //选中颜色
                simplePagerTitleView.setSelectedColor(Color.parseColor("#616161"));
                //点击监听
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
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // A transparent line leaves no visible underline under the selected title.
                linePagerIndicator.setColors(Color.TRANSPARENT);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        //将viewPager与magicIndicator联系
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    /**
     * Runs on the main thread because it changes the pager; a null message is ignored, and only a
     * message equal to the third tab's title moves the pager to index 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getMessage() != null
                && messageEvent.getMessage().equals("艺生show")) {
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when no registration is in place, for example if initView
        // never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
