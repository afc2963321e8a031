/*
 * Builds a circle discovery screen: a vertical, paged list of circles with a header holding
 * horizontal lists of hot circles, hot topics, recommended users and circle types. initView
 * inflates that header and sets the layout managers. initAdapter creates the adapters and wraps
 * the circle adapter in a HeaderAndFooterWrapper that carries the header. initData starts four
 * server requests, and initListener wires the clicks and the SpringView. initListener uses
 * adapters created in initAdapter, so it must run after it. The shared fields page and type decide
 * which circles initAllCircle fetches: a type click and a pull-to-refresh reset page to 1, while
 * load-more increments it.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.HomeNewsBean;
import com.cylatro.ykys.bean.HotCircleBean;
import com.cylatro.ykys.bean.HotHuatiBean;
import com.cylatro.ykys.bean.QuanziBean;
import com.cylatro.ykys.bean.RecommendUserBean;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.bean.YKgroupBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.AllCircleActivtiy;
import com.cylatro.ykys.ui.activity.CircleDetailsActivity;
import com.cylatro.ykys.ui.activity.CreatQuanziActivity;
import com.cylatro.ykys.ui.activity.HuaTiActivity;
import com.cylatro.ykys.ui.activity.HuaTiDetailActivity;
import com.cylatro.ykys.ui.activity.SearchActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class YKGroupFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView, huati_recycler, user_recycler;
    private HeaderAndFooterWrapper headAdapter;
    private CommonAdapter<QuanziBean.ListBean> mquanziAdapter;
    private List<YKgroupBean> mList = new ArrayList<>();
    private View head_view;
    private SpringView springView;
    private CommonAdapter<HomeNewsBean> typesAdapter;
    private CommonAdapter<Tag> huati_dadper;
    private RecyclerView recyclerview;
    /**
     * Page number of the circle list, starting at 1. A failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Key of the selected circle type, parsed from the type's string key. initAllCircle narrows it
     * to an int.
     */
    private long type;
    private TextView bt_huati_more;
    private CommonAdapter<RecommendUserBean> userAdapter;
    private RelativeLayout view_search, view_null;
    private ImageView bt_hotquan_more;
    private CommonAdapter<HotCircleBean> mAdapter;
    RecyclerView mRv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yk_group;
    }

    @Override
    protected void initView() {
        springView = mView.findViewById(R.id.springView);
        recyclerView = mView.findViewById(R.id.recyclerView);
        // The header is inflated without a parent. It is attached later through
        // headAdapter.addHeaderView, so all of its lists scroll together with the circle rows.
        head_view = View.inflate(mContext, R.layout.headview_yikao_group, null);
        huati_recycler = head_view.findViewById(R.id.huati_recycler);
        user_recycler = head_view.findViewById(R.id.user_recycler);
        mRv = head_view.findViewById(R.id.rv);
        bt_hotquan_more = head_view.findViewById(R.id.bt_hotquan_more);
        recyclerview = head_view.findViewById(R.id.recyclerview);
        bt_huati_more = head_view.findViewById(R.id.bt_huati_more);
        view_null = head_view.findViewById(R.id.view_null);
        // Every header list scrolls sideways, while the main recyclerView stacks circles
        // vertically.
        user_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        huati_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        view_search = head_view.findViewById(R.id.view_search);
        // A header and a footer are needed for the pull-to-refresh and load-more gestures handled
        // in initListener.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<HotCircleBean>(mContext, R.layout.item_hot_circle) {
            @Override
            protected void convert(ViewHolder holder, HotCircleBean hotCircleBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                ImageUtils.setCirclecrop(mContext, item_avatar, hotCircleBean.getPhoto());
                item_name.setText(hotCircleBean.getName());
            }
        };
        mRv.setAdapter(mAdapter);


        huati_dadper = new CommonAdapter<Tag>(mContext, R.layout.item_quanz_huati) {
            @Override
            protected void convert(ViewHolder holder, Tag yKgroupBean, int position) {
                ImageView item_bg = holder.getView(R.id.item_bg);
                TextView tv_content = holder.getView(R.id.tv_content);
                // Cycles three backgrounds by position: positions 0 and 3 get bg_1, 1 and 4 get
                // bg_2, and 2 and 5 get bg_3.
                if (position % 3 == 0) {
                    item_bg.setImageResource(R.mipmap.img_group_bg_1);
                } else if (position % 3 == 1) {
                    item_bg.setImageResource(R.mipmap.img_group_bg_2);
                } else {
                    item_bg.setImageResource(R.mipmap.img_group_bg_3);
                }
                // Wraps the topic name in hash marks, so a name of drama shows as #drama#.
                tv_content.setText("#" + yKgroupBean.getName() + "#");
            }
        };
        huati_recycler.setAdapter(huati_dadper);


        userAdapter = new CommonAdapter<RecommendUserBean>(mContext, R.layout.item_recommend_user) {
            @Override
            protected void convert(ViewHolder holder, RecommendUserBean ysShowBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView bt_guanzhu = holder.getView(R.id.bt_guanzhu);
                // Concatenating with an empty string always passes a String, whatever type
                // getPortrait returns.
                ImageUtils.setCirclecrop(mContext, item_avatar, "" + ysShowBean.getPortrait());
                item_name.setText(ysShowBean.getUserName());
                bt_guanzhu.setVisibility(View.VISIBLE);
                bt_guanzhu.setText(ysShowBean.isFollow() ? "已关注" : "关注Ta");
                bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends an unfollow request when the user is already followed and a follow
                        // request otherwise. On success the stored item's flag is flipped and the
                        // list is redrawn, so the label switches. On failure only a toast appears
                        // and the flag stays unchanged.
                        if (ysShowBean.isFollow()) {
                            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), ysShowBean.getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // Uses the position captured when this row was bound, not the
                                    // holder's current position.
                                    getDatas().get(position).setFollow(false);
                                    notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), ysShowBean.getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    getDatas().get(position).setFollow(true);
                                    notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        };
        user_recycler.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the profile of the tapped user, passing the user's id under the key id.
                mContext.startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", userAdapter.getDatas().get(position).getId()));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mquanziAdapter = new CommonAdapter<QuanziBean.ListBean>(mContext, R.layout.item_yk_group) {
            @Override
            protected void convert(ViewHolder holder, QuanziBean.ListBean yKgroupBean, int position) {
                ImageView item_img = holder.getView(R.id.item_img);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_guanzhu = holder.getView(R.id.item_guanzhu);
                TextView item_topic_size = holder.getView(R.id.item_topic_size);
                TextView item_follow = holder.getView(R.id.item_follow);
                item_content.setText(yKgroupBean.getContent());
                item_name.setText(yKgroupBean.getName());
                // The follower count and the article count are each followed by a fixed label
                // suffix.
                item_guanzhu.setText(String.valueOf(yKgroupBean.getFollowNumber() + "关注数"));
                item_topic_size.setText(String.valueOf(yKgroupBean.getArticles()) + "帖子数");
                ImageUtils.setCirclecrop(mContext, item_img, "" + yKgroupBean.getPhoto());
                item_follow.setText(yKgroupBean.isFollow() ? "已关注" : "+关注");
                item_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the circle follow state the same way as the user list does.
                        // Errors are swallowed, so a failed request leaves the button as it was.
                        if (yKgroupBean.isFollow()) {
                            DataManager.getInstance().CircleNoFollow(App.getInstance().getUser_2().getToken().getToken(), yKgroupBean.getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // Reads the data list at position - 1, the same offset the row
                                    // click handler uses for the single header added to
                                    // headAdapter.
                                    mquanziAdapter.getDatas().get(position - 1).setFollow(false);
                                    mquanziAdapter.notifyDataSetChanged();
                                    // Both adapters are notified because recyclerView displays the
                                    // wrapper, not mquanziAdapter directly.
                                    headAdapter.notifyDataSetChanged();

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            });
                        } else {
                            DataManager.getInstance().CircleFollow(App.getInstance().getUser_2().getToken().getToken(), yKgroupBean.getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    mquanziAdapter.getDatas().get(position - 1).setFollow(true);
                                    mquanziAdapter.notifyDataSetChanged();
                                    headAdapter.notifyDataSetChanged();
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
        // recyclerView gets the wrapper, so every adapter position in this list is shifted by the
        // one header view.
        headAdapter = new HeaderAndFooterWrapper(mquanziAdapter);
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);

        typesAdapter = new CommonAdapter<HomeNewsBean>(mContext, R.layout.item_quanzi_type) {
            @Override
            protected void convert(ViewHolder holder, HomeNewsBean homeNewsBean, int position) {
                TextView textView = holder.getView(R.id.item_tv);
                textView.setText(homeNewsBean.getValue());
                // The selected type is drawn in the accent color and the others in dark grey. Only
                // the onItemClick handler below changes which one is selected.
                textView.setTextColor(homeNewsBean.isSelected() ? Color.parseColor("#34D3EB") : Color.parseColor("#333333"));
            }
        };
        recyclerview.setAdapter(typesAdapter);
    }

    @Override
    protected void initData() {
        // The four requests run independently. Only initQuanType goes on to load circles, because
        // the first circle page depends on the default type it picks.
        initHotHuaTi();
        initCardView();
        initQuanType();
        initUser();

    }

    private void initUser() {
        DataManager.getInstance().getRecommendUserList(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<List<RecommendUserBean>>() {
            @Override
            public void accept(List<RecommendUserBean> recommendUserBeen) throws Exception {
                userAdapter.setNewDatas(recommendUserBeen);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void initHotHuaTi() {
        // Errors are ignored, so the topic row simply stays empty.
        DataManager.getInstance().getHotIssue(5).subscribe(new Consumer<HotHuatiBean>() {
            @Override
            public void accept(HotHuatiBean tags) throws Exception {
                huati_dadper.setNewDatas(tags.getList());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    @Override
    protected void initListener() {
        bt_hotquan_more.setOnClickListener(this);
        bt_huati_more.setOnClickListener(this);
        view_search.setOnClickListener(this);
        head_view.findViewById(R.id.bt_my_circle).setOnClickListener(this);
        typesAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Marks exactly one type as selected, the tapped one, clearing all the others.
                for (int i = 0; i < typesAdapter.getDatas().size(); i++) {
                    HomeNewsBean bean = typesAdapter.getDatas().get(i);
                    bean.setSelected(i == position);
                }
                // Long.parseLong throws if a type key is not numeric.
                type = Long.parseLong(typesAdapter.getDatas().get(position).getKey());
                typesAdapter.notifyDataSetChanged();
                // A new type always starts from page 1, so the reply replaces the list instead of
                // appending to it.
                page = 1;
                initAllCircle(type);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the current type. Load-more increments page first, and
                // the error handler in initAllCircle undoes that increment if the request fails.
                page = 1;
                initAllCircle(type);

            }

            @Override
            public void onLoadmore() {
                page++;
                initAllCircle(type);
            }
        });
        huati_dadper.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, HuaTiDetailActivity.class);
                // The topic's name, not an id, is passed to the detail screen under the key huati.
                String nickName = huati_dadper.getDatas().get(position).getName();
                intent.putExtra("huati", nickName);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mquanziAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Subtracts one for the header row in headAdapter. The circle id is sent as a
                // String.
                startActivity(new Intent(mContext, CircleDetailsActivity.class).putExtra("id", String.valueOf(mquanziAdapter.getDatas().get(position - 1).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The hot-circle adapter is not wrapped, so position indexes its data directly.
                startActivity(new Intent(mContext, CircleDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    private void initCardView(){
        DataManager.getInstance().getHotCircle(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<List<HotCircleBean>>() {
            @Override
            public void accept(List<HotCircleBean> hotCircleBeen) throws Exception {
                mAdapter.setNewDatas(hotCircleBeen);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    private void initQuanType() {
        DataManager.getInstance().getTypes().subscribe(new Consumer<List<HomeNewsBean>>() {
            @Override
            public void accept(List<HomeNewsBean> homeNewsBeen) throws Exception {
                // The first type becomes the default selection, which requires a non-empty list.
                // Its key then seeds both the type field and the first circle request.
                homeNewsBeen.get(0).setSelected(true);
                type = Long.parseLong(homeNewsBeen.get(0).getKey());
                typesAdapter.setNewDatas(homeNewsBeen);
                initAllCircle(type);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    private void initAllCircle(long type) {
        // Narrows the long through its decimal string: Integer.parseInt throws for values outside
        // the int range, such as 3000000000.
        int int_type = Integer.parseInt(String.valueOf(type));
        // Snapshots the page and type of this request. For example, if page 2 is loading and the
        // user refreshes, page drops to 1, so the page-2 reply no longer matches and is ignored.
        final int reqPage = page;
        final long reqType = type;
        // Each request asks for 10 circles of the given page, with null as the first argument.
        DataManager.getInstance().getAllCircle(null, int_type, page, 10, App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<QuanziBean>() {
            @Override
            public void accept(QuanziBean listBeen) throws Exception {
                // Replies to a request that a newer one has superseded are dropped.
                if (reqPage != page || reqType != YKGroupFragment.this.type) {
                    return;
                }
                // Page 1 replaces the list and later pages are appended, which keeps
                // pull-to-refresh from duplicating rows.
                if (reqPage == 1) {
                    mquanziAdapter.setNewDatas(listBeen.getList());
                } else {
                    mquanziAdapter.append(listBeen.getList());
                }
                // The empty-state view inside the header is shown only while the circle list holds
                // no items.
                view_null.setVisibility(mquanziAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                headAdapter.notifyDataSetChanged();
                // Ends the refresh or load-more animation.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only the newest request's failure counts. Its page is rolled back so the next
                // load-more retries the same page: a failed page 3 resets page to 2, and the next
                // load-more asks for 3 again. Page never drops below 1.
                if (reqPage == page && reqType == YKGroupFragment.this.type) {
                    if (page > 1) {
                        page--;
                    }
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the header buttons registered in initListener by view id.
        switch (v.getId()) {
            case R.id.view_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.bt_hotquan_more:
                startActivity(new Intent(getActivity(), CreatQuanziActivity.class));
                break;
            case R.id.bt_my_circle:
                startActivity(new Intent(mContext, AllCircleActivtiy.class));
                break;
            case R.id.bt_huati_more:
                // The topic list screen is opened with type set to 1.
                startActivity(new Intent(mContext, HuaTiActivity.class).putExtra("type", 1));
                break;
        }
    }

}
