/*
 * Shows a two-column staggered grid of show items under a banner head, refreshed by pulling down
 * and paged by pulling up. initData asks for banners first, passes them to the adapter as head
 * data, and then loads list page 1, so the list still starts when the banner request fails. The
 * SpringView listener moves the shared page counter and calls initList, whose callbacks fill the
 * adapter and end the spring animation. A type 7 EventBus event removes the item with a matching
 * id. The adapter from initAdapter and the views from initView must exist before any of these
 * callbacks run.
 */
package com.cylatro.ykys.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.LayoutAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.BannerBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.bannerlib.RxBanner;
import com.cylatro.ykys.utils.SpacesItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowFragment_3 extends BaseFragment {

    private SpringView springView;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LayoutAdapter adapter;

    private View head_view;
    private RxBanner banner;
    private List<String> mList = new ArrayList<>();

    private DisplayMetrics metrics;

    private String content;

    /**
     * Page number for the next list request: refresh resets it to 1, load-more raises it, and
     * initList steps it back when a load-more fails.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_3;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        springView = mView.findViewById(R.id.springView);

        // The head view is inflated with no parent, and only its banner widget is looked up here.
        head_view = View.inflate(getActivity(), R.layout.headview_show3, null);

        mRecyclerView = mView.findViewById(R.id.recyclerview);

        banner = head_view.findViewById(R.id.rx_banner);

        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));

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
                initList();
            }
        });
    }

    @Override
    protected void initAdapter() {
        adapter = new LayoutAdapter(mContext, metrics, 1);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE leaves items where they are instead of moving them between the two
        // columns to close gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(15));

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        initBannerData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initList() {
        // This copy is kept apart from page, so a refresh that resets page while this request is
        // pending does not change the rollback below.
        final int requestPage = page;
        // Type 3 is sent with the adcode and both coordinates left null.
        DataManager.getInstance().getShowList(App.getInstance().getUser_2().getToken().getToken(), 3, null, null, null, requestPage).subscribe(new Consumer<YsShowBean>() {
            @Override
            public void accept(YsShowBean ysShowBean) throws Exception {
                // Page 1 replaces the adapter's data and any later page appends to it. The check
                // uses the page captured when the request was sent.
                if (requestPage == 1) {
                    adapter.setNewData(ysShowBean.getList());
                } else {
                    adapter.addData(ysShowBean.getList());
                }
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("TAG", "list request failed", throwable);
                // A failed load-more gives its page back. If page is still 3 when page 3 fails,
                // page becomes 2 and the next pull-up asks for 3 again. A failed page 1, or a
                // failure after a refresh has already moved page, leaves page alone.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void initBannerData() {
        DataManager.getInstance().getBanner(1).subscribe(new Consumer<List<BannerBean>>() {
            @Override
            public void accept(List<BannerBean> bannerBeen) throws Exception {
                Log.d("TAG", "图获取");
                // The list is cleared first so that a second banner response replaces the strings
                // instead of adding to them.
                mList.clear();
                for (int i = 0; i < bannerBeen.size(); i++) {
                    // Concatenating with an empty string turns each value into a String, so a null
                    // value becomes the text "null".
                    mList.add(bannerBeen.get(i).getBanner() + "");
                    Log.d("TAG", "图:" + bannerBeen.get(i).getBanner());
                }
                adapter.setHead1Data(mList, bannerBeen);
                // The first page is loaded here, after the head data is set, or without the banner
                // when its request fails.
                initList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                initList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case 7:
                //删除秀
                int id = messageEvent.getId();
                // Only the first item with the event's id is removed, because the break ends the
                // scan after that change. An id that is not found changes nothing, and other event
                // types pass through the switch untouched.
                for (int i = 0 ; i < adapter.getDatas().size(); i++ ){
                    if (adapter.getDatas().get(i).getId() == id){
                        adapter.getDatas().remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }

}
