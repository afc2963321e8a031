/*
 * Builds a pull-to-refresh, pull-up-to-load news list in a RecyclerView, fetching 20 items per
 * page with "1" as the second request argument. The page counter links the SpringView listener to
 * initList: refresh sets it to 1, load more raises it, and the callbacks use it to decide between
 * replacing and appending rows or to step it back after an error. Every request's subscription
 * goes into one CompositeDisposable that onDestroyView clears. Tapping a row starts
 * HtmlNewsActivity with that item's id.
 */
package com.cylatro.ykys.ui.fragment;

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
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.NewsBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.HtmlNewsActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class NewsFragment_3 extends BaseSwipebacFragment {
    private SpringView springView;
    private RecyclerView recyclerView;

    private CommonAdapter<NewsBean.ListBean> mAdapter;

    private int page = 1;

    /**
     * Collects the subscription of every request made by initList, not only the latest, so all of
     * them can be cancelled together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // clear disposes each collected subscription but leaves the container open, so requests
        // made after a recreated view can still be added to it.
        mDisposables.clear();
        super.onDestroyView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView() {
        recyclerView = mView.findViewById(R.id.recyclerview);
        springView = mView.findViewById(R.id.springView);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<NewsBean.ListBean>(getActivity(), R.layout.item_news) {
            @Override
            protected void convert(ViewHolder holder, NewsBean.ListBean newsBean, int position) {
                ImageView img =  holder.getView(R.id.item_img);
                TextView item_content =  holder.getView(R.id.item_content);
                TextView item_seeNum_tv =  holder.getView(R.id.item_seeNum_tv);
                TextView item_tiem_tv =  holder.getView(R.id.item_tiem_tv);

                // The empty-string prefix gives the image helper text no matter what getPhoto
                // returns.
                ImageUtils.setRoundedCorners(getActivity(),img,""+newsBean.getPhoto());
                item_content.setText(newsBean.getTitle());
                // The count goes through String.valueOf so setText shows it as text instead of
                // looking it up as a resource id.
                item_seeNum_tv.setText(String.valueOf(newsBean.getViewCount()));
                item_tiem_tv.setText(newsBean.getCreateDate());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 1 makes the success callback below replace the rows.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The page advances before the request; for example page 1 becomes 2 and initList
                // then loads page 2.
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped position selects the data item whose id is appended as the query
                // value of the detail address.
                String url = "http://news.example/html/new_details.html?id=" + mAdapter.getDatas().get(position).getId();
                int news_type=1;
                startActivity(new Intent(mContext, HtmlNewsActivity.class)
                        .putExtra("WebUrl", url)
                        .putExtra("news_type", news_type)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList() {
        // Each new request is added to mDisposables, so onDestroyView can cancel any that are
        // still running.
        mDisposables.add(DataManager.getInstance().getNewList(App.getInstance().getUser_2().getToken().getToken(),
                "1",page,20).subscribe(new Consumer<NewsBean>() {
            @Override
            public void accept(NewsBean newsBeen) throws Exception {
                // Only page 1 replaces the rows; a higher page extends the list the user has
                // already scrolled through.
                if (page == 1) {
                    mAdapter.setNewDatas(newsBeen.getList());
                } else {
                    mAdapter.append(newsBeen.getList());
                }
                // Called on success to close whichever of the header or footer is animating.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load more keeps the same page for the next pull up.
                if (page > 1) {
                    page--;
                }
                // The error path ends the animation too, so a failed request does not leave the
                // spinner running.
                springView.onFinishFreshAndLoad();
            }
        }));
    }


}
