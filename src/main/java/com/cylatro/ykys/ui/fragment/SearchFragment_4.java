/*
 * Shows a paged list of institution search results and opens an institution detail screen on tap.
 * initList asks for ten results at a time in the "institution" category with the stored keyword;
 * page 1 replaces the list and sets the empty view, and later pages append. SpringView pulls reset
 * or advance the page counter, and a failed load-more steps it back. Event takes type 1
 * MessageEvents and applies their collect flag to the matching row.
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
import com.cylatro.ykys.bean.SearchInstitutionBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.InstitutionDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment_4 extends BaseSwipebacFragment {

    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;

    private int page = 1;
    private String name;
    private CommonAdapter<SearchInstitutionBean.ListBean> mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_4;
    }

    @Override
    protected void initView() {
        // Registration is undone in onDestroy, and it lets Event see collect changes while the
        // fragment exists.
        EventBus.getDefault().register(this);
        // The keyword is read once here, so refreshes and load-more repeat the same query.
        name = SPUtils.getString(getActivity(), "name");
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initAdapter() {
        // Each row shows the circle-cropped picture, the name and the motto.
        mAdapter = new CommonAdapter<SearchInstitutionBean.ListBean>(mContext, R.layout.item_search_institution) {
            @Override
            protected void convert(ViewHolder holder, SearchInstitutionBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                ImageUtils.setCirclecrop(mContext, item_avatar, listBean.getPicture());
                item_name.setText(listBean.getName());
                item_content.setText(listBean.getMotto());
            }
        };
        // The layout manager is attached before the adapter so the list can lay out its rows.
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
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

        // initListener uses mAdapter, so initAdapter must already have run.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The detail screen gets the row's id, phone, collect flag and name. It also gets
                // the owner's id and portrait through getUserInfo(), so each listed institution
                // must carry user info for a tap to succeed.
                startActivity(new Intent(mContext, InstitutionDetailsActivity.class)
                        .putExtra("id", mAdapter.getDatas().get(position).getId())
                        .putExtra("phone", mAdapter.getDatas().get(position).getTelephone())
                        .putExtra("collect", mAdapter.getDatas().get(position).isCollect())
                        .putExtra("userId", mAdapter.getDatas().get(position).getUserInfo().getId())
                        .putExtra("userName", mAdapter.getDatas().get(position).getName())
                        .putExtra("userAvatar", mAdapter.getDatas().get(position).getUserInfo().getPortrait()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // False leaves long presses unhandled.
                return false;
            }
        });
    }

    private void initList() {
        // One page of 10 in the "institution" category, sent with the current user's token and the
        // stored keyword.
        DataManager.getInstance().search_institution(App.getInstance().getUser_2().getToken().getToken(),
                name, "institution", page, 10)
                .subscribe(new Consumer<SearchInstitutionBean>() {
                    @Override
                    public void accept(SearchInstitutionBean searchInstitutionBean) throws Exception {
                        // Page 1 replaces the data and sets the empty view; later pages append, so
                        // the empty view reflects only the first page.
                        if (page == 1) {
                            view_null.setVisibility(searchInstitutionBean.getList().size() > 0 ? View.GONE : View.VISIBLE);
                            mAdapter.setNewDatas(searchInstitutionBean.getList());
                        } else {
                            mAdapter.append(searchInstitutionBean.getList());
                        }
                        // Ends the header or footer animation on success.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls back a failed load-more, e.g. page 2 fails and the counter returns
                        // to 1, so the next pull requests 2 again; page 1 never drops below 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Type 1 events carry collect state: id names the institution and type_true the new flag.
        if (event.getType() == 1) {
            int id = event.getId();
            boolean type_true = event.isType_true();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                // Ids are compared directly with ==, and only the first matching row is updated
                // before returning; no match leaves the list unchanged.
                if (mAdapter.getDatas().get(i).getId() == id) {
                    mAdapter.getDatas().get(i).setCollect(type_true);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when registration never happened in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
