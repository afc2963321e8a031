/*
 * Shows the collections of the user whose id comes in the "id" extra, on five pages under a
 * MagicIndicator tab strip bound to a NoScrollViewPager. initView reads the id and builds the
 * pager and strip, and the navigator stores each title it creates in titleViews. initData picks
 * the title by comparing the id with the current user, then fetches the counts and appends each
 * one to the title at the same index. A failed count request leaves the titles as plain channel
 * names.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.CollectPagerAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.NoScrollViewPager;
import com.cylatro.ykys.ui.widget.TitleView;

import java.util.List;

import io.reactivex.functions.Consumer;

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
 * 收藏（自己的或别人的，extra "id" 为用户 id）：五个分类页，标题后跟收藏数量
 */
public class MyCollectActivtiy extends BaseSwipebackActivity {

    /**
     * 顺序同 CollectPagerAdapter 的页，也是 getcollectsNum 返回的数量顺序
     */
    private static final String[] CHANNELS = new String[]{"新闻", "台词", "帖子", "院校", "机构"};
    /**
     * One slot per channel, filled by getTitleView so the count callback can rewrite the visible
     * titles.
     */
    private SimplePagerTitleView[] titleViews = new SimplePagerTitleView[CHANNELS.length];
    private TitleView titleView;
    private NoScrollViewPager viewPager;
    private int user_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initView() {
        // Read before initMagicIndicator because the pager adapter receives it. It is 0 when the
        // extra is absent.
        user_id = getIntent().getIntExtra("id", 0);
        titleView = findViewById(R.id.titleView);
        initMagicIndicator();
    }

    @Override
    protected void initData() {
        // For example, a user with id 12 opening id 12 sees "我的收藏", and any other id shows
        // "Ta的收藏".
        titleView.setTitleTv(user_id == App.getInstance().getUser_2().getId() ? "我的收藏" : "Ta的收藏");
        DataManager.getInstance().getcollectsNum(App.getInstance().getUser_2().getToken().getToken(), user_id)
                .subscribe(new Consumer<List<Integer>>() {
                    @Override
                    public void accept(List<Integer> integers) throws Exception {
                        // Bounded by both lengths. A list of three counts updates only the first
                        // three titles, and values past the fifth are ignored. For example, [2, 0,
                        // 5, 1, 3] turns the third title into "帖子 5".
                        for (int i = 0; i < CHANNELS.length && i < integers.size(); i++) {
                            titleViews[i].setText(CHANNELS[i] + " " + integers.get(i));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed, so the titles keep their plain channel names.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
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
        // With five pages, a limit of 5 keeps every page alive once created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager(), user_id));

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the five titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#34D3EB"));
                simplePagerTitleView.setText(CHANNELS[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each title selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                // Stored here so that a later count update changes the title the user actually
                // sees.
                titleViews[index] = simplePagerTitleView;
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#34D3EB"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the strip's selection and indicator in step with pager swipes and page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
