/*
 * Shows a second feed (list type 2) in a two-column staggered grid driven by LayoutAdapter, whose
 * head data is a list of recommended users. initData requests the recommended users first and then
 * loads page 1 of the feed, whether that request succeeds or fails. Pull-to-refresh and load-more
 * share the page counter. A type-7 MessageEvent removes the post with the matching id.
 */
package com.cylatro.ykys.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.LayoutAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.RecommendUserBean;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.SpacesItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowFragment_2 extends BaseFragment {

    /**
     * Screen metrics read in initView and passed to LayoutAdapter, so initView must run before
     * initAdapter.
     */
    private DisplayMetrics metrics;

    private SpringView springView;
    private RecyclerView mRecyclerView;
    private int page = 1;

    private LayoutAdapter adapter;

    //StaggeredGridLayoutManager实现流式布局
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_2;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        springView = mView.findViewById(R.id.springView);
        mRecyclerView = mView.findViewById(R.id.recyclerview);

        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    protected void initAdapter() {
        adapter = new LayoutAdapter(mContext, metrics, 0);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(0);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        initUser();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the feed; the recommended users stay as initUser set them.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page = page + 1;
                initList();
            }
        });
    }

    /**
     * Pages the same way as the feed in ShowFragment_1, but requests list type 2, and load-more
     * passes the response list to addData without a null check.
     */
    private void initList() {
        DataManager.getInstance().getShowList(App.getInstance().getUser_2().getToken().getToken(), 2, null, null, null, page)
                .subscribe(new Consumer<YsShowBean>() {
                    @Override
                    public void accept(YsShowBean ysShowBean) throws Exception {
                        if (page == 1) {
                            adapter.setNewData(ysShowBean.getList());
                            springView.onFinishFreshAndLoad();
                        } else {
                            adapter.addData(ysShowBean.getList());
                            springView.onFinishFreshAndLoad();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Undoes the increment from onLoadmore so the next load-more retries the
                        // same page; page 1 stays at 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * Sets the adapter's head data before the first feed load, so the feed always starts after
     * this request finishes.
     */
    private void initUser() {
        DataManager.getInstance().getRecommendUserList(App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<List<RecommendUserBean>>() {
                    @Override
                    public void accept(List<RecommendUserBean> recommendUserBeen) throws Exception {
                        adapter.setHead0Data(recommendUserBeen);
                        initList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the recommended-user request fails, the feed still loads, just
                        // without head data.
                        initList();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getType() == 7) {
            int id = messageEvent.getId();
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                // Each item is cast to YsShowBean.ListBean, so every entry in getDatas must be of
                // that type; only the first match is removed.
                if (((YsShowBean.ListBean) adapter.getDatas().get(i)).getId() == id) {
                    adapter.getDatas().remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
