/*
 * Shows search results for a term read from shared preferences: users, schools and institutions in
 * a header, with a paged list of articles below it. initAdapter needs the header views that
 * initView finds. It builds one adapter per section and wraps the article adapter so the header
 * scrolls with the articles. initData runs the aggregated search, which always goes on to the
 * first article page, whether it succeeds or fails. Pull-to-refresh and load-more reload only the
 * articles. Taps on 'more' post a shared MessageEvent over EventBus, and the fragment also
 * subscribes to EventBus to keep its collect and follow flags in step.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.SearchAggregateBean;
import com.cylatro.ykys.bean.SearchArticlesBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.InstitutionDetailsActivity;
import com.cylatro.ykys.ui.activity.SchoolDetailsActivity;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so the three 'more' links in the header share one onClick handler.
 */
public class SearchFragment_1 extends BaseSwipebacFragment implements View.OnClickListener {

    /**
     * Search term, read once from shared preferences under the key "name" in initView; both the
     * aggregated and the article requests send it along with the current user's token.
     */
    private String name;
    /**
     * One-based page of the article list; refresh sets it to 1, load-more raises it, and a failed
     * load-more lowers it again, never below 1.
     */
    private int page = 1;
    private SpringView springView;
    private CommonAdapter<SearchArticlesBean.ListBean> mAdapter;
    private RecyclerView recyclerview;
    /**
     * Wraps mAdapter and puts head_view at adapter position 0, so an article's position in the
     * RecyclerView is one higher than its index in mAdapter's data.
     */
    private HeaderAndFooterWrapper headAdaper;
    private CommonAdapter<SearchAggregateBean.UsersBean> adapter_user;
    private CommonAdapter<SearchAggregateBean.CollegesBean> adapter_school;
    private CommonAdapter<SearchAggregateBean.InstitutionsBean> adapter_institutions;
    private View head_view;
    private RecyclerView recyclerview_user, recyclerview_school, recyclerview_institutions;
    private RelativeLayout view_user_more, view_null;
    /**
     * Backing list for the user row: the users from the aggregated result, plus one trailing
     * placeholder flagged isMore when the server reports more users.
     */
    private List<SearchAggregateBean.UsersBean> list_users = new ArrayList<>();
    private LinearLayout view_school_more, view_institutions_more, view_user, view_school, view_institution;
    /**
     * One event instance reused by every 'more' tap; only its message is changed before each post.
     */
    private MessageEvent MessageEvent;
    private TextView tv_title;

