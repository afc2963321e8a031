/*
 * Shows a paged list of school search results for a stored keyword and opens a detail screen for a
 * tapped school. initList fetches ten results at a time in the "colleges" category; page 1
 * replaces the list and sets the empty view, and later pages append. Pull-to-refresh resets the
 * page counter and load-more advances it, and a failed load-more rolls the counter back. Event
 * listens for type 2 MessageEvents and copies the collect flag onto the matching school, keeping
 * the list in step with collect changes broadcast elsewhere.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.SearchSchoolBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.SchoolDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment_3 extends BaseSwipebacFragment {

    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;

    private int page = 1;
    private String name;
    private CommonAdapter<SearchSchoolBean.ListBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_3;
    }

    @Override
    protected void initView() {
        // Registration lets Event receive collect changes; onDestroy removes it.
        EventBus.getDefault().register(this);
        // The keyword is read once, so later refreshes repeat the same search.
        name = SPUtils.getString(getActivity(), "name");
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        // The layout manager is attached here, before initAdapter sets the adapter on the same
        // RecyclerView.
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<SearchSchoolBean.ListBean>(mContext, R.layout.item_search_school) {
            @Override
            protected void convert(ViewHolder holder, SearchSchoolBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_address = holder.getView(R.id.item_address);
                // The school picture is loaded circle-cropped into the avatar slot.
                ImageUtils.setCirclecrop(mContext, item_avatar, listBean.getPicture());
                item_name.setText(listBean.getName());
                item_address.setText(listBean.getAddress());
            }
        };
        recyclerview.setAdapter(mAdapter);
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
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page = page + 1;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The detail screen gets the id as a String, the current collect flag, and the
                // picture and name under share keys.
                SearchSchoolBean.ListBean listBean = mAdapter.getDatas().get(position);
                startActivity(new Intent(mContext, SchoolDetailsActivity.class)
                        .putExtra("id", String.valueOf(listBean.getId()))
                        .putExtra("collect", listBean.isCollect())
                        .putExtra("share_logo", listBean.getPicture())
                        .putExtra("share_title", listBean.getName()));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // False leaves long presses unhandled.
                return false;
            }
        });
    }

    private void initList() {
        // Requests one page of 10 in the "colleges" category with the current token and keyword.
        DataManager.getInstance().search_school(App.getInstance().getUser_2().getToken().getToken(),
                name, "colleges", page, 10)
                .subscribe(new Consumer<SearchSchoolBean>() {
                    @Override
                    public void accept(SearchSchoolBean searchSchoolBean) throws Exception {
                        // Page 1 replaces the data and shows the empty view only when the list is
                        // empty; later pages just append.
                        if (page == 1) {
                            view_null.setVisibility(searchSchoolBean.getList().size() > 0 ? View.GONE : View.VISIBLE);
                            mAdapter.setNewDatas(searchSchoolBean.getList());
                        } else {
                            mAdapter.append(searchSchoolBean.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more steps back one page so the next pull asks for it
                        // again; failures on page 1 change nothing.
                        if (page > 1) page = page - 1;
                        // Stops the refresh or load-more animation whether or not the request
                        // succeeded.
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Type 2 events carry collect state: id names the school and type_true the new flag.
        if (event.getType() == 2) {
            int id = event.getId();
            boolean type_true = event.isType_true();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                // Ids are compared as strings, and the loop stops after the first match, so
                // duplicate ids beyond it stay stale.
                if (String.valueOf(mAdapter.getDatas().get(i).getId()).equals(String.valueOf(id))) {
                    mAdapter.getDatas().get(i).setCollect(type_true);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
