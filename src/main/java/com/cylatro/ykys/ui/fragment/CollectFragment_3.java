/*
 * Shows a paged, pull-to-refresh list of a user's collected CollectTopicBean items, each row
 * showing an avatar, a username and the content text. newInstance places the user id in the
 * arguments, initView reads it and finds the views, and initAdapter sets up row binding. initData
 * and initListener connect the SpringView to initList, which fills the adapter according to the
 * shared page field. A tap dispatches on the item's type code to one of three detail activities,
 * each given the item id.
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
import com.cylatro.ykys.bean.CollectTopicBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.ProblemDetailsActivity;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

/**
 * 话题收藏
 */

public class CollectFragment_3 extends BaseSwipebacFragment {

    private CommonAdapter<CollectTopicBean.ListBean> mAdapter;
    private RecyclerView recyclerview;
    private SpringView springView;
    private RelativeLayout view_null;
    /**
     * Per-instance user id, restored from the fragment arguments set by newInstance.
     */
    private int user_id;
    /**
     * Next page to request, starting at 1. Both fetch callbacks read it to decide how to apply or
     * undo a load.
     */
    private int page = 1;

    public static CollectFragment_3 newInstance(int user_id_2) {
        CollectFragment_3 fragment = new CollectFragment_3();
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
        // With no arguments, user_id remains 0 and every fetch sends 0.
        if (getArguments() != null) {
            user_id = getArguments().getInt("user_id");
        }
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        // Depends on recyclerview from initView, so initView must already have run.
        mAdapter = new CommonAdapter<CollectTopicBean.ListBean>(getActivity(), R.layout.item_collect_topic) {
            @Override
            protected void convert(ViewHolder holder, CollectTopicBean.ListBean collectNewsBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);

                // The picture value goes to the image loader exactly as the bean returns it, null
                // included.
                ImageUtils.setRoundedCorners(mContext, item_avatar, collectNewsBean.getPicture());
                item_name.setText(collectNewsBean.getUsername());
                item_content.setText(collectNewsBean.getContent());
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // The first request runs at page 1, so the adapter receives its rows by replacement.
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
                // The page advances before the request. If the request fails, initList steps it
                // back.
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                /**  type:
                 *   1：话题
                 *   2：问答
                 *   3：晒一下
                 */
                int type = mAdapter.getDatas().get(position).getType();
                // Type codes 1, 2 and 3 open TopicDetailsActivity, ProblemDetailsActivity and
                // ShowDetailsActivity respectively, each receiving the id as a String extra. Any
                // other value makes the tap do nothing.
                if (type == 1) {
                    startActivity(new Intent(mContext, TopicDetailsActivity.class)
                            .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
                } else if (type == 2) {
                    startActivity(new Intent(mContext, ProblemDetailsActivity.class)
                            .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
                } else if (type == 3) {
                    startActivity(new Intent(mContext, ShowDetailsActivity.class)
                            .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void initList() {
        // Loads page number page of the user's collection with the logged-in user's token and a
        // fixed 20.
        DataManager.getInstance().getCollectTopic(App.getInstance().getUser_2().getToken().getToken(), user_id, page, 20)
                .subscribe(new Consumer<CollectTopicBean>() {
                    @Override
                    public void accept(CollectTopicBean newsBeen) throws Exception {
                        // page is checked when the response arrives. Page 1 replaces the rows, and
                        // later pages are appended. For example, a refresh and then one load-more
                        // leaves pages 1 and 2 in order.
                        if (page == 1) {
                            mAdapter.setNewDatas(newsBeen.getList());
                        } else {
                            mAdapter.append(newsBeen.getList());
                        }
                        // Stops the header or footer animation, whichever gesture started the
                        // fetch.
                        springView.onFinishFreshAndLoad();
                        // The placeholder is shown only if no rows remain after the update.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reverts a failed load-more so the same page is requested next time. For
                        // example, a failure at page 4 sets page back to 3, and the next load-more
                        // asks for 4 again. Page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        // The animation also stops on error. The list and the placeholder are left
                        // unchanged.
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

}
