/*
 * Shows a paged list of problem posts from DataManager, with pull-to-refresh and load-more through
 * SpringView, a like toggle on each row and a bottom popup menu for each row. The popup offers
 * not-interested, follow or unfollow of the author, feedback, cancel, and delete for the user's
 * own posts. Tapping a row's item_down stores that row's id, position, author id and follow state
 * in fields, and the popup click handlers then read those fields. initListener uses springView,
 * mAdapter and the dialog views, so initView and initAdapter must run before it. EventBus delivers
 * MessageEvent of type 9 to remove a post by id, and onDestroy unregisters the fragment.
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

public class ProblemFragment_new extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommonAdapter<ProblemBean.ListBean> mAdapter;
    private SpringView springView;
    /**
     * 1-based page sent to getProblem. Refresh resets it to 1 and load-more adds 1 before the
     * request; a failed load rolls it back.
     */
    private int page = 1;
    private PopupWindow popupWindow;
    private RelativeLayout root_view;
    private View dialog_view;
    private View dialog_line_1;
    private TextView dialog_tv1, dialog_tv2, dialog_tv3, dialog_follow;
    private LinearLayout dialog_delete;
    /**
     * Context of the row whose popup is open, written by the item_down click and read by onClick,
     * setFollow and DeleteTopic; topic_position indexes mAdapter.getDatas().
     */
    private boolean topic_follow;
    private int userid;
    private int topic_id;
    private int topic_position = 0;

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
        // The popup content is inflated once with no parent and reused for every row; the final
        // constructor argument makes the PopupWindow focusable.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic, null);
        dialog_line_1 = dialog_view.findViewById(R.id.dialog_line_1);
        dialog_tv1 = dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2 = dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3 = dialog_view.findViewById(R.id.dialog_tv3);
        dialog_follow = dialog_view.findViewById(R.id.dialog_follow);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Registration lets Event receive MessageEvent posts on the main thread; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<ProblemBean.ListBean>(mContext, R.layout.item_problem) {
            @Override
            protected void convert(ViewHolder holder, final ProblemBean.ListBean listBean, final int position) {
                final ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_logo = holder.getView(R.id.item_logo);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_explain = holder.getView(R.id.item_explain);
                final TextView item_tv_zan = holder.getView(R.id.item_tv_zan);
                TextView item_tv_msg = holder.getView(R.id.item_tv_msg);
                TextView item_identity = holder.getView(R.id.item_identity);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                final ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout item_down = holder.getView(R.id.item_down);
                // Concatenating with "" turns a null portrait into the text "null" rather than
                // passing null to ImageUtils.
                ImageUtils.setCirclecrop(mContext, item_avatar, "" + listBean.getUserInfo().getPortrait());
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(listBean.getContent());
                item_explain.setText(listBean.getExplain());
                item_tv_zan.setText("" + listBean.getLikeCount());
                item_tv_msg.setText("" + listBean.getAnswerCount());
                item_identity.setText(listBean.getDate());
                // The logo shows only when the post has a picture; setImageUrl still runs either
                // way, but in the null case the view is gone.
                if (listBean.getPicture() != null) {
                    item_logo.setVisibility(View.VISIBLE);
                } else {
                    item_logo.setVisibility(View.GONE);
                }
                ImageUtils.setImageUrl(mContext, item_logo, "" + listBean.getPicture());
                // Called on every bind, so a recycled holder gets the like icon and click handler
                // of the row it now shows.
                cliCkZan(listBean, img_zan, item_bt_zan, item_tv_zan);
                //用户信息
                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", listBean.getUserInfo().getId()));
                    }
                });

                item_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the last tapped row's data is kept, because one popup is shared by
                        // all rows.
                        topic_id = listBean.getId();
                        userid = listBean.getUserInfo().getId();
                        topic_follow = listBean.getUserInfo().isFollow();
                        dialog_follow.setText(listBean.getUserInfo().isFollow() ? "取消关注" : "关注");
                        // When the author is the logged-in user, the follow button, its divider
                        // and the feedback entry (dialog_tv2) are hidden and delete is shown;
                        // otherwise the reverse.
                        dialog_follow.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_line_1.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_tv2.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_delete.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.VISIBLE : View.GONE);

                        // The popup sits at the bottom of root_view and lightOff dims the screen;
                        // the dismiss listener calls lightOn to undo it.
                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        lightOff();
                        // The position comes from bind time, so it is the row's index in the
                        // adapter list when it was last bound.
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
        //刷新
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes initList replace the list instead of appending to it.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The page is raised before the request. If the request fails, the error handler
                // lowers it again, so the next load-more asks for the same page.
                page += 1;
                initList();
            }
        });
        //点击
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The post id is sent as a String extra, while UserInfoActivity gets its "id" as
                // the int returned by getId.
                startActivity(new Intent(mContext, ProblemDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });

        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_follow.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        // Brightness is restored however the popup closes, whether by a menu action or by dismiss
        // from outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

    }

    private void initList() {
        // Requests one page of 20 with the user's token and the fixed type argument 2; the same
        // callbacks handle both refresh and load-more.
        DataManager.getInstance().getProblem(App.getInstance().getUser_2().getToken().getToken(), 2, page, 20).subscribe(new Consumer<ProblemBean>() {
            @Override
            public void accept(ProblemBean problemBean) throws Exception {
                // Page 1 replaces the list and later pages append to it. For example, a refresh
                // sets the first 20 posts, then load-more with page 2 adds the next batch after
                // them.
                if (page == 1) {
                    mAdapter.setNewDatas(problemBean.getList());
                } else {
                    mAdapter.append(problemBean.getList());
                }
                // Ends the header or footer animation on success; the error handler does the same
                // so the spinner never stays on.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                springView.onFinishFreshAndLoad();
                // Only pages above 1 roll back. For example, a failed load of page 3 leaves page
                // at 2, so the next pull asks for 3 again, and a failed refresh keeps page at 1.
                if (page > 1) {
                    page -= 1;
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param listBean bean
     * @param img_zan  img
     * @param bt_zan   bt
     */
    private void cliCkZan(final ProblemBean.ListBean listBean, final ImageView img_zan, final RelativeLayout bt_zan,
                          final TextView item_zan) {
        // The icon reflects the bean's current like flag each time the row is bound.
        img_zan.setImageResource(listBean.isLike() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the flag at click time. A successful call mutates the bean in
                // the adapter list, so rebinding keeps the new state; errors are ignored and leave
                // icon and count unchanged.
                if (listBean.isLike()) {
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId())).
                            subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean bean) throws Exception {
                                    // For example, a liked post with count 5 becomes 4 and
                                    // unliked, then the icon swaps and the animation plays.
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
                    DataManager.getInstance().topIcZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId())).
                            subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean bean) throws Exception {
                                    // For example, an unliked post with count 5 becomes 6 and
                                    // liked after the server accepts the like.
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
        switch (v.getId()) {
            case R.id.dialog_tv1:
                // Uses the position saved by the last item_down tap to find the post id.
                notShow(String.valueOf(mAdapter.getDatas().get(topic_position).getId()));
                break;
            case R.id.dialog_follow:
                setFollow();
                break;
            case R.id.dialog_delete:
                DeleteTopic();
                break;
            case R.id.dialog_tv2:
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                // The popup is closed once the feedback screen has been started; the cancel entry
                // just closes it.
                popupWindow.dismiss();
                break;
            case R.id.dialog_tv3:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 不感兴趣
     *
     * @param topID id
     */
    private void notShow(String topID) {
        // The loading indicator is hidden on both success and failure.
        showLoading();
        DataManager.getInstance().notShow(App.getInstance().getUser_2().getToken().getToken(), topID).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                hideLoading();
                // Removes by the stored position and redraws the whole list. The popup closes only
                // on success; on failure it stays open behind the toast.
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
     * 关注用户
     */
    private void setFollow() {
        // The request is chosen by the follow state captured when the popup opened. Success flips
        // topic_follow and the label, so a second tap sends the opposite request.
        if (topic_follow) {
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), userid).
                    subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean bean) throws Exception {
                            topic_follow = false;
                            dialog_follow.setText(topic_follow ? "取消关注" : "关注");
                            // Every loaded post by the same author gets the new follow state, so
                            // opening the popup on any of them shows the right label; no redraw is
                            // needed because convert does not show follow state.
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
            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), userid).
                    subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean bean) throws Exception {
                            topic_follow = true;
                            dialog_follow.setText(topic_follow ? "取消关注" : "关注");
                            // Same sweep as the unfollow case, setting every loaded post by this
                            // author to followed.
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
     * 删除自己的问题
     */
    private void DeleteTopic() {
        // The server is told topic_id, while the local removal uses topic_position; both come from
        // the same item_down tap.
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(), topic_id).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean bean) throws Exception {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Type 9 carries the id of a post to remove. Only the first post with that id is removed,
        // and the method returns at once because removing shifts the indices.
        if (messageEvent.getType() == 9) {
            int id = messageEvent.getId();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == id) {
                    mAdapter.getDatas().remove(i);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a fragment that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