    public SearchFragment_1() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_1;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so Event receives collect and follow
        // updates while the fragment is alive.
        EventBus.getDefault().register(this);
        name = SPUtils.getString(getActivity(), "name");
        MessageEvent = new MessageEvent();
        Log.i("TAG", "输出:" + name + "--1");

        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);

        // Inflated without a parent because initAdapter hands it to the header wrapper; the
        // section lists and links below are looked up inside it, not in mView.
        head_view = View.inflate(mContext, R.layout.headview_search_1, null);       //头部信息

        // Empty-state view in the fragment layout; initList shows it only when all four lists are
        // empty.
        view_null = mView.findViewById(R.id.view_null);


        recyclerview_user = head_view.findViewById(R.id.recyclerview_user);
        recyclerview_school = head_view.findViewById(R.id.recyclerview_school);
        recyclerview_institutions = head_view.findViewById(R.id.recyclerview_institutions);
        view_user_more = head_view.findViewById(R.id.view_user_more);
        view_user = head_view.findViewById(R.id.view_user);
        view_school = head_view.findViewById(R.id.view_school);
        view_institution = head_view.findViewById(R.id.view_institution);
        view_school_more = head_view.findViewById(R.id.view_school_more);
        view_institutions_more = head_view.findViewById(R.id.view_institutions_more);

        tv_title = head_view.findViewById(R.id.tv_title);

        // Header and footer enable the pull-to-refresh and pull-to-load gestures, which reach
        // onRefresh and onLoadmore in initListener.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

    }

    @Override
    protected void initAdapter() {
        // Horizontal row of users. Each row is either a real user or the trailing placeholder
        // added by initAll.
        adapter_user = new CommonAdapter<SearchAggregateBean.UsersBean>(mContext, R.layout.item_recommend_user) {
            @Override
            protected void convert(ViewHolder holder, SearchAggregateBean.UsersBean usersBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView bt_guanzhu = holder.getView(R.id.bt_guanzhu);
                LinearLayout view_root = holder.getView(R.id.view_root);
                RelativeLayout view_more = holder.getView(R.id.view_more);

                TextView item_black_tv = holder.getView(R.id.item_black_tv);

                ImageUtils.setCirclecrop(mContext, item_avatar,usersBean.getPortrait());
                item_name.setText(usersBean.getUsername());
                // The button label follows the local follow flag, so it changes only after
                // notifyDataSetChanged redraws the row.
                bt_guanzhu.setText(usersBean.isFollow() ? "已关注" : "关注Ta");
                // Blacklisted users show the blacklist label instead of the follow button, so they
                // can't be followed or unfollowed from this list.
                item_black_tv.setVisibility(usersBean.isBlacklistUser()?View.VISIBLE:View.GONE);
                bt_guanzhu.setVisibility(usersBean.isBlacklistUser()?View.GONE:View.VISIBLE);

                // The placeholder row hides the user layout and shows only the 'more' tile.
                if (usersBean.isMore()) {
                    view_root.setVisibility(View.GONE);
                    view_more.setVisibility(View.VISIBLE);
                } else {
                    view_root.setVisibility(View.VISIBLE);
                    view_more.setVisibility(View.GONE);
                }
                // The button toggles: a followed user is unfollowed and an unfollowed one is
                // followed. On success the local flag is flipped, the row redrawn and a type 5
                // event posted with the user id and the new state. Failures are ignored and leave
                // the label as it was.
                bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (usersBean.isFollow()) {
                            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), usersBean.getId())
                                    .subscribe(new Consumer<ApiBean>() {
                                        @Override
                                        public void accept(ApiBean apiBean) throws Exception {
                                            // position is the one captured when this row was
                                            // bound; the callback writes into that slot of the
                                            // adapter's data.
                                            getDatas().get(position).setFollow(false);
                                            notifyDataSetChanged();

                                            MessageEvent messageEvent = new MessageEvent();
                                            messageEvent.setType(5);
                                            messageEvent.setId(usersBean.getId());
                                            messageEvent.setType_true(false);
                                            // This fragment is subscribed too, so Event also
                                            // receives this post and sets the same flag on the
                                            // matching user.
                                            EventBus.getDefault().post(messageEvent);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        } else {
                            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), usersBean.getId())
                                    .subscribe(new Consumer<ApiBean>() {
                                        @Override
                                        public void accept(ApiBean apiBean) throws Exception {
                                            // Mirrors the unfollow branch with the flag set to
                                            // true.
                                            getDatas().get(position).setFollow(true);
                                            notifyDataSetChanged();

                                            MessageEvent messageEvent = new MessageEvent();
                                            messageEvent.setType(5);
                                            messageEvent.setId(usersBean.getId());
                                            messageEvent.setType_true(true);
                                            EventBus.getDefault().post(messageEvent);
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
        // Horizontal so users scroll sideways inside the header while the outer list scrolls
        // vertically.
        recyclerview_user.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerview_user.setAdapter(adapter_user);

        adapter_school = new CommonAdapter<SearchAggregateBean.CollegesBean>(mContext, R.layout.item_search_school) {
            @Override
            protected void convert(ViewHolder holder, SearchAggregateBean.CollegesBean collegesBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_address = holder.getView(R.id.item_address);
                View item_line = holder.getView(R.id.item_line);

                ImageUtils.setCirclecrop(mContext,item_avatar,collegesBean.getPicture());
                item_name.setText(collegesBean.getName());
                item_address.setText(collegesBean.getAddress());
                // The divider is hidden under the last row only: with three schools, position 2
                // equals size 3 minus 1 and gets no line.
                item_line.setVisibility(position == getDatas().size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        recyclerview_school.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_school.setAdapter(adapter_school);


        adapter_institutions = new CommonAdapter<SearchAggregateBean.InstitutionsBean>(mContext, R.layout.item_search_institution) {
            @Override
            protected void convert(ViewHolder holder, SearchAggregateBean.InstitutionsBean institutionsBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                View item_line = holder.getView(R.id.item_line);

                ImageUtils.setCirclecrop(mContext, item_avatar, institutionsBean.getPicture());
                item_name.setText(institutionsBean.getName());
                item_content.setText(institutionsBean.getMotto());
                // Same last-row divider rule as the school list.
                item_line.setVisibility(position == getDatas().size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        recyclerview_institutions.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_institutions.setAdapter(adapter_institutions);


        // Article rows, filled page by page from initList and shown below head_view.
        mAdapter = new CommonAdapter<SearchArticlesBean.ListBean>(mContext, R.layout.item_collect_topic) {
            @Override
            protected void convert(ViewHolder holder, SearchArticlesBean.ListBean searchArticlesBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_user_avatar = holder.getView(R.id.item_user_avatar);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_time = holder.getView(R.id.item_time);

                ImageUtils.setRoundedCorners(mContext, item_avatar, searchArticlesBean.getPicture());
                ImageUtils.setCirclecrop(mContext,item_user_avatar,searchArticlesBean.getUserInfo().getPortrait());
                item_content.setText(searchArticlesBean.getContent());
                item_time.setText(searchArticlesBean.getDate());
                // The image view is hidden when the article has no picture.
                item_avatar.setVisibility(searchArticlesBean.getPicture() != null ? View.VISIBLE : View.GONE);
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The header is added before the wrapper is set on the RecyclerView, so the sections are
        // part of the list from its first layout.
        headAdaper = new HeaderAndFooterWrapper(mAdapter);
        headAdaper.addHeaderView(head_view);
        recyclerview.setAdapter(headAdaper);
    }

    @Override
    protected void initData() {
        initAll();
    }

    /**
     * Runs the aggregated search and fills the three header sections, then starts the article
     * request. The error path also calls initList, so articles still load when this search fails.
     */
    private void initAll() {
        DataManager.getInstance().search_all(App.getInstance().getUser_2().getToken().getToken(), name)
                .subscribe(new Consumer<SearchAggregateBean>() {
                    @Override
                    public void accept(SearchAggregateBean searchAggregateBean) throws Exception {
                        // Each section is hidden when its list is empty.
                        view_user.setVisibility(searchAggregateBean.getUsers().size() > 0 ? View.VISIBLE : View.GONE);
                        view_school.setVisibility(searchAggregateBean.getColleges().size() > 0 ? View.VISIBLE : View.GONE);
                        view_institution.setVisibility(searchAggregateBean.getInstitutions().size() > 0 ? View.VISIBLE : View.GONE);

                        // Appends rather than replaces, so list_users keeps earlier entries; in
                        // this fragment initAll is called only from initData.
                        list_users.addAll(searchAggregateBean.getUsers());
                        // A bare UsersBean flagged isMore marks that more users exist; convert
                        // draws it as the 'more' tile, and tapping it posts the users event.
                        if (searchAggregateBean.isMoreUser()) {
                            SearchAggregateBean.UsersBean usersBean = new SearchAggregateBean.UsersBean();
                            usersBean.setMore(true);
                            list_users.add(usersBean);
                        }
                        adapter_user.setNewDatas(list_users);
                        adapter_school.setNewDatas(searchAggregateBean.getColleges());
                        adapter_institutions.setNewDatas(searchAggregateBean.getInstitutions());

                        // The school and institution 'more' links follow their own flags, unlike
                        // the placeholder used for users.
                        view_school_more.setVisibility(searchAggregateBean.isMoreCollege() ? View.VISIBLE : View.GONE);
                        view_institutions_more.setVisibility(searchAggregateBean.isMoreInstitution() ? View.VISIBLE : View.GONE);
                        // Redraws the whole wrapper so the header picks up its new visibility and
                        // contents.
                        headAdaper.notifyDataSetChanged();

                        // Articles are requested only after the aggregated result is applied, so
                        // the empty-state check in initList sees the filled header lists.
                        initList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initList();
                    }
                });
    }

    private void initList() {
        // Requests 10 articles of type "articles" for the current page.
        DataManager.getInstance().search_articles(App.getInstance().getUser_2().getToken().getToken(), name, "articles", page, 10)
                .subscribe(new Consumer<SearchArticlesBean>() {
                    @Override
                    public void accept(SearchArticlesBean searchArticlesBean) throws Exception {
                        // Page 1 replaces the list and decides whether the articles title shows;
                        // later pages append. Example: refresh sets page to 1 and 10 new articles
                        // replace the old ones, then a load-more asks for page 2 and adds up to 10
                        // more.
                        if (page == 1) {
                            tv_title.setVisibility(searchArticlesBean.getList().size()>0?View.VISIBLE:View.GONE);
                            mAdapter.setNewDatas(searchArticlesBean.getList());
                        } else {
                            mAdapter.append(searchArticlesBean.getList());
                        }
                        // The user list counts its placeholder, so a result that only reports more
                        // users still hides the empty view.
                        if (adapter_user.getDatas().size() == 0 && adapter_school.getDatas().size() == 0 &&
                                adapter_institutions.getDatas().size() == 0 && mAdapter.getDatas().size() == 0) {
                            view_null.setVisibility(View.VISIBLE);
                        } else {
                            view_null.setVisibility(View.GONE);
                        }
                        headAdaper.notifyDataSetChanged();
                        // Ends the refresh or load spinner; the error path does the same, so the
                        // gesture doesn't stay open.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a failed load-more is undone: a failed page 3 goes back to 2, while
                        // a failed page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });

    }

    @Override
    protected void initListener() {
        view_school_more.setOnClickListener(this);
        view_institutions_more.setOnClickListener(this);
        view_user_more.setOnClickListener(this);

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the article list; the header sections from initAll are not
                // requested again.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The page counter is raised before the request. A failed load lowers it again,
                // so the next load asks for the same page.
                page++;
                initList();
            }
        });
        adapter_user.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped row may be the placeholder from initAll; it posts the users 'more'
                // event, as the header link does, instead of opening a profile.
                SearchAggregateBean.UsersBean usersBean = (SearchAggregateBean.UsersBean) adapter_user.getDatas().get(position);

                if (usersBean.isMore()) {
                    MessageEvent.setMessage("用户");
                    EventBus.getDefault().post(MessageEvent);
                } else {
                    startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", usersBean.getId()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        adapter_school.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SearchAggregateBean.CollegesBean collegesBean = (SearchAggregateBean.CollegesBean) adapter_school.getDatas().get(position);

                // The school id is sent as a string, together with the collect flag and the
                // picture and name used for sharing.
                startActivity(new Intent(mContext, SchoolDetailsActivity.class)
                        .putExtra("id", String.valueOf(collegesBean.getId()))
                        .putExtra("collect", collegesBean.isCollect())
                        .putExtra("share_logo", collegesBean.getPicture())
                        .putExtra("share_title", collegesBean.getName())
                );
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter_institutions.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SearchAggregateBean.InstitutionsBean institutionsBean = (SearchAggregateBean.InstitutionsBean) adapter_institutions.getDatas().get(position);
                // Passes the institution's id, phone and collect flag, plus the owning user's id,
                // name and portrait read from getUserInfo.
                startActivity(new Intent(mContext, InstitutionDetailsActivity.class)
                        .putExtra("id", institutionsBean.getId())
                        .putExtra("phone", institutionsBean.getTelephone())
                        .putExtra("collect", institutionsBean.isCollect())

                        .putExtra("userId", institutionsBean.getUserInfo().getId())
                        .putExtra("userName", institutionsBean.getUserInfo().getUserName())
                        .putExtra("userAvatar", institutionsBean.getUserInfo().getPortrait())

                );
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Subtracts one for the single header in the wrapper: tapping the first article
                // arrives as position 1 and reads index 0.
                startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get(position - 1).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each 'more' link posts the shared MessageEvent with the label for its section: user,
        // school or institution.
        switch (v.getId()) {
            case R.id.view_user_more:
                MessageEvent.setMessage("用户");
                EventBus.getDefault().post(MessageEvent);
                break;
            case R.id.view_school_more:
                MessageEvent.setMessage("院校");
                EventBus.getDefault().post(MessageEvent);
                break;
            case R.id.view_institutions_more:
                MessageEvent.setMessage("机构");
                EventBus.getDefault().post(MessageEvent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when the fragment is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Runs on the main thread. Type 1 sets an institution's collect flag, type 2 a school's
        // collect flag and type 5 a user's follow flag, each on the first item whose id matches,
        // then stops; other types change nothing.
        if (messageEvent.getType() == 1) {
            int id = messageEvent.getId();
            boolean type_true = messageEvent.isType_true();
            for (int i = 0; i < adapter_institutions.getDatas().size(); i++) {
                if (adapter_institutions.getDatas().get(i).getId() == id) {
                    adapter_institutions.getDatas().get(i).setCollect(type_true);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (messageEvent.getType() == 2) {
            int id = messageEvent.getId();
            boolean type_true = messageEvent.isType_true();
            for (int i = 0; i < adapter_school.getDatas().size(); i++) {
                // Both ids go through String.valueOf before being compared, so the match works
                // whatever type getId returns here.
                if (String.valueOf(adapter_school.getDatas().get(i).getId()).equals(String.valueOf(id))) {
                    adapter_school.getDatas().get(i).setCollect(type_true);
                    adapter_school.notifyDataSetChanged();
                    break;
                }
            }
        } else if (messageEvent.getType() == 5) {
            int id = messageEvent.getId();
            boolean type_true = messageEvent.isType_true();

            for (int i = 0; i < adapter_user.getDatas().size(); i++) {
                if (String.valueOf(adapter_user.getDatas().get(i).getId()).equals(String.valueOf(id))) {
                    // Also reached by this fragment's own follow posts, where the flag was already
                    // set before the event went out.
                    adapter_user.getDatas().get(i).setFollow(type_true);
                    adapter_user.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
