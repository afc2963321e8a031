/*
 * Shows a paged list of circles, 20 per page, from which the user picks one while posting; tapping
 * a row returns its name and id to the calling activity and closes the screen. initData sets the
 * title, attaches the pull header and footer, and loads page 1. Pull-down reloads page 1 and
 * pull-up loads the next page, all through initCircle, which shares the page field with those
 * listeners. Each request carries the current user's token, taken from the App instance.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.FaBuCircleBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.CropCircleTransformation;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

/**
 * 发帖 - 选择圈子
 */
public class SelectCircleActivtiy extends BaseSwipebackActivity {

    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerview;

    /**
     * 1-based page; reset by refresh, raised by load-more, and lowered by initCircle when a later
     * page fails.
     */
    private int page = 1;
    private CommonAdapter<FaBuCircleBean.ListBean> mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_all_cricle;
    }

    @Override
    protected void initView() {

        titleView = findViewById(R.id.titleView);
        springView = findViewById(R.id.springView);
        recyclerview = findViewById(R.id.recyclerview);

    }

    @Override
    protected void initAdapter() {

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        mAdapter = new CommonAdapter<FaBuCircleBean.ListBean>(mContext, R.layout.item_fabu_circle) {
            @Override
            protected void convert(ViewHolder holder, FaBuCircleBean.ListBean listBean, int position) {

                ImageView item_img = holder.getView(R.id.item_img);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_guanzhu = holder.getView(R.id.item_guanzhu);
                TextView item_num = holder.getView(R.id.item_num);

                item_content.setText(listBean.getContent());
                item_name.setText(listBean.getName());
                // The follow count and the label are joined before valueOf, so the number is shown
                // followed by "关注数".
                item_guanzhu.setText(String.valueOf(listBean.getFollow() + "关注数"));
                item_num.setText(String.valueOf(listBean.getArticles()) + "帖子");

                ImageUtils.setGriupImageUrl(mContext, item_img, listBean.getPhoto() + ""
                        , R.mipmap.img_placeholder_circle
                        , new CropCircleTransformation(mContext));

            }
        };

        recyclerview.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {

        titleView.setTitleTv("选择圈子");

        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        initCircle();
    }

    @Override
    protected void initListener() {

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initCircle();
            }

            @Override
            public void onLoadmore() {
                page++;
                initCircle();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                FaBuCircleBean.ListBean bean = mAdapter.getDatas().get(position);

                String name = bean.getName();
                // The numeric id is sent back as a String under "id", next to "name".
                String type = String.valueOf(bean.getId());

                setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("id", type));

                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Only the left title icon does anything: it closes without setting a result.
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

    private void initCircle() {
        DataManager.getInstance().getFabuCircle(null
                , null
                , page
                , 20
                , App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<FaBuCircleBean>() {
                    // The branch below reads page as it stands when the response arrives; nothing
                    // records the page that was requested, so a response that comes back after a
                    // refresh or another load-more is placed according to the newer value.
                    @Override
                    public void accept(FaBuCircleBean faBuCircleBean) throws Exception {
                        // The first page replaces the rows. Later pages append. Failures stop
                        // the spinner and step the page back.
                        if (page == 1) {
                            mAdapter.setNewDatas(faBuCircleBean.getList());
                        } else {
                            mAdapter.append(faBuCircleBean.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
}
