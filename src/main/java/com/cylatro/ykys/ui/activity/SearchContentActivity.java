/*
 * Shows the results of one search in a single vertical list. Matching circles are the list items,
 * and a header view above them holds a horizontal list of matching users and a vertical list of
 * matching topics. initView reads the "key" extra and inflates the header. initAdapter builds the
 * three adapters and wraps the circle adapter so the header sits at position 0. initData fetches
 * all three result sets with one searchAll call and gives each set to its adapter, and
 * initListener needs the adapters that initAdapter created. In the user list, each follow button
 * calls the follow or unfollow API and flips that row's flag on success.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.SearchAllBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.CropCircleTransformation;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

/**
 * Function:搜索内容结果
 */
public class SearchContentActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    /**
     * Search text from the "key" intent extra, passed unchanged to searchAll; if the extra is
     * absent, getStringExtra gives null and null is what gets sent.
     */
    private String key;
    private RecyclerView recyclerView;//列表
    /**
     * Header inflated in initView; userRecyclerView and topIcRecyclerView live inside it, so both
     * are found through this view rather than through the activity layout.
     */
    private View head_view;//头部视图
    private RecyclerView userRecyclerView;//用户列表
    private RecyclerView topIcRecyclerView;//话题列表

    /**
     * Circle rows, the items of the main list; because headAdapter puts the header in front of
     * them, a circle at data index i sits at wrapper position i + 1.
     */
    private CommonAdapter<SearchAllBean.CirclesBean> mquanziAdapter;
    private CommonAdapter<SearchAllBean.UsersBean> userAdapter;
    private CommonAdapter<SearchAllBean.ArticlesBean> mAdapter;
    /**
     * Wrapper that is set on recyclerView; it places head_view at position 0 ahead of the circle
     * rows.
     */
    private HeaderAndFooterWrapper headAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_content;
    }

    @Override
    protected void initView() {
        key = getIntent().getStringExtra("key");
        titleView = findViewById(R.id.titleView);
        recyclerView = findViewById(R.id.recyclerView);

        // Inflated with a null root so the view is not attached to the activity layout and can
        // instead be added as the list's header.
        head_view = View.inflate(mContext, R.layout.headview_search, null);
        userRecyclerView = head_view.findViewById(R.id.userRecyclerView);
        topIcRecyclerView = head_view.findViewById(R.id.topIcRecyclerView);

    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        //主列表
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Circle row binder: the follow control is hidden, the description, name and follower
        // count are filled in, and the photo is loaded cropped to a circle with a placeholder.
        mquanziAdapter = new CommonAdapter<SearchAllBean.CirclesBean>(mContext, R.layout.item_yk_group) {
            @Override
            protected void convert(ViewHolder holder, SearchAllBean.CirclesBean yKgroupBean, int position) {
                ImageView item_img = holder.getView(R.id.item_img);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_guanzhu = holder.getView(R.id.item_guanzhu);
                TextView item_follow = holder.getView(R.id.item_follow);
                // This row layout has a follow control, but it is hidden for every circle in the
                // search results.
                item_follow.setVisibility(View.GONE);
                item_content.setText(yKgroupBean.getContent());
                item_name.setText(yKgroupBean.getName());
                // Count followed by the label text, so a circle with 12 followers shows "12关注数".
                item_guanzhu.setText(yKgroupBean.getFollowCount() + "关注数");
                ImageUtils.setGriupImageUrl(mContext, item_img, yKgroupBean.getPhoto() + "", R.mipmap.img_placeholder_circle, new CropCircleTransformation(mContext));
            }
        };
        //头部滑动列表
        headAdapter = new HeaderAndFooterWrapper<SearchAllBean.CirclesBean>(mquanziAdapter);
        // The header takes wrapper position 0, which is why the circle click handler subtracts
        // one; initUserView and initTopic then attach adapters to the two lists inside this
        // header, so initView must already have found them.
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);

        //用户
        initUserView();
        //话题
        initTopic();
    }

    @Override
    protected void initData() {
        // The search request carries the current user's token together with key. Its success
        // handler fills all three lists from one response.
        titleView.setTitleTv("搜索结果");

        //搜索
        DataManager.getInstance().searchAll(App.getInstance().getUser_2().getToken().getToken(), key)
                .subscribe(new Consumer<SearchAllBean>() {
                    @Override
                    public void accept(SearchAllBean searchAllBean) throws Exception {
                        //主列表
                        mquanziAdapter.setNewDatas(searchAllBean.getCircles());
                        // The circle data sits behind the wrapper, so the wrapper is the adapter
                        // that gets notified; it redraws the header and the circle rows together.
                        headAdapter.notifyDataSetChanged();

                        //用户
                        userAdapter.setNewDatas(searchAllBean.getUsers());
                        //话题
                        mAdapter.setNewDatas(searchAllBean.getArticles());
                    }
                }, new Consumer<Throwable>() {
                    // On failure a short message is shown and the error is logged, and all three
                    // lists keep their previous contents.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("SearchContentActivity", "searchAll failed", throwable);
                        Toast.makeText(mContext, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void initListener() {
        // The topic list has no header, so a click position is also the index into its data; the
        // id is sent to TopicDetailsActivity as a String.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", mAdapter.getDatas().get(position).getId() + ""));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed; the other two lists do the same.
                return false;
            }
        });
        // The user id goes into the extra with its own type, without the String conversion used
        // for topics and circles.
        userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", userAdapter.getDatas().get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mquanziAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position counts the header, so position 1 is circle 0; without the minus
                // one, a click would open the next circle, and a click on the last row would index
                // past the end of the data.
                startActivity(new Intent(mContext, CircleDetailsActivity.class).putExtra("id", mquanziAdapter.getDatas().get(position - 1).getId() + ""));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Only the left icon does anything, and it closes the screen; the right icon and right
        // text do nothing here.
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

    //用户列表
    private void initUserView() {
        // User row binder: it shows the portrait cropped to a circle, the username, and a button
        // whose label and action come from the item's follow flag.
        userAdapter = new CommonAdapter<SearchAllBean.UsersBean>(mContext, R.layout.item_recommend_user) {
            @Override
            protected void convert(ViewHolder holder, SearchAllBean.UsersBean ysShowBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView bt_guanzhu = holder.getView(R.id.bt_guanzhu);
                ImageUtils.setCirclecrop(mContext, item_avatar, ysShowBean.getPortrait() + "");
                item_name.setText(ysShowBean.getUsername());
                bt_guanzhu.setText(ysShowBean.isFollow() ? "取消关注" : "关注Ta");
                bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is made from the flag at click time, so repeated taps
                        // alternate between unfollow and follow once each request succeeds.
                        if (ysShowBean.isFollow()) {
                            //表示已经关注了 取消关注
                            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), ysShowBean.getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // On success, the row at the position captured when it was
                                    // bound gets its new flag, and the whole list rebinds, which
                                    // also changes the button label.
                                    getDatas().get(position).setFollow(false);
                                    notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure, the flag and the label stay as they were.
                                    Log.e("SearchContentActivity", "UserNoFollow failed", throwable);
                                    Toast.makeText(mContext, "取消关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            //没有关注，执行加关注
                            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), ysShowBean.getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    getDatas().get(position).setFollow(true);
                                    notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.e("SearchContentActivity", "UserFollow failed", throwable);
                                    Toast.makeText(mContext, "关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                });
            }
        };

        // Horizontal layout, so the users scroll sideways inside the header.
        userRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        userRecyclerView.setAdapter(userAdapter);

    }

    //话题列表
    private void initTopic() {
        mAdapter = new CommonAdapter<SearchAllBean.ArticlesBean>(mContext, R.layout.item_collect_topic) {
            @Override
            protected void convert(ViewHolder holder, SearchAllBean.ArticlesBean collectNewsBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_time = holder.getView(R.id.item_time);
                ImageView item_user_avatar = holder.getView(R.id.item_user_avatar);
                TextView item_name = holder.getView(R.id.item_name);

                //圆角显示
                ImageUtils.setRoundedCorners(mContext, item_avatar, collectNewsBean.getPicture(), R.mipmap.img_placeholder_2);
                item_content.setText(collectNewsBean.getContent());
                item_time.setText(collectNewsBean.getDate());
                // When userInfo is null, the avatar and name are cleared so that a recycled row
                // does not keep the previous topic's author.
                if (collectNewsBean.getUserInfo() == null) {
                    //设置空字符串
                    ImageUtils.setCirclecrop(mContext, item_user_avatar, "");
                    item_name.setText("");

                } else {
                    ImageUtils.setCirclecrop(mContext, item_user_avatar, collectNewsBean.getUserInfo().getPortrait());
                    item_name.setText(collectNewsBean.getUserInfo().getUserName());
                }
            }
        };

        // Vertical list of topics placed inside the header, above the circle rows of the main
        // list.
        topIcRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        topIcRecyclerView.setAdapter(mAdapter);
    }

}
