/*
 * Shows a paged list of users for either the follow list (type 1) or the fan list (type 2) of the
 * user whose id is passed in, with two tabs, pull-to-refresh and load-more. The fields page and
 * type are shared state: tab clicks and SpringView callbacks set them first, then call
 * initAttention or initFans. Those requests replace the adapter data on page 1 and append on later
 * pages. Each row can follow or unfollow its user in place, and tapping the avatar opens
 * UserInfoActivity for that user.
 */
package com.cylatro.ykys.ui.activity;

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
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.FansBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

/**
 * 个人中心-- 我的粉丝  &  我的关注
 */
public class FansActivity extends BaseSwipebackActivity implements View.OnClickListener {


    private TextView bt_1;
    private TextView bt_2;
    private RecyclerView recyclerview;
    private CommonAdapter<FansBean.ListBean> mAdapter;
    /**
     * 1 selects the follow list; any other value, including 2, is treated as the fan list by
     * initData and the refresh listener.
     */
    private int type;
    /**
     * Id of the user whose lists are shown; 0 when the extra is missing.
     */
    private int id;
    private SpringView springView;
    /**
     * 1-based page number sent with a page size of 20; response handlers compare against it to
     * decide between replacing and appending.
     */
    private int page = 1;
    private TitleView titleView;
    /**
     * "我的" or "Ta的", placed before "关注" or "粉丝" in the title.
     */
    private String str_own;
    /**
     * Passed unchanged to both list requests; 1 when the extra is missing.
     */
    private int own_type;

    @Override
    protected int getLayout() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initView() {
        id = getIntent().getIntExtra("id", 0);
        own_type = getIntent().getIntExtra("own_type", 1);
        type = getIntent().getIntExtra("type", 1);
        springView = findViewById(R.id.springView);
        recyclerview = findViewById(R.id.recyclerview);
        bt_1 = findViewById(R.id.bt_1);
        bt_2 = findViewById(R.id.bt_2);
        titleView = findViewById(R.id.titleView);

        // When the viewed id equals the logged-in user's id, the tabs and title read as the user's
        // own lists, otherwise as another user's.
        if (id == App.getInstance().getUser_2().getId()) {
            str_own = "我的";
            bt_1.setText("我的关注");
            bt_2.setText("我的粉丝");
        } else {
            str_own = "Ta的";
            bt_1.setText("Ta的关注");
            bt_2.setText("Ta的粉丝");
        }

    }

    @Override
    protected void initAdapter() {
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Each row shows avatar, name, signature and a follow label, with click handlers bound per
        // row in convert.
        mAdapter = new CommonAdapter<FansBean.ListBean>(mContext, R.layout.item_fans) {
            @Override
            protected void convert(ViewHolder holder, final FansBean.ListBean fansBean, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_signature = holder.getView(R.id.item_signature);
                TextView item_follow = holder.getView(R.id.item_follow);

                ImageUtils.setCirclecrop(mContext, item_avatar, fansBean.getPortrait());
                item_name.setText(fansBean.getUsername());
                item_signature.setText(fansBean.getAutograph());
                // The label reflects the item's isFollow flag, which the follow handlers below
                // update after a successful call.
                item_follow.setText(fansBean.isFollow() ? "已关注" : "关注");

                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", fansBean.getId()));
                    }
                });

