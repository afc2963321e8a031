/*
 * Shows the posts of one topic as a list, each with inline video, a voice clip, pictures, a like
 * button and a bottom menu. The topic id comes in as a type 6 EventBus event, which starts a paged
 * load; setNewDatas and append let the host refresh or load more. Video goes through the shared
 * AssistPlayer and a ListPlayLogic bound to the RecyclerView, and the lifecycle, orientation and
 * visibility callbacks attach, pause or resume it. Other event types keep like counts, follow
 * flags and removed posts in step, while the popup menu acts on the post whose menu was opened
 * last, through fields they share.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.TopicBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.player.cover.GestureCover;
import com.cylatro.ykys.player.play.AssistPlayer;
import com.cylatro.ykys.player.play.ListPlayLogic;
import com.cylatro.ykys.player.play.ReceiverGroupManager;
import com.cylatro.ykys.ui.activity.CircleDetailsActivity;
import com.cylatro.ykys.ui.activity.DetailPageActivity;
import com.cylatro.ykys.ui.activity.FeedbackActivtiy;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.ui.widget.CustomViewpager;
import com.cylatro.ykys.ui.widget.voiceManager.VoiceManager;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the popup's options and as a receiver and player event listener
 * for the shared player; initView adds both player listeners and onDestroy removes them.
 */
public class HuaTiDeatilFragment_one extends BaseSwipebacFragment implements View.OnClickListener, OnReceiverEventListener, OnPlayerEventListener {

    private FrameLayout mContainer;
    private boolean isLandScape;
    private RecyclerView mRecyclerView;
    /**
     * Page number of the next request, starting at 1; setNewDatas resets it, append raises it, and
     * a failed load above page 1 lowers it again.
     */
    private int page = 1;
    private CustomViewpager customViewpager;
    private ReceiverGroup mReceiverGroup;
    private int mScreenUseW;
    private CommonAdapter<TopicBean.ListBean> mAdapter;
    private ListPlayLogic mListPlayLogic;
    /**
     * True from onResume until onPause; the fullscreen receiver event opens the detail screen only
     * while it is true.
     */
    private boolean isOnline = true;
    private RelativeLayout root_view;
    /**
     * Adapter position of the last tapped voice clip, -1 before any tap; together with the voice
     * manager's playing state it decides whether a tap stops or starts playback.
     */
    private int lastPosition = -1;
    /**
     * Frame animation of the voice icon started last, kept so the next tap or playFinish can stop
     * it and reset it to frame 0.
     */
    private AnimationDrawable voiceAnimation;
    private VoiceManager voiceManager;
    private View dialog_view;
    private TextView dialog_tv1, dialog_tv2, dialog_tv3;
    private TextView dialog_follow;
    private LinearLayout dialog_delete;
    private PopupWindow popupWindow;
    /**
     * Row index of the post whose menu was opened last; hiding and deleting both remove the row at
     * this index.
     */
    private int topic_position = 0;
    private int follow_position = 0;
    /**
     * userid, isFollow and topic_id hold a snapshot of the post whose menu was opened, read by
     * setFollow and DeleteTopic when an option is tapped.
     */
    private int userid;
    private boolean isFollow;
    /**
     * Row whose cover was tapped last to play; the fullscreen event uses it to pick the video URL.
     */
    private int play_position;
    /**
     * Read by onPause to skip pausing the player; onResume clears it.
     */
    private boolean toDetail;
    private int topic_id = 0;
    private MessageEvent MessageEvent;
    /**
     * Topic id sent with every list request; only a type 6 event sets it.
     */
    private int huati_id;


    public static HuaTiDeatilFragment_one getInstance(CustomViewpager vp) {
        // The pager is held per instance; initInject registers with it.
        HuaTiDeatilFragment_one recommendationsFragment = new HuaTiDeatilFragment_one();
        recommendationsFragment.customViewpager = vp;
        return recommendationsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_huati_detail;
    }

    @Override
    protected void initInject() {
        super.initInject();
        // Ties this fragment's root view to pager slot 0. The pager is null if getInstance did not
        // create this instance.
        if (customViewpager != null) {
            customViewpager.setObjectForPosition(mView, 0);
        }
    }

