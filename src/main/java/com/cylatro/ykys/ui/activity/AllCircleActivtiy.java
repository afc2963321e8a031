/*
 * Lists circles in a paged, pull-to-refresh list and opens a circle's detail screen when a row is
 * tapped. The page field is the shared state: refresh resets it to 1, load-more increments it, and
 * initAllCircle requests that page, 10 items at a time, with the current user's token. Page 1
 * replaces the adapter's data, later pages append to it, and a failed request steps page back.
 * initListener registers a click listener on mAdapter, so initAdapter must have created the
 * adapter first.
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
import com.cylatro.ykys.bean.MyCircleBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.CropCircleTransformation;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

public class AllCircleActivtiy extends BaseSwipebackActivity {
    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerview;
    private CommonAdapter<MyCircleBean.ListBean> mAdapter;
    /**
     * Page number starting at 1 that is sent with each request; it changes only in the refresh and
     * load-more handlers and on the error path.
     */
    private int page = 1;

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
        mAdapter = new CommonAdapter<MyCircleBean.ListBean>(mContext, R.layout.item_fabu_circle) {
            @Override
            protected void convert(ViewHolder holder, MyCircleBean.ListBean listBean, int position) {
                ImageView item_img = holder.getView(R.id.item_img);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_guanzhu = holder.getView(R.id.item_guanzhu);
                TextView item_num = holder.getView(R.id.item_num);
                item_content.setText(listBean.getContent());
                item_name.setText(listBean.getName());
                // Both counts are shown as the number followed by a text suffix.
                item_guanzhu.setText(listBean.getFollow() + "关注数");
                item_num.setText(listBean.getArticles() + "帖子");
                // String concatenation turns the photo value into a String; the image is cropped
                // to a circle and shows a placeholder until it loads.
                ImageUtils.setGriupImageUrl(mContext, item_img, "" + listBean.getPhoto(), R.mipmap.img_placeholder_circle, new CropCircleTransformation(mContext));
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("全部圈子");
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        initAllCircle();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initAllCircle();
            }

            @Override
            public void onLoadmore() {
                page++;
                initAllCircle();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The circle id goes to CircleDetailsActivity as a String extra named id; position
                // indexes the adapter's data list directly.
                startActivity(new Intent(mContext, CircleDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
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
    }

    private void initAllCircle() {
        DataManager.getInstance().getMyCircle(App.getInstance().getUser_2().getToken().getToken(), page, 10)
                .subscribe(new Consumer<MyCircleBean>() {
                    @Override
                    public void accept(MyCircleBean list) throws Exception {
                        // Page 1, from the first load or a refresh, replaces the list; any later
                        // page appends, so page 3 adds its up to 10 items after those from pages 1
                        // and 2.
                        if (page == 1) {
                            mAdapter.setNewDatas(list.getList());
                        } else {
                            mAdapter.append(list.getList());
                        }
                        // Ends the refresh or load-more animation. The error consumer does the same
                        // and steps page back.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Stepping back keeps the next load-more on the failed page: if page 2
                        // fails, page returns to 1 and the next load-more asks for page 2 again. A
                        // failed page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();

                    }
                });
    }
}
