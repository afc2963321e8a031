/*
 * Shows the detail screen for the topic passed in the "huati" extra: a header filled from the
 * server, three swipeable pages of posts, and a button that opens the matching posting screen.
 * initView builds the pager and two tab strips bound to it. initData fetches the header and then
 * posts a sticky MessageEvent with the resolved id. initListener routes pull-to-refresh and
 * load-more to the fragment of the current page. mPosition is the state these parts share: the
 * page listener writes it, and the refresh, load-more and post handlers read it to choose a page
 * or a target screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.ViewPagerAdapter.HuaTiDeatilAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.HuaTiBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.ui.widget.CustomViewpager;
import com.cylatro.ykys.ui.widget.MySimplePagerTitleView;
import com.cylatro.ykys.ui.widget.ObservableScrollView;
import com.cylatro.ykys.ui.widget.ScaleTransitionPagerTitleView;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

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

public class HuaTiDetailActivity extends BaseSwipebackActivity {
    /**
     * Tab titles in page order, so index 2 is the page that the type-3 jump and the post button
     * treat specially.
     */
    private static final String[] CHANNELS = new String[]{"热门", "最新", "艺生show"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Index of the selected page (0 to 2). Only onPageSelected updates it, so it stays 0 until the
     * user or code changes page.
     */
    private int mPosition = 0;

    private CustomViewpager viewPager;
    private HuaTiDeatilAdapter huaTiDeatilAdapter;
    private ImageView top_bg, img_avatar;
    private TitleView titleView;
    private SpringView spring_view;
    private MagicIndicator magicIndicator2;
    private TextView tv_post,tv_name,tv_introduce,tv_hot;
    private ObservableScrollView scroll_view;
    private LinearLayout view_2;
    private String huati;//话题
    private int huati_id;//话题
    /**
     * When the extra is 3, the pager jumps to page 2 once the topic data has arrived; any other
     * value leaves it on page 0.
     */
    private int type = 0;//根据type跳转二级页面


    @Override
    protected int getLayout() {
        return R.layout.activity_huati_detail;
    }

    @Override
    protected void initView() {
        huati = getIntent().getStringExtra("huati");
        type = getIntent().getIntExtra("type",0);
        titleView = findViewById(R.id.titleView);
        top_bg = findViewById(R.id.top_bg);
        img_avatar = findViewById(R.id.img_avatar);
        spring_view = findViewById(R.id.springView);
        spring_view.setHeader(new DefaultHeader(HuaTiDetailActivity.this));
        spring_view.setFooter(new DefaultFooter(HuaTiDetailActivity.this));
        tv_introduce = findViewById(R.id.tv_introduce);
        scroll_view = findViewById(R.id.scroll_view);
        tv_name = findViewById(R.id.tv_name);
        tv_hot = findViewById(R.id.tv_hot);
        tv_post = findViewById(R.id.tv_post);
        view_2 = findViewById(R.id.view_2);

        viewPager = findViewById(R.id.view_pager);
        // With three pages, an offscreen limit of 3 keeps every page attached, so the refresh and
        // load-more handlers can reach any page's fragment.
        viewPager.setOffscreenPageLimit(3);
        huaTiDeatilAdapter = new HuaTiDeatilAdapter(getSupportFragmentManager(),viewPager);

        viewPager.setAdapter(huaTiDeatilAdapter);

        initMagicIndicator();
        initMagicIndicator2();
        // Keeps mPosition, the pager height and the post button label in step with the visible
        // page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                viewPager.resetHeight(position);
                // Page 2 gets its own label here and its own target screen in the post click
                // handler; pages 0 and 1 share the other label and target.
                tv_post.setText(mPosition==2?"参与艺生show" : "参与话题");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not call onPageSelected for the first page, so the height for page 0 is
        // set explicitly here.
        viewPager.resetHeight(0);

    }

    @Override
    protected void initData() {
        titleView.setTitleTv("#" + huati + "#");
        // Clears any sticky MessageEvent left from an earlier screen, so pages that subscribe
        // before the request returns cannot be handed an old id.
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        // The error consumer is empty, so on a failed request the header keeps its layout defaults
        // and no type-6 event is posted.
        DataManager.getInstance().getTag(huati).subscribe(new Consumer<HuaTiBean>() {
            @Override
            public void accept(HuaTiBean huaTiBean) throws Exception {
                // A null or empty picture falls back to a bundled image, which is set as the
                // background rather than as the image.
                if(huaTiBean.getPicture() != null && !huaTiBean.getPicture().equals("")){
                    ImageUtils.setImageUrl(mContext,top_bg,huaTiBean.getPicture());
                }else {
                    top_bg.setBackgroundResource(R.mipmap.img_huati_top_bg);
                }
                // Without user info, the avatar and name keep their layout defaults, while the
                // introduction and heat lines are still filled.
                if(huaTiBean.getUserInfo() != null){
                    ImageUtils.setCirclecrop(mContext,img_avatar,huaTiBean.getUserInfo().getPortrait());
                    tv_name.setText(huaTiBean.getUserInfo().getUserName());
                }

                tv_introduce.setText("话题介绍:" + huaTiBean.getIntroduce());
                tv_hot.setText(huaTiBean.getDegree() + "热度");
                huati_id = huaTiBean.getId();
                // The type-6 event carries the topic id resolved from the server. It is posted
                // only after huati_id is assigned, so receivers get the real id rather than 0, and
                // sticky, so pages built after the answer get it too.
                MessageEvent messageEvent=new MessageEvent();
                messageEvent.setType(6);
                messageEvent.setId(huati_id);
                EventBus.getDefault().postSticky(messageEvent);
                // The jump runs only after the sticky event is posted, so the third page already
                // has the id available when it is shown.
                if(type == 3){
                    viewPager.setCurrentItem(2);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });


    }

    @Override
    protected void initListener() {
        // Both callbacks dispatch on mPosition to the fragment of the visible page; a value
        // outside 0 to 2 dispatches nothing.
        spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                switch (mPosition){
                    case 0:
                        huaTiDeatilAdapter.getFragment_one().setNewDatas();
                        break;
                    case 1:
                        huaTiDeatilAdapter.getFragment_two().setNewDatas();
                        break;
                    case 2:
                        huaTiDeatilAdapter.getFragment_three().setNewDatas();
                        break;
                }
                // The header is closed right after the fragment call returns; it does not wait for
                // any loading the fragment starts.
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                switch (mPosition){
                    case 0:
                        huaTiDeatilAdapter.getFragment_one().append();
                        break;
                    case 1:
                        huaTiDeatilAdapter.getFragment_two().append();
                        break;
                    case 2:
                        huaTiDeatilAdapter.getFragment_three().append();
                        break;
                }
                spring_view.onFinishFreshAndLoad();
            }
        });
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
        //参与话题
        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic string is passed as both arguments of Tag; the target screen depends
                // only on whether page 2 is showing.
                Tag tag = new Tag(huati,huati);
                if (mPosition == 2) {//艺生show
                    startActivity(new Intent(mContext,PostShowAcivity.class).putExtra("hauti", tag));
                } else {
                    startActivity(new Intent(mContext,PostActivity.class).putExtra("hauti", tag));
                }

            }
        });
        scroll_view.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int y, int oldl, int oldy) {
                Log.i("TAG", "y:" + y);
                // view_2 is shown only while the scroll offset is strictly greater than 530; for
                // example y = 531 shows it and y = 530 hides it.
                if (y > 530) {
                    view_2.setVisibility(View.VISIBLE);

                } else {
                    view_2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the first tab strip. Each title switches the pager to its index, and
     * ViewPagerHelper.bind makes the strip follow pager swipes.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MySimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);

                simplePagerTitleView.setText(mDataList.get(index));
                // Normal and selected colours are the same and the indicator line is transparent,
                // so neither a colour change nor a line marks the active tab.
                simplePagerTitleView.setTextSize(25);
                simplePagerTitleView.setNormalColor(Color.parseColor("#616161"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#616161"));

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
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.TRANSPARENT);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds a second tab strip identical to the first, bound to the same pager, so both strips
     * always show the same page.
     */
    private void initMagicIndicator2() {
        magicIndicator2 = findViewById(R.id.magic_indicator2);
        magicIndicator2.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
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
                simplePagerTitleView.setNormalColor(Color.parseColor("#616161"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#616161"));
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
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.TRANSPARENT);
                return linePagerIndicator;
            }
        });
        magicIndicator2.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator2, viewPager);
    }


}
