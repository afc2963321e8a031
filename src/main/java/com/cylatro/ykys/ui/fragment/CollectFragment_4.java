/*
 * Shows a paged, pull-to-refresh list of a user's collected CollectSchoolBean items, each row
 * showing a circle-cropped logo, a name and a labelled count. The user id travels from newInstance
 * through the arguments to initView, which also finds the views. initAdapter sets up row binding,
 * and initData and initListener route the initial load, refresh and load-more into initList
 * through the shared page field. A tap opens SchoolDetailsActivity with the row's id, collect
 * flag, logo and name.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.CollectSchoolBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.SchoolDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

/**
 * 学校收藏
 */

public class CollectFragment_4 extends BaseSwipebacFragment {

    private CommonAdapter<CollectSchoolBean.ListBean> mAdapter;
    private RecyclerView recyclerview;
    private SpringView springView;
    private RelativeLayout view_null;
    /**
     * Per-instance value, read from the arguments that newInstance sets.
     */
    private int user_id;
    /**
     * Page to fetch next, starting at 1. The callbacks in initList read it at response time.
     */
    private int page = 1;

    public static CollectFragment_4 newInstance(int user_id_2) {
        CollectFragment_4 fragment = new CollectFragment_4();
        Bundle args = new Bundle();
        args.putInt("user_id", user_id_2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the springView, recyclerview and view_null ids that initView
        // looks up.
        return R.layout.fragment_collect_school;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Missing arguments leave user_id at 0, and requests then carry 0.
            user_id = getArguments().getInt("user_id");
        }
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        // Uses recyclerview from initView, so this must run after initView.
        mAdapter = new CommonAdapter<CollectSchoolBean.ListBean>(getActivity(), R.layout.item_collect_school) {
            @Override
            protected void convert(ViewHolder holder, CollectSchoolBean.ListBean collectNewsBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_collect = holder.getView(R.id.item_collect);

                // The logo is passed unchanged to a circle-crop loader.
                ImageUtils.setCirclecrop(mContext, item_avatar, collectNewsBean.getLogo());
                item_name.setText(collectNewsBean.getName());
                // The count is converted with String.valueOf and appended to a fixed text prefix.
                // A plain int passed to setText would be read as a resource id.
                item_collect.setText("已收藏:" + String.valueOf(collectNewsBean.getCount()));
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // The first fetch runs at page 1, so its rows replace the empty list.
        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page++;
                // The page is incremented before the request. A failure decrements it again.
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Each extra reads the tapped row from the adapter's current data. String.valueOf
                // turns a null logo or name into the text "null", while collect is passed as a
                // boolean.
                startActivity(new Intent(mContext, SchoolDetailsActivity.class)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId()))
                        .putExtra("collect", mAdapter.getDatas().get(position).isCollect())
                        .putExtra("share_logo", String.valueOf(mAdapter.getDatas().get(position).getLogo()))
                        .putExtra("share_title", String.valueOf(mAdapter.getDatas().get(position).getName())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList() {
        // Fetches page number page for user_id using the logged-in user's token and a fixed 20.
        DataManager.getInstance().getCollectSchool(App.getInstance().getUser_2().getToken().getToken(), user_id, page, 20)
                .subscribe(new Consumer<CollectSchoolBean>() {
                    @Override
                    public void accept(CollectSchoolBean newsBeen) throws Exception {
                        // Page 1 replaces the rows, and any later page is appended. For example,
                        // after a refresh and two load-mores the list holds pages 1 to 3.
                        if (page == 1) {
                            mAdapter.setNewDatas(newsBeen.getList());
                        } else {
                            mAdapter.append(newsBeen.getList());
                        }
                        // Finishes the header or footer animation that started this fetch.
                        springView.onFinishFreshAndLoad();
                        // The placeholder appears only when the adapter holds no rows after the
                        // update.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls back a failed load-more so the next one asks for the same page.
                        // For example, page 2 failing returns page to 1, and the next load-more
                        // requests 2 again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        // Stops the animation after a failure as well. The rows and the
                        // placeholder keep their state.
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

}