                item_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注/取关
                        if (fansBean.isFollow()) {
                            // An already followed user gets UserNoFollow, otherwise UserFollow; on
                            // success the item at this position gets the opposite flag and the
                            // whole list is redrawn so the label flips. Errors are swallowed,
                            // leaving the label unchanged.
                            DataManager.getInstance()
                                    .UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), fansBean.getId())
                                    .subscribe(new Consumer<ApiBean>() {
                                        @Override
                                        public void accept(ApiBean apiBean) throws Exception {
                                            mAdapter.getDatas().get(position).setFollow(false);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        } else {
                            DataManager.getInstance()
                                    .UserFollow(App.getInstance().getUser_2().getToken().getToken(), fansBean.getId())
                                    .subscribe(new Consumer<ApiBean>() {
                                        @Override
                                        public void accept(ApiBean apiBean) throws Exception {
                                            mAdapter.getDatas().get(position).setFollow(true);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }
                    }
                });
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // Initial tab: type 1 gives bt_1 the left background and clears bt_2's (color 0 is
        // transparent), the other case does the reverse; then page 1 of that list is requested.
        if (type == 1) {
            titleView.setTitleTv(str_own + "关注");
            bt_1.setBackground(getResources().getDrawable(R.drawable.fans_left_bg));
            bt_2.setBackgroundColor(0);
            initAttention();
        } else {
            titleView.setTitleTv(str_own + "粉丝");
            bt_1.setBackgroundColor(0);
            bt_2.setBackground(getResources().getDrawable(R.drawable.fans_right_bg));
            initFans();
        }
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Reset to page 1 so the response replaces the list instead of appending to it.
                page = 1;
                if (type == 1) {
                    initAttention();
                } else {
                    initFans();
                }
            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request; e.g. page 2 becomes 3, and if that
                // request fails the error handler steps it back to 2 so the next load-more asks
                // for 3 again.
                page = page + 1;
                if (type == 1) {
                    initAttention();
                } else {
                    initFans();
                }
            }
        });
        // Only the back icon acts here; it closes the screen.
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {

                finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });
    }


    @Override
    protected void initListener() {

        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tab tap resets page to 1 and sets type before requesting, so the handler's snapshot
        // matches this request and any still-pending response for the other tab fails the guard.
        switch (v.getId()) {
            case R.id.bt_1:
                page = 1;
                titleView.setTitleTv(str_own + "关注");
                bt_1.setBackground(getResources().getDrawable(R.drawable.fans_left_bg));
                bt_2.setBackgroundColor(0);
                type = 1;
                initAttention();
                break;
            case R.id.bt_2:
                page = 1;
                titleView.setTitleTv(str_own + "粉丝");
                bt_1.setBackgroundColor(0);
                bt_2.setBackground(getResources().getDrawable(R.drawable.fans_right_bg));
                type = 2;
                initFans();
                break;
        }
    }

    /**
     * 粉丝
     */
    private void initFans() {
        // Snapshot for the guard below, e.g. page 2 of fans is requested and the user then taps
        // the follow tab; page becomes 1 and type 1, so the late fans response sees reqType 2 and
        // reqPage 2 and returns without touching the adapter.
        final int reqPage = page;
        final int reqType = type;
        // Arguments: the logged-in user's token, the viewed user's id, own_type, the current page
        // and a page size of 20.
        DataManager.getInstance()
                .getmyFans(App.getInstance().getUser_2().getToken().getToken(), id, own_type, page, 20)
                .subscribe(new Consumer<FansBean>() {
                    @Override
                    public void accept(FansBean fansBeen) throws Exception {
                        // page and type are captured when the request is made; responses for an
                        // older page or tab are dropped. Page 1 replaces the data; later pages are
                        // appended.
                        if (reqType != type || reqPage != page) {
                            return;
                        }
                        if (page == 1) {
                            mAdapter.setNewDatas(fansBeen.getList());
                        } else {
                            mAdapter.append(fansBeen.getList());
                        }
                        // Ends the header or footer animation.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a current request changes state: a failed load-more rolls page back
                        // by one, page 1 stays 1, and the refresh animation ends; stale errors are
                        // ignored.
                        if (reqType == type && reqPage == page) {
                            if (page > 1) {
                                page = page - 1;
                            }
                            springView.onFinishFreshAndLoad();
                        }
                    }
                });
    }

    /**
     * 关注
     */
    private void initAttention() {
        // Mirrors initFans against getmyAttention; the same snapshot drops a late follow-list
        // response after a switch to the fans tab or a refresh.
        final int reqPage = page;
        final int reqType = type;
        DataManager.getInstance()
                .getmyAttention(App.getInstance().getUser_2().getToken().getToken(), id, own_type, page, 20)
                .subscribe(new Consumer<FansBean>() {
                    @Override
                    public void accept(FansBean fansBeen) throws Exception {
                        if (reqType != type || reqPage != page) {
                            return;
                        }
                        // Page 1 replaces the list, so refreshing or switching tabs never leaves
                        // rows from the earlier list.
                        if (page == 1) {
                            mAdapter.setNewDatas(fansBeen.getList());
                        } else {
                            mAdapter.append(fansBeen.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Same rollback as initFans: only the failing current request steps page
                        // back, and page 1 is never decremented.
                        if (reqType == type && reqPage == page) {
                            if (page > 1) {
                                page = page - 1;
                            }
                            springView.onFinishFreshAndLoad();
                        }
                    }
                });
    }
}
