/*
 * Lists the current user's collected manuscripts in pages of 20, with pull-to-refresh and
 * load-more, and opens a detail web page on tap. The page field is shared state: refresh resets it
 * to 1, load-more increments it, and initList requests that page. initList replaces the list for
 * page 1 and appends for later pages. A failed load-more rolls page back, so the next attempt asks
 * for the same page again.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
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
 * 台词稿件页（TaiciActivity 的分页）：当前用户收藏的稿件，分页加载，点开为稿件详情网页。
 * 接口里只有这一个列出稿件的调用（getCollectTaici），它不分类别，所以三个分页列的是同一份。
 */
public class TaiCiFragment_1 extends BaseSwipebacFragment {

    private CommonAdapter<CollectTaiciBean.ListBean> mAdapter;
    private RecyclerView recyclerview;
    private SpringView springView;
    private RelativeLayout view_null;
    /**
     * Number of the most recently requested page, starting at 1; it is both the request argument
     * and the switch between replace and append in initList.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void initView() {
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        // Rows show only the manuscript title.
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
        // The header enables pull-to-refresh and the footer enables pull-up load-more; the first
        // page is requested right after they are set.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, which makes initList replace the whole
                // list.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // Incremented before the request; the error handler undoes this if the page fails.
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 与收藏页相同：稿件 id 放在详情网址里，HtmlTaiciActivity 从网址取 id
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

    /**
     * Example: after two successful load-mores, page is 3 and the list holds up to 60 rows. If
     * page 4 then fails, page goes back to 3, and the next load-more requests 4 again.
     */
    private void initList() {
        DataManager.getInstance().getCollectTaici(App.getInstance().getUser_2().getToken().getToken(),
                App.getInstance().getUser_2().getId(), page, 20)
                .subscribe(new Consumer<CollectTaiciBean>() {
                    @Override
                    public void accept(CollectTaiciBean taiciBean) throws Exception {
                        // Page 1 replaces any rows held before, so a refresh drops stale items;
                        // later pages append.
                        if (page == 1) {
                            mAdapter.setNewDatas(taiciBean.getList());
                        } else {
                            mAdapter.append(taiciBean.getList());
                        }
                        // Closes whichever header or footer animation is running.
                        springView.onFinishFreshAndLoad();
                        // The empty view follows the adapter's total size, so it shows only while
                        // the adapter holds no rows.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more steps page back. A failed refresh leaves page at 1,
                        // keeps the rows already shown and leaves the empty view unchanged.
                        if (page > 1) page--;
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
}
