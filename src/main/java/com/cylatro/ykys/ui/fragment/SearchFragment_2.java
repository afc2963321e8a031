/*
 * Shows a paged list of user search results and lets the viewer follow or unfollow each user from
 * their row. initList fetches ten results at a time for the keyword read during setup. It replaces
 * the list on page 1 and appends on later pages, while the SpringView header and footer move the
 * page counter. A follow change is sent to the server, applied to the row's bean and broadcast as
 * a type 5 MessageEvent. Event applies such broadcasts, from any sender, to the matching row, and
 * the EventBus registration made in initView is undone in onDestroy.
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
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.SearchUserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment_2 extends BaseSwipebacFragment {

    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;

    /**
     * Next page to request, starting at 1: onRefresh resets it, onLoadmore advances it before the
     * request, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Search keyword, read once in initView, so every refresh and load-more reuses the same query.
     */
    private String name;
    private CommonAdapter<SearchUserBean.ListBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_2;
    }

    @Override
    protected void initView() {
        // Registered here so Event receives follow changes for the life of the fragment; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        name = SPUtils.getString(getActivity(), "name");
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<SearchUserBean.ListBean>(mContext, R.layout.item_search_user) {
            @Override
            protected void convert(ViewHolder holder, final SearchUserBean.ListBean listBean, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_id = holder.getView(R.id.item_id);
                TextView item_autograph = holder.getView(R.id.item_autograph);
                TextView item_bt_in = holder.getView(R.id.item_bt_in);
                TextView item_bt_no = holder.getView(R.id.item_bt_no);
                TextView item_bt_isblack = holder.getView(R.id.item_bt_isblack);
                ImageUtils.setCirclecrop(mContext, item_avatar, listBean.getPortrait());
                item_name.setText(listBean.getUsername());
                item_id.setText("ID: " + listBean.getNumber());
                item_autograph.setText(listBean.getAutograph());

                // A blacklisted user gets only the marker. Otherwise the follow flag picks exactly
                // one button: isFollow() true hides item_bt_in and shows item_bt_no, and false
                // does the reverse.
                if (listBean.isBlacklistUser()) {
                    item_bt_isblack.setVisibility(View.VISIBLE);
                    item_bt_in.setVisibility(View.GONE);
                    item_bt_no.setVisibility(View.GONE);
                } else {
                    item_bt_isblack.setVisibility(View.GONE);
                    item_bt_in.setVisibility(listBean.isFollow() ? View.GONE : View.VISIBLE);
                    item_bt_no.setVisibility(listBean.isFollow() ? View.VISIBLE : View.GONE);
                }

                item_bt_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The session token comes from the app-wide user. A failed request is
                        // swallowed by the empty error consumer, so the buttons keep their old
                        // state.
                        DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), listBean.getId()).subscribe(new Consumer<ApiBean>() {
                            @Override
                            public void accept(ApiBean apiBean) throws Exception {
                                // This updates the item that was bound to the row.
                                listBean.setFollow(true);
                                // Rebinding all rows makes the button swap visible; the event
                                // posted next reaches every subscriber, this fragment's own Event
                                // included, which sets the same flag again on the first row with
                                // that id.
                                notifyDataSetChanged();
                                MessageEvent messageEvent = new MessageEvent();
                                // Type 5 marks a follow-state change: id is the user and type_true
                                // is the new state, true here for followed.
                                messageEvent.setType(5);
                                messageEvent.setId(listBean.getId());
                                messageEvent.setType_true(true);
                                EventBus.getDefault().post(messageEvent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }
                });

                item_bt_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), listBean.getId()).subscribe(new Consumer<ApiBean>() {
                            @Override
                            public void accept(ApiBean apiBean) throws Exception {
                                // Same flow as the follow button, with the flag and the event's
                                // type_true set to false.
                                listBean.setFollow(false);
                                notifyDataSetChanged();
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setType(5);
                                messageEvent.setId(listBean.getId());
                                messageEvent.setType_true(false);
                                EventBus.getDefault().post(messageEvent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }
                });

            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        initList();
    }

    @Override
    protected void initListener() {
        // initListener uses mAdapter, so initAdapter must already have run.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The counter is advanced before the request, and initList checks it inside its
                // callback to choose append over replace.
                page = page + 1;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's current data list, so the clicked row's user id
                // goes out as the "id" extra.
                startActivity(new Intent(mContext, UserInfoActivity.class)
                        .putExtra("id", mAdapter.getDatas().get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    private void initList() {
        // Requests page number page with a page size of 10 in the "users" category, using the
        // keyword stored in name.
        DataManager.getInstance().search_user(App.getInstance().getUser_2().getToken().getToken(), name, "users", page, 10)
                .subscribe(new Consumer<SearchUserBean>() {
                    @Override
                    public void accept(SearchUserBean searchUserBean) throws Exception {
                        // Only page 1 decides the empty view and replaces the data. Later pages
                        // append, so an empty page 3 leaves the view as page 1 set it.
                        if (page == 1) {
                            view_null.setVisibility(searchUserBean.getList().size() > 0 ? View.GONE : View.VISIBLE);
                            mAdapter.setNewDatas(searchUserBean.getList());
                        } else {
                            mAdapter.append(searchUserBean.getList());
                        }
                        // Called on both success and failure so the header or footer animation
                        // always ends.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls back a failed load-more so the next pull retries it. For example,
                        // if page 3 fails the counter returns to 2, and the next onLoadmore asks
                        // for 3 again. A failed page 1 leaves the counter and the list untouched.
                        if (page > 1) {
                            page = page - 1;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration actually happened in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Any other event type is ignored.
        if (event.getType() == 5) {
            int id = event.getId();
            boolean type_true = event.isType_true();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                // Ids are compared as strings and only the first matching row is changed before
                // returning. If no row matches, nothing happens.
                if (String.valueOf(mAdapter.getDatas().get(i).getId()).equals(String.valueOf(id))) {
                    mAdapter.getDatas().get(i).setFollow(type_true);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
