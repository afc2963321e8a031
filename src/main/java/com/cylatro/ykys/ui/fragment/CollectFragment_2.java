/*
 * Shows a paged, pull-to-refresh list of a user's collected CollectTaiciBean items, each row
 * showing only a title. The user id passes from newInstance through the fragment arguments to
 * initView. initAdapter sets up row binding, initData attaches the SpringView header and footer
 * and loads the first page, and initListener ties refresh and load-more to initList through the
 * shared page field. A tap opens HtmlTaiciActivity with a detail URL built from the item's id.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.cylatro.ykys.bean.CollectTaiciBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.HtmlTaiciActivity;

import io.reactivex.functions.Consumer;

/**
 * 台词收藏
 */

public class CollectFragment_2 extends BaseSwipebacFragment {

    private CommonAdapter<CollectTaiciBean.ListBean> mAdapter;
    private RecyclerView recyclerview;
    private SpringView springView;
    private RelativeLayout view_null;
    /**
     * Per-instance value, read from the fragment arguments set by newInstance.
     */
    private int user_id;
    /**
     * Page number for the next fetch. The callbacks in initList read it when the response arrives
     * to decide between replacing and appending rows.
     */
    private int page = 1;

    public static CollectFragment_2 newInstance(int user_id_2) {
        CollectFragment_2 fragment = new CollectFragment_2();
        Bundle args = new Bundle();
        args.putInt("user_id", user_id_2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void initView() {
        // If no arguments were set, user_id stays 0 and that value is sent with each request.
        if (getArguments() != null) {
            user_id = getArguments().getInt("user_id");
        }
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        // Uses recyclerview, which is assigned in initView, so initView has to run first.
        mAdapter = new CommonAdapter<CollectTaiciBean.ListBean>(getActivity(), R.layout.item_taici) {
            @Override
            protected void convert(ViewHolder holder, CollectTaiciBean.ListBean Bean, int position) {
                TextView item_text = holder.getView(R.id.item_text);
                item_text.setText(Bean.getTitle());
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // The initial load runs with page equal to 1, so its rows replace the empty list.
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
                // The page is incremented before the request. A failed response rolls it back.
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The URL is built from the tapped row's id and is the only extra
                // HtmlTaiciActivity receives.
                String url = "http://news.example/html/manuscript_details.html?id="
                        + mAdapter.getDatas().get(position).getId();
                startActivity(new Intent(mContext, HtmlTaiciActivity.class)
                        .putExtra("WebUrl", url));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList() {
        // Fetches page number page of the user's collection using the logged-in user's token and a
        // fixed 20.
        DataManager.getInstance().getCollectTaici(App.getInstance().getUser_2().getToken().getToken(), user_id, page, 20)
                .subscribe(new Consumer<CollectTaiciBean>() {
                    @Override
                    public void accept(CollectTaiciBean newsBeen) throws Exception {
                        // A response for page 1 replaces every row. A later page is appended, so
                        // after pages 1 and 2 the list holds both in order.
                        if (page == 1) {
                            mAdapter.setNewDatas(newsBeen.getList());
                        } else {
                            mAdapter.append(newsBeen.getList());
                        }
                        // Ends the header or footer animation for the gesture that started this
                        // fetch.
                        springView.onFinishFreshAndLoad();
                        // The placeholder becomes visible only when the adapter ends up with no
                        // rows.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the animation stops and the error is dropped without logging.
                        // The placeholder keeps its previous visibility.
                        springView.onFinishFreshAndLoad();
                        // Steps back a failed load-more so the next one asks for the same page.
                        // For example, a failure at page 2 returns page to 1, and the next
                        // load-more requests 2 again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

}
