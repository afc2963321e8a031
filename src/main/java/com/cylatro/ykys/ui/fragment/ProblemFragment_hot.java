/*
 * Shows a pull-to-refresh, paged list of topic posts from DataManager and keeps it in sync with
 * server actions taken from each row. initList fetches the page held in `page` and either replaces
 * or extends the adapter data, while the SpringView listener moves that counter. Each row binds a
 * like toggle and a bottom popup menu. Opening the menu records the chosen item's position, id,
 * author id and follow state in fields, and the menu's click handler later reads them to hide the
 * post, follow or unfollow its author, delete it, or open feedback. An EventBus subscription
 * removes a post by id when a matching event arrives.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.ProblemBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.FeedbackActivtiy;
import com.cylatro.ykys.ui.activity.ProblemDetailsActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门话题
 */

public class ProblemFragment_hot extends BaseFragment implements View.OnClickListener {
    private SpringView springView;
    private RecyclerView recyclerView;
    private CommonAdapter<ProblemBean.ListBean> mAdapter;
    /**
     * One-based page counter shared by the refresh and load-more handlers and initList; a refresh
     * resets it to 1, load-more advances it, and a failed load-more steps it back.
     */
    private int page = 1;

    private RelativeLayout root_view;
    private View dialog_view;
    private View dialog_line_1;
    private TextView dialog_tv1;
    private TextView dialog_tv2;
    private TextView dialog_tv3;
    private TextView dialog_follow;
    private LinearLayout dialog_delete;
    private PopupWindow popupWindow;
    /**
     * Adapter position of the row whose popup menu was opened last; notShow and DeleteTopic remove
     * the item at this index once the server call succeeds.
     */
    private int topic_position = 0;
    /**
     * Id of the post, id of its author and the author's follow flag at the moment the menu opened;
     * the menu actions act on these values rather than re-reading the row.
     */
    private int topic_id;
    private int userid;
    private boolean topic_follow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problem_hot;
    }

    @Override
    protected void initView() {
        springView = mView.findViewById(R.id.springView);
        recyclerView = mView.findViewById(R.id.recyclerview);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        root_view = mView.findViewById(R.id.root_view);
        // The menu view is inflated once and reused by every row; each menu opening only rewrites
        // its label and visibility.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic, null);
        dialog_line_1 = dialog_view.findViewById(R.id.dialog_line_1);
        dialog_tv1 = dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2 = dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3 = dialog_view.findViewById(R.id.dialog_tv3);
        dialog_follow = dialog_view.findViewById(R.id.dialog_follow);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        // The last argument makes the popup focusable, and its size is full width by content
        // height, so it fits the bottom placement used when it is shown.
        popupWindow = new PopupWindow(dialog_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Registered here and unregistered in onDestroy, so Event only receives events while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAdapter() {
        // Binds one ProblemBean.ListBean per row; views are recycled, so every listener is
        // reassigned on each bind so that it captures that row's item and position.
        mAdapter = new CommonAdapter<ProblemBean.ListBean>(mContext, R.layout.item_problem) {
            @Override
            protected void convert(ViewHolder holder, final ProblemBean.ListBean listBean, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_logo = holder.getView(R.id.item_logo);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_explain = holder.getView(R.id.item_explain);
                TextView item_tv_zan = holder.getView(R.id.item_tv_zan);
                TextView item_tv_msg = holder.getView(R.id.item_tv_msg);
                TextView item_identity = holder.getView(R.id.item_identity);
                ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);

                RelativeLayout item_down = holder.getView(R.id.item_down);
                // Empty-string concatenation turns the portrait value into a String before it is
                // handed to the image loader.
                ImageUtils.setCirclecrop(mContext, item_avatar, "" + listBean.getUserInfo().getPortrait());
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(listBean.getContent());
                item_explain.setText(listBean.getExplain());
                item_tv_zan.setText("" + listBean.getLikeCount());
                item_tv_msg.setText("" + listBean.getAnswerCount());
                item_identity.setText(listBean.getDate());

                // The picture view is hidden only when the picture field is null; the load call
                // still runs in both cases.
                item_logo.setVisibility(listBean.getPicture() != null ? View.VISIBLE : View.GONE);
                ImageUtils.setImageUrl(mContext, item_logo, "" + listBean.getPicture());

                // Sets the like icon from the model and attaches the like toggle for this row.
                cliCkZan(listBean, img_zan, item_bt_zan, item_tv_zan);

                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", listBean.getUserInfo().getId()));
                    }
                });
                item_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the row's data in the shared fields before the popup opens, so
                        // whichever menu entry is tapped next works on this row.
                        topic_id = listBean.getId();
                        userid = listBean.getUserInfo().getId();
                        topic_follow = listBean.getUserInfo().isFollow();
                        dialog_follow.setText(listBean.getUserInfo().isFollow() ? "取消关注" : "关注");
                        // Compares the author id with the logged-in user's id: on the user's own
                        // post, follow, the first divider and dialog_tv2 are hidden and delete is
                        // shown; on other posts it is the reverse.
                        dialog_follow.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_line_1.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_tv2.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_delete.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.VISIBLE : View.GONE);
                        // The popup is anchored to the bottom of root_view, and lightOff here is
                        // paired with lightOn in the dismiss listener.
                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        lightOff();
                        topic_position = position;
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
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
                // A refresh restarts from page 1, so initList replaces the list instead of
                // appending to it.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The counter is raised before the request; if the request fails, the error
                // handler in initList lowers it again.
                page += 1;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The id is read from the adapter data at click time and passed to the details
                // screen as a String extra.
                startActivity(new Intent(mContext, ProblemDetailsActivity.class)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        // Uses mAdapter and the popup views, so it must run after initView and initAdapter have
        // created them, or these calls fail with null references.
        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_follow.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        // Every way of closing the popup restores the light through lightOn, including the
        // explicit dismiss calls after a successful action.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }

    private void initList() {
        // Requests the page held in `page`; the handlers below run whenever the returned stream
        // emits, and both end by stopping the SpringView header and footer animation.
        DataManager.getInstance().getProblem(App.getInstance().getUser_2().getToken().getToken(), 1, page, 20)
                .subscribe(new Consumer<ProblemBean>() {
                    @Override
                    public void accept(ProblemBean problemBean) throws Exception {
                        // Page 1 replaces the data, so a refresh drops old rows, while later pages
                        // are appended.
                        if (page == 1) {
                            mAdapter.setNewDatas(problemBean.getList());
                        } else {
                            mAdapter.append(problemBean.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more rolls the counter back so the same page is requested
                        // again: failing on page 3 leaves page at 2, and the next load-more asks
                        // for 3 again. Page 1 is never lowered.
                        if (page > 1) {
                            page -= 1;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * 点赞
     */
    private void cliCkZan(final ProblemBean.ListBean listBean, final ImageView img_zan, RelativeLayout bt_zan, final TextView item_zan) {
        // The current like state is read from the model at click time, so the same button
        // alternates between unlike and like across taps.
        img_zan.setImageResource(listBean.isLike() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isLike()) {
                    //取消点赞
                    DataManager.getInstance()
                            .topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // The model and view change only after the server confirms;
                                    // for example, a count of 5 becomes 4 here. A failed request
                                    // leaves the icon and count as they were.
                                    listBean.setLikeCount(listBean.getLikeCount() - 1);
                                    listBean.setLike(false);
                                    img_zan.setImageResource(R.mipmap.img_zan_no);
                                    img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                                    item_zan.setText(String.valueOf(listBean.getLikeCount()));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                } else {
                    //点赞
                    DataManager.getInstance()
                            .topIcZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // Mirrors the unlike branch: a confirmed like raises the count
                                    // by one, for example 5 becomes 6, and then updates the icon,
                                    // animation and text.
                                    listBean.setLikeCount(listBean.getLikeCount() + 1);
                                    listBean.setLike(true);
                                    img_zan.setImageResource(R.mipmap.img_zan_in);
                                    img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                                    item_zan.setText(String.valueOf(listBean.getLikeCount()));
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

    @Override
    public void onClick(View v) {
        // The menu entries act on the item recorded when the menu opened; the follow, delete and
        // hide entries start server calls, and the popup stays open until a call succeeds.
        switch (v.getId()) {
            case R.id.dialog_tv1:
                notShow(String.valueOf(mAdapter.getDatas().get(topic_position).getId()));
                break;
            case R.id.dialog_follow:
                setFollow();
                break;
            case R.id.dialog_delete:
                DeleteTopic();
                break;
            case R.id.dialog_tv2:
                // Opens feedback without passing any post data and then closes the menu.
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_tv3:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 不想看
     */
    private void notShow(String topID) {
        // The loading indicator is hidden in both the success handler and the error handler, so it
        // never stays up after the call finishes.
        showLoading();
        DataManager.getInstance().notShow(App.getInstance().getUser_2().getToken().getToken(), topID).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                hideLoading();
                // The row is removed by the position stored when the menu opened, not by id, and
                // the whole list is then redrawn.
                mAdapter.getDatas().remove(topic_position);
                mAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 关注 / 取消关注
     */
    private void setFollow() {
        // Chooses unfollow or follow from the flag captured when the menu opened; after success
        // the flag is flipped, so a second tap before closing makes the opposite call.
        if (topic_follow) {
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), userid)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            topic_follow = false;
                            dialog_follow.setText(topic_follow ? "取消关注" : "关注");
                            // Every post by the same author gets the new follow flag, so opening
                            // the menu on another of that author's rows shows the matching label.
                            // The list is not redrawn.
                            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                                if (mAdapter.getDatas().get(i).getUserInfo().getId() == userid) {
                                    mAdapter.getDatas().get(i).getUserInfo().setFollow(topic_follow);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), userid)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            topic_follow = true;
                            dialog_follow.setText(topic_follow ? "取消关注" : "关注");
                            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                                if (mAdapter.getDatas().get(i).getUserInfo().getId() == userid) {
                                    mAdapter.getDatas().get(i).getUserInfo().setFollow(topic_follow);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 删除话题
     */
    private void DeleteTopic() {
        // Deletes by the stored post id but, after success, removes the row at the stored
        // position. Unlike notShow, no loading indicator is shown.
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(), topic_id)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        mAdapter.getDatas().remove(topic_position);
                        mAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Runs on the main thread, so it can change the adapter data and redraw the list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only type 9 is handled; events of any other type are ignored.
        switch (messageEvent.getType()) {
            case 9:
                int id = messageEvent.getId();
                // Scans for the first post whose id matches the event's id and removes only that
                // post.
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (mAdapter.getDatas().get(i).getId() == id) {
                        mAdapter.getDatas().remove(i);
                        mAdapter.notifyDataSetChanged();
                        // Returning right after the removal ends the loop before the shifted
                        // indices are read; if no post matches, nothing changes.
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registration check means unregister is only called for a subscriber that is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