    @Override
    protected void initView() {
        // Registering also delivers a sticky MessageEvent that was already posted, so a type 6
        // event sent before this fragment existed can still set the topic and start loading.
        EventBus.getDefault().register(this);
        MessageEvent = new MessageEvent();
        // Usable width of a video box: screen width less 12dp, e.g. a 1080px screen at density 3
        // gives 1080 - 36 = 1044px.
        mScreenUseW = UIUtils.getScreenW(mContext) - UIUtils.dip2px(mContext, 12);
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        // The lite receiver group is kept in a field and reused; onResume and the attach methods
        // add or remove the gesture cover on it and flip its top-controller flag.
        mReceiverGroup = ReceiverGroupManager.get().getLiteReceiverGroup(mContext);
        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);
        mContainer = mView.findViewById(R.id.listPlayContainer);
        root_view = mView.findViewById(R.id.root_view);
        // The listeners go on the app-wide player singleton, so onDestroy removes them again.
        AssistPlayer.get().addOnReceiverEventListener(this);
        AssistPlayer.get().addOnPlayerEventListener(this);
        voiceManager = VoiceManager.getInstance(mContext);
        // The menu layout is inflated once and reused for every post; the item_down click fills it
        // in before showing it.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic, null);
        dialog_tv1 = dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2 = dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3 = dialog_view.findViewById(R.id.dialog_tv3);
        dialog_follow = dialog_view.findViewById(R.id.dialog_follow);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        // The last argument makes the popup focusable, so it takes touch and back-key input while
        // shown.
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mReceiverGroup.addOnReceiverGroupChangeListener(new IReceiverGroup.OnReceiverGroupChangeListener() {
            @Override
            public void onReceiverAdd(String key, IReceiver receiver) {
                Log.d("TAG", "key" + key);
            }

            @Override
            public void onReceiverRemove(String key, IReceiver receiver) {

            }
        });
        // Nested scrolling is turned off for the list.
        mRecyclerView.setNestedScrollingEnabled(false);
    }


    @Override
    protected void initData() {

    }

    private void initList() {
        // Requests page number page, 20 posts per page, for topic huati_id with the logged-in
        // user's token.
        DataManager.getInstance().getTagTopicList(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(huati_id), 1, page, 20).
                subscribe(new Consumer<TopicBean>() {
                    @Override
                    public void accept(TopicBean topicBean) throws Exception {
                        /*****************下拉刷新&加载更多*******************/
                        if (page == 1){
                            mAdapter.setNewDatas(topicBean.getList());
                        }else{
                            mAdapter.append(topicBean.getList());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Undoes the increment from append so the next try asks for the same page;
                        // e.g. append moves 2 to 3, the request fails, page goes back to 2. Page 1
                        // is left as it is.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Sizes the video box to 16:9 of mScreenUseW, loads the cover image and removes whatever views
     * the recycled row's container still holds.
     */
    private void initVideo(final ViewHolder viewHolder, final TopicBean.ListBean bean, final int position) {
        View card = viewHolder.getView(R.id.card);
        final FrameLayout layoutContainer = viewHolder.getView(R.id.layoutContainer);
        final RelativeLayout layoutBox = viewHolder.getView(R.id.layBox);
        View albumLayout = viewHolder.getView(R.id.album_layout);
        ImageView albumImage = viewHolder.getView(R.id.albumImage);
        ViewCompat.setElevation(card, UIUtils.dip2px(mContext, 3));
        ViewGroup.LayoutParams layoutParams = layoutBox.getLayoutParams();
        layoutParams.width = mScreenUseW;
        // Integer division truncates: a width of 1044 gives 1044 * 9 / 16 = 587.25, stored as 587.
        layoutParams.height = (mScreenUseW * 9) / 16;
        layoutBox.setLayoutParams(layoutParams);
        ImageUtils.setImageUrl(mContext, albumImage, bean.getVideoImage(), R.mipmap.img_placeholder_rect);
        layoutContainer.removeAllViews();
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cover records the row for the fullscreen handler and hands the
                // position to ListPlayLogic, which starts playback there.
                play_position = position;
                mListPlayLogic.updatePlayPosition(position);
                mListPlayLogic.playPosition2(position);
            }
        });

    }


    @Override
    protected void initAdapter() {

        // Binds each post row; convert runs again each time a row is recycled, so every listener
        // is set anew for the current post.
        mAdapter = new CommonAdapter<TopicBean.ListBean>(getActivity(), R.layout.item_post) {
            @Override
            protected void convert(final ViewHolder holder, final TopicBean.ListBean listBean, final int position) {
                final LinearLayout top_view = holder.getView(R.id.top_view);
                // The header area of the shared item layout is always hidden in this list.
                top_view.setVisibility(View.GONE);
                final ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_sex = holder.getView(R.id.item_sex);
                TextView item_time = holder.getView(R.id.item_time);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_ignature = holder.getView(R.id.item_tv_signature);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_zan = holder.getView(R.id.item_zan);
                TextView item_msg = holder.getView(R.id.item_msg);
                TextView item_identity = holder.getView(R.id.item_identity);
                TextView item_circle_name = holder.getView(R.id.item_circle_name);
                RelativeLayout vocie_view = holder.getView(R.id.vocie_view);
                ImageView ivVoic = holder.getView(R.id.iv_voice);
                RecyclerView item_recyclerview = holder.getView(R.id.item_recyclerview);
                TextView tv_length = holder.getView(R.id.tv_length);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                final ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout video_view = holder.getView(R.id.video_view);
                LinearLayout bt_circle = holder.getView(R.id.bt_circle);
                RelativeLayout item_down = holder.getView(R.id.item_down);
                // Sex value 1 selects the male icon; any other value selects the female one.
                item_sex.setBackgroundResource(listBean.getUserInfo().getSex() == 1 ? R.mipmap.img_topic_man : R.mipmap.img_topic_woman);
                item_ignature.setText(listBean.getAddress());
                // The address line shows only when the address is neither null nor empty.
                item_ignature.setVisibility(listBean.getAddress() != null && !listBean.getAddress().equals("") ? View.VISIBLE : View.GONE);
                item_time.setText(listBean.getTime());
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(ContentUtils.formatContent(listBean.getContent(), mContext));
                // LinkMovementMethod makes clickable spans in the formatted content respond to
                // taps.
                item_content.setMovementMethod(LinkMovementMethod.getInstance());
                // Concatenating with an empty string turns a null portrait into the text "null"
                // instead of passing null.
                String path = listBean.getUserInfo().getPortrait() + "";
                item_zan.setText(String.valueOf(listBean.getLikeCount()));
                item_msg.setText(String.valueOf(listBean.getCommentCount()));
                ImageUtils.setCirclecrop(mContext, item_avatar, path);
                Drawable drawableLeft;
                // Auth types 0, 1 and 2 each get their own label and any other value gets the
                // fourth; all four branches use the same badge drawable.
                if (listBean.getUserInfo().getAuthType() == 0) {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("艺考生");
                } else if (listBean.getUserInfo().getAuthType() == 1) {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("师哥师姐");
                } else if (listBean.getUserInfo().getAuthType() == 2) {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("机构");
                } else {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("官方");
                }
                // The badge is drawn left of the label only for authenticated users; otherwise it
                // is cleared, so a recycled row loses any badge it had.
                if (listBean.getUserInfo().isAuthentication()) {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                } else {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the id from the adapter's list at the bound position rather than
                        // from listBean.
                        startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get
                                (position).getId())));
                    }
                });
                // Voice, pictures and likes are bound by helper methods that also set their own
                // click listeners.
                setVoice(listBean, vocie_view, position, ivVoic, tv_length);
                ContentUtils.initTopicPhoto(listBean.getPictures(), item_recyclerview, mContext, listBean.getId());
                cliCkZan(listBean, img_zan, item_bt_zan, item_zan);
                // The video box is set up only for a non-empty video URL; otherwise it is hidden.
                if (listBean.getVideoUrl() != null && !listBean.getVideoUrl().equals("")) {
                    initVideo(holder, listBean, position);
                    video_view.setVisibility(View.VISIBLE);
                } else {
                    video_view.setVisibility(View.GONE);
                }
                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", listBean.getUserInfo().getId()));
                    }
                });
                // The circle row appears only when the post has a source; its value forms the
                // caption and its key is passed to the circle screen on click.
                if (listBean.getSource() != null) {
                    item_circle_name.setText("来自" + listBean.getSource().getValue() + "圈");
                    bt_circle.setVisibility(View.VISIBLE);
                } else {
                    bt_circle.setVisibility(View.GONE);
                }
                bt_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, CircleDetailsActivity.class).putExtra("id", String.valueOf(listBean.getSource().getKey())));
                    }
                });
                item_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the author id, follow flag and post id into fields, because the
                        // popup's click handler runs later and has no access to listBean.
                        userid = listBean.getUserInfo().getId();
                        isFollow = listBean.getUserInfo().isFollow();
                        topic_id = listBean.getId();
                        dialog_follow.setText(listBean.getUserInfo().isFollow() ? "取消关注" : "关注");
                        // Compared by user id: the follow option is hidden on the user's own posts
                        // and the delete option is shown only there.
                        dialog_follow.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View
                                .VISIBLE);
                        dialog_delete.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.VISIBLE : View
                                .GONE);
                        // The popup is anchored at the bottom of the root view; lightOff here is
                        // paired with lightOn in the dismiss listener set in initListener.
                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        lightOff();
                        topic_position = position;
                        follow_position = position;
                    }
                });

            }
        };
        // ListPlayLogic is built after the adapter exists because it takes both the list and the
        // adapter.
        mListPlayLogic = new ListPlayLogic(mContext, mRecyclerView, mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {

        // All menu options go to this fragment's onClick, which switches on the view id.
        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_follow.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        // Whole-row taps open the same detail screen as a tap on the content text; returning false
        // from the long click leaves long presses unhandled.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get
                        (position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Whenever the popup closes, from an option or an outside touch, lightOn runs.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }


    /**************************页面静止**********/

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isOnline keeps the fullscreen receiver event from opening the detail screen
        // while the page is paused.
        isOnline = false;
        // The shared player is paused unless toDetail is set; onResume sets toDetail back to
        // false.
        if (!toDetail) {
            AssistPlayer.get().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, pairing with the register call in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Both player listeners are removed before the shared player is destroyed.
        AssistPlayer.get().removeReceiverEventListener(this);
        AssistPlayer.get().removePlayerEventListener(this);
        AssistPlayer.get().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnline = true;
        toDetail = false;
        // Puts the receiver group back into list mode, with no gesture cover and the top
        // controller off, and sets it on the shared player again.
        mReceiverGroup.removeReceiver("gesture_cover");
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
        AssistPlayer.get().setReceiverGroup(mReceiverGroup);
        // Landscape reattaches fullscreen; in portrait the list is reattached only when it holds
        // more than one post.
        if (isLandScape) {
            attachFullScreen();
        } else {
            if (mAdapter.getDatas().size() > 1) {
                attachList();
            }
        }
        // Paused playback stays paused, a finished video is left alone and any other state is
        // resumed.
        int state = AssistPlayer.get().getState();
        // 4: paused, 6: playback complete
        if (state == 4) {
            AssistPlayer.get().pause();
        } else if (state != 6) {
            AssistPlayer.get().resume();
        }
    }

    /**
     * Returns the player to the list: the gesture cover and top controller are removed before
     * ListPlayLogic reattaches playback.
     */
    private void attachList() {
        if (mAdapter != null) {
            mReceiverGroup.removeReceiver("gesture_cover");
            mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
            mListPlayLogic.attachPlay();
        }
    }

    /**
     * Switches to fullscreen by adding a gesture cover under the key that onResume and attachList
     * remove, enabling the top controller and playing into mContainer.
     */
    private void attachFullScreen() {
        mReceiverGroup.addReceiver("gesture_cover", new GestureCover(mContext));
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        AssistPlayer.get().play(mContainer, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored so onResume can restore the same mode; an orientation other than landscape or
        // portrait attaches neither mode.
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attachFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attachList();
        }
        // Written to the group values so receivers can read the current orientation.
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", isLandScape);
    }

    /**
     * Dispatches by type: 3 pauses the player, 4 updates one post's like state, 5 one user's
     * follow flag, 6 loads a topic and 8 removes a post; type 1 and unknown types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getType() == 1) {
        } else if (messageEvent.getType() == 3) {
            if (AssistPlayer.get().isPlaying()) {
                AssistPlayer.get().pause();
            }
        } else if (messageEvent.getType() == 4) {
            int id = messageEvent.getId();
            // The flag gives the new like state and the count moves by one to match, e.g. 5
            // becomes 6 when it is true. Only the first post with the id changes.
            boolean type = messageEvent.isType_true();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == id) {
                    mAdapter.getDatas().get(i).setPraise(type);
                    if (type) {
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount() + 1);
                    }else{
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount() - 1);
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else if (messageEvent.getType() == 5) {
            int id = messageEvent.getId();
            boolean type = messageEvent.isType_true();
            // Every post by the user is updated, since one author can own several rows, and the
            // list is refreshed even when no row matched.
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getUserInfo().getId() == id) {
                    mAdapter.getDatas().get(i).getUserInfo().setFollow(type);
                }
            }
            mAdapter.notifyDataSetChanged();
        }else if (messageEvent.getType() == 6){
            // Sets the topic and loads with the current page, which is 1 unless setNewDatas or
            // append has changed it.
            huati_id = messageEvent.getId();
            initList();
        }else if (messageEvent.getType() == 8){
            int teizi_id = messageEvent.getId();
            // Removes the first post with the id and refreshes; with no match the list stays as it
            // is.
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == teizi_id) {
                    mAdapter.getDatas().remove(i);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each option acts on the fields filled in when that post's menu was opened.
        switch (v.getId()) {
            case R.id.dialog_tv1://不看他的帖子
                notShow(String.valueOf(mAdapter.getDatas().get(topic_position).getId()));
                break;
            case R.id.dialog_follow://关注他
                setFollow();
                break;
            case R.id.dialog_delete://删除帖子
                DeleteTopic();
                break;
            case R.id.dialog_tv2://举报帖子
                // Reporting only opens the feedback screen, without passing the post.
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_tv3://取消
                popupWindow.dismiss();
                break;
        }
    }

    /********************不看他的帖子***********************/

    private void notShow(String topID) {
        // Shows a loading state; on success removes the row at topic_position and closes the menu,
        // on failure shows a toast and leaves the menu open.
        showLoading();
        DataManager.getInstance().notShow(App.getInstance().getUser_2().getToken().getToken(), topID).
                subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        // topic_position is read when the response arrives, so it names the row of
                        // the menu opened most recently at that moment.
                        mAdapter.getDatas().remove(topic_position);
                        mAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                });
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // -104 runs only while the page is resumed: it gives play_position to ListPlayLogic again
        // and opens the detail screen with that row's video URL. -66001 pauses the shared player
        // if it is playing.
        switch (eventCode) {
            case -104://监听全屏点击事件
                if (isOnline) {
                    mListPlayLogic.updatePlayPosition(play_position);
                    Intent intent = new Intent(mContext, DetailPageActivity.class);
                    intent.putExtra("item_data", mAdapter.getDatas().get(play_position).getVideoUrl());
                    startActivity(intent);

                }
                break;
            case -66001:
                if (AssistPlayer.get().isPlaying()) {
                    AssistPlayer.get().pause();
                }
                break;
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Event -99016 stops the shared player; all other codes are ignored.
        switch (eventCode) {
            case -99016:
                AssistPlayer.get().stop();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager hides this page, playback is paused; becoming visible resumes nothing
        // here.
        if (!isVisibleToUser) {
            if (AssistPlayer.get().isPlaying()) {
                AssistPlayer.get().pause();
            }
        }
    }


    /**
     * Sets the like icon from the post's state, and on click sends an unlike or a like request
     * depending on that state; only a successful response changes the count, flag, icon and text,
     * so a failed request leaves the row unchanged.
     */
    private void cliCkZan(TopicBean.ListBean listBean, ImageView img_zan, RelativeLayout bt_zan, TextView item_zan) {
        img_zan.setImageResource(listBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isPraise()) {
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    listBean.setLikeCount(listBean.getLikeCount() - 1);
                                    listBean.setPraise(false);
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
                    DataManager.getInstance().topIcZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    listBean.setLikeCount(listBean.getLikeCount() + 1);
                                    listBean.setPraise(true);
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


    /**
     * Shows the voice bubble only for a non-empty voice URL, labels it with the duration in
     * seconds and widens it by length.
     */
    private void setVoice(final TopicBean.ListBean listBean, RelativeLayout vocie_view, final int position, final ImageView ivVoic, TextView tv_length) {
        if (listBean.getVoice() != null && !listBean.getVoice().equals("")) {
            vocie_view.setVisibility(View.VISIBLE);
        } else {
            vocie_view.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vocie_view.getLayoutParams();
        int length = listBean.getVoiceSecond();
        tv_length.setText(String.valueOf(length) + "s");
        // 1 to 10 s gives 100dp and 11 to 29 s gives 150dp; everything else, including 0 and 30 or
        // more, gives 200dp. E.g. 12 s gives 150dp.
        if (length > 0 && length < 11) {
            params.width = UIUtils.dip2px(100);
        } else if (length >= 11 && length < 30) {
            params.width = UIUtils.dip2px(150);
        } else {
            params.width = UIUtils.dip2px(200);
        }
        vocie_view.setLayoutParams(params);
        vocie_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running icon animation, from this row or another, stops and goes back to its
                // first frame before the tap is handled.
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
                // A second tap on the row that is playing only stops it; any other tap stops what
                // is playing and starts this clip.
                if (voiceManager.isPlaying() && lastPosition == position) {
                    voiceManager.stopPlay();
                } else {
                    voiceManager.stopPlay();
                    voiceAnimation = (AnimationDrawable) ivVoic.getBackground();
                    voiceAnimation.start();
                    // The listener is replaced on each start, so only the latest clip's finish
                    // resets the animation.
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long length, String strLength) {

                        }

                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playPause() {

                        }

                        @Override
                        public void playDoing(long currDoingLength, String strCurrDoingLength) {

                        }

                        @Override
                        public void playFinish() {
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation.selectDrawable(0);
                            }
                        }
                    });
                    voiceManager.startPlay("" + listBean.getVoice());
                }
                // Recorded after both branches so the next tap can tell whether it hits the same
                // row.
                lastPosition = position;

            }
        });
    }

    /********************关注***********************/
    private void setFollow() {
        // Sends an unfollow or a follow based on the flag captured when the menu opened; on
        // success it flips the flag, updates the menu label and marks every post by that user. A
        // failure changes nothing.
        if (isFollow) {
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), userid)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            isFollow = false;
                            dialog_follow.setText(isFollow ? "取消关注" : "关注");
                            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                                if (mAdapter.getDatas().get(i).getUserInfo().getId() == userid) {
                                    mAdapter.getDatas().get(i).getUserInfo().setFollow(isFollow);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), userid)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            isFollow = true;
                            dialog_follow.setText(isFollow ? "取消关注" : "关注");
                            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                                if (mAdapter.getDatas().get(i).getUserInfo().getId() == userid) {
                                    mAdapter.getDatas().get(i).getUserInfo().setFollow(isFollow);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Deletes the post captured in topic_id and on success removes the row at topic_position and
     * closes the menu; the menu click sets both fields together.
     */
    private void DeleteTopic() {
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(), topic_id).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                mAdapter.getDatas().remove(topic_position);
                mAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Restarting at page 1 makes initList replace the list instead of appending.
     */
    public void setNewDatas() {
        page = 1;
        initList();
    }

    /**
     * Moves to the next page before loading and appends the result. A failed request steps page
     * back.
     */
    public void append() {
        page++;
        initList();
    }

}
