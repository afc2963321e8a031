/*
 * Shows a paged, pull-to-refresh list of a user's collected news items, each row built from a
 * CollectNewsBean.ListBean with a picture, title, view count and date. newInstance stores the user
 * id in the fragment arguments. initView reads the id back and finds the views, initAdapter sets
 * up row binding, and initData and initListener connect the SpringView header and footer to
 * initList. The shared page field drives every fetch: refresh resets it to 1, load-more increments
 * it, and the callbacks in initList read it to choose between replacing and appending rows.
 * Tapping a row opens HtmlNewsActivity on a detail URL built from the item id.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.cylatro.ykys.bean.CollectNewsBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.HtmlNewsActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

/**
 * 新闻收藏
 */

public class CollectFragment_1 extends BaseSwipebacFragment {

    private CommonAdapter<CollectNewsBean.ListBean> mAdapter;
    private RecyclerView recyclerview;
    private SpringView springView;
    private RelativeLayout view_null;
    /**
     * Per instance value, read from the arguments that newInstance sets.
     */
    private int user_id;
    /**
     * Page number for the next request, starting at 1. The response callbacks also read it, so it
     * must still hold the page of the request in flight when they run.
     */
    private int page = 1;

    /**
     * The user id goes through the arguments Bundle, which the fragment keeps across recreation.
     * initView reads it back under the same "user_id" key.
     */
    public static CollectFragment_1 newInstance(int user_id_2) {
        CollectFragment_1 fragment = new CollectFragment_1();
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
        // Without arguments, user_id keeps the int default 0, and every request then sends 0.
        if (getArguments() != null) {
            user_id = getArguments().getInt("user_id");
        }
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        // Depends on recyclerview, which initView assigns, so initView must run before this
        // method.
        mAdapter = new CommonAdapter<CollectNewsBean.ListBean>(getActivity(), R.layout.item_news) {
            @Override
            protected void convert(ViewHolder holder, CollectNewsBean.ListBean collectNewsBean, int position) {
                ImageView img = holder.getView(R.id.item_img);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_seeNum_tv = holder.getView(R.id.item_seeNum_tv);
                TextView item_tiem_tv = holder.getView(R.id.item_tiem_tv);

                // Concatenating with an empty string turns a null photo into the text "null"
                // instead of passing null to the image loader.
                ImageUtils.setRoundedCorners(getActivity(), img, "" + collectNewsBean.getPhoto());
                item_content.setText(collectNewsBean.getTitle());
                // String.valueOf is needed because setText(int) would treat the count as a string
                // resource id.
                item_seeNum_tv.setText(String.valueOf(collectNewsBean.getViewCount()));
                item_tiem_tv.setText(collectNewsBean.getDate());
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // The first fetch runs while page is still 1, so the adapter gets its initial rows by
        // replacement.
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
                // The page is advanced before the request is sent. The error callback in initList
                // steps it back if the load fails.
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's current data list, so the id and title read here
                // belong to the tapped row.
                String url = "http://news.example/html/new_details.html?id=" + mAdapter.getDatas().get(position).getId();
                // Sent to HtmlNewsActivity as the "news_type" extra. This fragment only ever sends
                // 1.
                int news_type = 1;
                Log.d("TAG", "id:" + mAdapter.getDatas().get(position).getId());
                startActivity(new Intent(mContext, HtmlNewsActivity.class)
                        .putExtra("WebUrl", url)
                        .putExtra("news_type", news_type)
                        .putExtra("share_title", mAdapter.getDatas().get(position).getTitle())
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Requests page number page for user_id with the logged-in user's token and a fixed 20, then
     * updates the list from the response.
     */
    private void initList() {
        DataManager.getInstance().getCollectNews(App.getInstance().getUser_2().getToken().getToken(), user_id, page, 20)
                .subscribe(new Consumer<CollectNewsBean>() {
                    @Override
                    public void accept(CollectNewsBean newsBeen) throws Exception {
                        // page is read when the response arrives. Page 1 replaces the rows, and
                        // any later page is appended. For example, a refresh followed by two
                        // load-mores leaves the rows of pages 1, 2 and 3 in order.
                        if (page == 1) {
                            mAdapter.setNewDatas(newsBeen.getList());
                        } else {
                            mAdapter.append(newsBeen.getList());
                        }
                        // Ends whichever header or footer animation started this fetch.
                        springView.onFinishFreshAndLoad();
                        // The placeholder shows only when the adapter holds no rows after the
                        // update. An empty later page keeps the earlier rows, so the placeholder
                        // stays hidden.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Undoes the load-more increment so the same page is requested again. For
                        // example, if page 3 fails, page goes back to 2 and the next load-more
                        // asks for 3 again. A failed page 1 leaves page at 1.
                        if (page > 1) {
                            page--;
                        }
                        // Also stops the animation on failure. The placeholder keeps whatever
                        // visibility it had before.
                        springView.onFinishFreshAndLoad();
                        Log.e("TAG", "getCollectNews failed", throwable);
                    }
                });
    }

}
