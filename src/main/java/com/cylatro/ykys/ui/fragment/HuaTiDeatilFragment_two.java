/*
 * Shows a paged list of posts for one topic, each row with text, photos, a voice clip, an optional
 * video, a like toggle and a per-row menu. A type 6 MessageEvent supplies the topic id and starts
 * the first load. setNewDatas and append pick the page, and initList fills mAdapter. Row binding
 * in convert stores the tapped post's ids and index in fields that onClick, notShow, setFollow and
 * DeleteTopic read later. Playback goes through the shared AssistPlayer, attached either to a list
 * row through mListPlayLogic or to mContainer in landscape. initListener needs the popup views
 * from initView and mAdapter from initAdapter, so it must run after both.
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
 * 类描述：话题详情 最新
 */

public class HuaTiDeatilFragment_two extends BaseSwipebacFragment implements View.OnClickListener, OnReceiverEventListener, OnPlayerEventListener {
    /**
     * The pager passed to getInstance for this instance; initInject reads it. It is null when the
     * system recreates the fragment without calling getInstance.
     */
    private CustomViewpager customViewpager;

    /**
     * Creates an instance without an arguments bundle, so the pager is held only in the field.
     */
    public static HuaTiDeatilFragment_two getInstance(CustomViewpager customViewpager1) {
        HuaTiDeatilFragment_two homeOne = new HuaTiDeatilFragment_two();
        homeOne.customViewpager = customViewpager1;
        return homeOne;
    }

    private RecyclerView mRecyclerView;
    private AnimationDrawable voiceAnimation; //播放动画
    private VoiceManager voiceManager; //播放录音
    private CommonAdapter<TopicBean.ListBean> mAdapter;
    private RelativeLayout root_view;

    private PopupWindow popupWindow; //弹出框
    /**
     * Follow state of the menu's post author, copied when the menu opens and flipped by setFollow
     * on success.
     */
    private boolean isFollow;
    /**
     * Author id of the post whose menu was opened last; setFollow sends it to the server.
     */
    private int userid;
    private TextView dialog_follow;

    /**
     * Shares its name with the MessageEvent type; in type positions, such as Event's parameter,
     * Java still resolves the name to the class.
     */
    private MessageEvent MessageEvent;
    private FrameLayout mContainer;
    private ListPlayLogic mListPlayLogic;
    private ReceiverGroup mReceiverGroup;
    /**
     * True between onResume and onPause; onReceiverEvent opens the video detail screen only while
     * it is true.
     */
    private boolean isOnline = true;
    /**
     * Reset to false in onResume; while it is true, onPause leaves the shared player running.
     */
    private boolean toDetail;  //跳转到详情页
    /**
     * Screen width minus 12dp, in pixels; initVideo sizes each video box from it.
     */
    private int mScreenUseW;
    /**
     * One-based page index. setNewDatas resets it to 1, append raises it, and a failed load-more
     * lowers it again.
     */
    private int page = 1;
    private boolean isLandScape;
    /**
     * Topic whose posts are listed; it stays 0 until a type 6 event sets it.
     */
    private int huati_id;
    /**
     * Adapter position of the last tapped voice row, or -1 before any tap; a second tap on the
     * same playing row stops playback.
     */
    private int lastPosition = -1;
    private TextView dialog_tv1;
    private TextView dialog_tv2;
    private TextView dialog_tv3;
    /**
     * Index of the row whose menu is open; notShow and DeleteTopic remove the row at this index.
     */
    private int topic_position = 0;
    /**
     * Set together with topic_position whenever a row's menu opens.
     */
    private int follow_position = 0;
    private View dialog_view;
    /**
     * Post id that DeleteTopic sends to the server, taken from the row whose menu was opened.
     */
    private int topic_id = 0;
    private LinearLayout dialog_delete;
    /**
     * Written when a row's album cover is tapped; onReceiverEvent reads it to pick the video URL.
     */
    private int play_position;  //视频的播放下标


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_huati_detail;
    }

    @Override
    protected void initInject() {
        super.initInject();
        // Registers this fragment's root view as page 1 of the pager set through getInstance.
        if (customViewpager != null) {
            customViewpager.setObjectForPosition(mView, 1);
        }
    }

    @Override
    protected void initView() {
        // The subscriber is sticky, so EventBus delivers the last sticky MessageEvent to Event
        // during this call, before the rest of setup runs.
        EventBus.getDefault().register(this);
        MessageEvent = new MessageEvent();
        // Example: a 1080px screen at density 3 gives 12dp = 36px, so rows use 1044px.
        mScreenUseW = UIUtils.getScreenW(mContext) - UIUtils.dip2px(mContext, 12);
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        // The lite receiver group is shared through ReceiverGroupManager; its group value gets a
        // network_resource flag set to true.
        mReceiverGroup = ReceiverGroupManager.get().getLiteReceiverGroup(mContext);
        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);

        mContainer = mView.findViewById(R.id.listPlayContainer);
        root_view = mView.findViewById(R.id.root_view);
        // Both player listeners are removed again in onDestroy.
        AssistPlayer.get().addOnReceiverEventListener(this);
        AssistPlayer.get().addOnPlayerEventListener(this);
        voiceManager = VoiceManager.getInstance(mContext);

        // The menu layout is inflated once and reused for every row; only the cached views below
        // are updated per opening.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic, null);

        dialog_tv1 = dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2 = dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3 = dialog_view.findViewById(R.id.dialog_tv3);
        dialog_follow = dialog_view.findViewById(R.id.dialog_follow);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        // A full-width, wrap-content, focusable popup; each row's down arrow shows it at the
        // bottom of root_view.
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // This listener only logs the key of each added receiver.
        mReceiverGroup.addOnReceiverGroupChangeListener(new IReceiverGroup.OnReceiverGroupChangeListener() {
            @Override
            public void onReceiverAdd(String key, IReceiver receiver) {
                Log.d("TAG", "key" + key);
            }

            @Override
            public void onReceiverRemove(String key, IReceiver receiver) {
            }
        });
        // Stops the list from sending nested scroll events to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Empty: loading starts from Event (type 6) or from setNewDatas and append.
     */
    @Override
    protected void initData() {
    }

    /**
     * Loads page `page` of `huati_id` at 20 items per request. Page 1 replaces the list and later
     * pages append. On failure the list is untouched, and a load-more page is stepped back.
     */
    private void initList() {
        // The token, topic id as a string, the fixed argument 2, page and size 20 go to
        // DataManager. The callback reads the `page` field when the response arrives, so that
        // value decides between replace and append.
        DataManager.getInstance().getTagTopicList(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(huati_id), 2, page, 20)
                .subscribe(new Consumer<TopicBean>() {
                    @Override
                    public void accept(TopicBean TopicBean) throws Exception {
                        if (page == 1) {
                            mAdapter.setNewDatas(TopicBean.getList());
                        } else {
                            mAdapter.append(TopicBean.getList());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Example: append moves page from 2 to 3; if that load fails, page returns
                        // to 2 and the next append asks for 3 again. Page 1 is never lowered, so
                        // page never reaches 0.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }


    /**
     * Sizes the 16:9 video box, loads its cover image and makes a cover tap start playback at this
     * row through mListPlayLogic.
     */
    private void initVideo(ViewHolder holder, final TopicBean.ListBean topicBean, final int position) {
        View card = holder.getView(R.id.card);
        final FrameLayout layoutContainer = holder.getView(R.id.layoutContainer);
        RelativeLayout layoutBox = holder.getView(R.id.layBox);
        View albumLayout = holder.getView(R.id.album_layout);
        ImageView albumImage = holder.getView(R.id.albumImage);

        ViewCompat.setElevation(card, UIUtils.dip2px(mContext, 3));
        ViewGroup.LayoutParams layoutParams = layoutBox.getLayoutParams();
        layoutParams.width = mScreenUseW;
        // Integer math: with a 1044px width, the height is 1044*9/16 = 587 (587.25 truncated).
        layoutParams.height = mScreenUseW * 9 / 16;
        layoutBox.setLayoutParams(layoutParams);
        ImageUtils.setImageUrl(mContext, albumImage, topicBean.getVideoImage(), R.mipmap.img_placeholder_rect);
        // A recycled row may still hold a view from an earlier binding; clearing the container
        // resets it before reuse.
        layoutContainer.removeAllViews();

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the position for the video detail jump in onReceiverEvent, then tells
                // ListPlayLogic which row plays before starting it.
                play_position = position;
                mListPlayLogic.updatePlayPosition(position);
                mListPlayLogic.playPosition2(position);
            }
        });
    }


    @Override
    protected void initAdapter() {
        // Each row is inflated from item_post; convert runs on every bind, including recycled
        // rows.
        mAdapter = new CommonAdapter<TopicBean.ListBean>(getActivity(), R.layout.item_post) {
            @Override
            protected void convert(ViewHolder holder, final TopicBean.ListBean listBean, final int position) {
                LinearLayout top_view = holder.getView(R.id.top_view);
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                ImageView item_sex = holder.getView(R.id.item_sex);
                TextView item_time = holder.getView(R.id.item_time);
                TextView item_ignature = holder.getView(R.id.item_tv_signature);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_zan = holder.getView(R.id.item_zan);
                TextView item_msg = holder.getView(R.id.item_msg);
                TextView item_identity = holder.getView(R.id.item_identity);
                TextView item_circle_name = holder.getView(R.id.item_circle_name);

                RelativeLayout vocie_view = holder.getView(R.id.vocie_view);
                ImageView ivVoic = holder.getView(R.id.iv_voice);
                RecyclerView item_recyclerview = holder.getView(R.id.item_recyclerview); //图片容器
                TextView tv_length = holder.getView(R.id.tv_length);  //时间长度

                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);  //点赞点击
                ImageView img_zan = holder.getView(R.id.img_zan);  //点赞点击状态

                RelativeLayout video_view = holder.getView(R.id.video_view); //视频
                LinearLayout bt_circle = holder.getView(R.id.bt_circle);  //圈子
                RelativeLayout item_down = holder.getView(R.id.item_down);  //下三角
                //隐藏掉顶部视图
                top_view.setVisibility(View.GONE);
                //设置显示的性别
                item_sex.setBackgroundResource(listBean.getUserInfo().getSex() == 1 ? R.mipmap.img_topic_man : R.mipmap.img_topic_woman);
                //设置可显示的地理位置
                item_ignature.setText(listBean.getAddress());
                // Hidden both for a null address and for an empty one.
                item_ignature.setVisibility(listBean.getAddress() == null || listBean.getAddress().equals("") ? View.GONE : View.VISIBLE);
                //可显示的时间
                item_time.setText(listBean.getTime());
                //名字
                item_name.setText(listBean.getUserInfo().getUserName());
                //内容，可点击的
                item_content.setText(ContentUtils.formatContent(listBean.getContent(), mContext));
                item_content.setMovementMethod(LinkMovementMethod.getInstance());


                //头像
                String path = "" + listBean.getUserInfo().getPortrait();
                //可显示的点赞
                item_zan.setText(String.valueOf(listBean.getLikeCount()));
                //可显示的评论
                item_msg.setText(String.valueOf(listBean.getCommentCount()));

                //圆形头像
                ImageUtils.setCirclecrop(mContext, item_avatar, path);
                //0代表艺考生 1代表师哥师姐 2代表机构 其他代表官方
                Drawable drawableLeft;
                // All four branches pick the same icon; only the label text depends on the auth
                // type.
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
                // The badge is cleared explicitly for unauthenticated users, so a recycled row
                // cannot keep the previous user's icon.
                if (listBean.getUserInfo().isAuthentication()) {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                } else {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks the post up by the bound index at click time; if the list changed
                        // since the bind, this opens whatever post is now at that index.
                        startActivity(new Intent(mContext, TopicDetailsActivity.class)
                                .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
                    }
                });
                //设置是否还有语音
                setVoice(listBean, vocie_view, position, ivVoic, tv_length);
                //设置是否还显示照片
                ContentUtils.initTopicPhoto(listBean.getPictures(), item_recyclerview, mContext, listBean.getId());
                //设置是否还有赞
                cliCkZan(listBean, img_zan, item_bt_zan, item_zan);
                //调用是否还显示视频
                if (listBean.getVideoUrl() == null || listBean.getVideoUrl().equals("")) {
                    // A null or empty URL hides the whole video area, and initVideo is skipped for
                    // that row.
                    video_view.setVisibility(View.GONE);
                } else {
                    initVideo(holder, listBean, position);
                    video_view.setVisibility(View.VISIBLE);
                }
                //头像的点击通道
                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, UserInfoActivity.class)
                                .putExtra("id", listBean.getUserInfo().getId()));
                    }
                });

                //设置是否显示圈子
                if (listBean.getSource() != null) {
                    // The label uses the source's value, and a tap on the circle button opens it
                    // by the source's key.
                    item_circle_name.setText("来自" + listBean.getSource().getValue() + "圈");
                    bt_circle.setVisibility(View.VISIBLE);
                } else {
                    bt_circle.setVisibility(View.GONE);
                }

                //圈子的点击通道
                bt_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is set even when the button is hidden; the circle id is
                        // sent as a string extra.
                        startActivity(new Intent(mContext, CircleDetailsActivity.class)
                                .putExtra("id", String.valueOf(listBean.getSource().getKey())));
                    }
                });
                //下拉功能
                item_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies this post's author, id and follow state into fields shared with
                        // onClick, setFollow and DeleteTopic. There is one popup, so the last row
                        // opened wins.
                        userid = listBean.getUserInfo().getId();
                        topic_id = listBean.getId();
                        isFollow = listBean.getUserInfo().isFollow();
                        dialog_follow.setText(listBean.getUserInfo().isFollow() ? "取消关注" : "关注");
                        // Your own posts show delete and hide follow; other users' posts show
                        // follow and hide delete, by comparing with the logged-in user's id.
                        dialog_follow.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_delete.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.VISIBLE : View.GONE);

                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        lightOff();//设置屏幕外部透明度
                        topic_position = position;
                        follow_position = position;
                    }
                });
            }
        };
        // ListPlayLogic takes the adapter, so it can only be built once mAdapter exists.
        mListPlayLogic = new ListPlayLogic(mContext, mRecyclerView, mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void initListener() {
        // The popup's five clickable views all route to this fragment's onClick.
        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_follow.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A whole-row tap opens the same detail screen as a content tap, with the post id
                // as a string.
                startActivity(new Intent(mContext, TopicDetailsActivity.class)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal (cancel, report, or a successful hide or delete), so the
                // dimming from lightOff is always undone.
                lightOn();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, -104 events from the shared player are ignored until onResume.
        isOnline = false;
        if (!toDetail) {
            AssistPlayer.get().pause();
        }
    }


    @Override
    public void onDestroy() {
        // Also destroys the shared AssistPlayer, not just this fragment's listeners.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        AssistPlayer.get().removeReceiverEventListener(this);
        AssistPlayer.get().removePlayerEventListener(this);
        AssistPlayer.get().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment active again and clears toDetail, so the next onPause pauses playback
        // unless something sets toDetail again.
        isOnline = true;
        toDetail = false;
        mReceiverGroup.removeReceiver("gesture_cover");
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
        // Reinstalls this fragment's receiver group on the shared player, with the gesture cover
        // removed and the top controller off for list mode.
        AssistPlayer.get().setReceiverGroup(mReceiverGroup);
        //if current is full screen, reattach to fullscreen player
        if (isLandScape) {
            attachFullScreen();
        } else {
            //if current is not full screen, playVideo attach to list
            if (mAdapter.getDatas().size() > 1)
                attachList();
        }
        // After reattaching, a paused player stays paused and a completed one is left alone; any
        // other state is resumed.
        int state = AssistPlayer.get().getState();
        //4：暂停  6：播放完成
        if (state == 4)
            AssistPlayer.get().pause();
        else if (state != 6) {
            AssistPlayer.get().resume();
        }
    }

    /**
     * Puts the player back into list mode: no gesture cover, top controller off, and ListPlayLogic
     * reattaches it to its row.
     */
    private void attachList() {
        if (mAdapter != null) {
            mReceiverGroup.removeReceiver("gesture_cover");
            mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
            mListPlayLogic.attachPlay();
        }
    }

    /**
     * Full-screen mode adds a gesture cover, turns the top controller on and moves playback into
     * mContainer.
     */
    private void attachFullScreen() {
        mReceiverGroup.addReceiver("gesture_cover", new GestureCover(mContext));
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        AssistPlayer.get().play(mContainer, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Remembered so onResume can reattach the same way. An orientation that is neither
        // landscape nor portrait changes no attachment but still records false.
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attachFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attachList();
        }
        // Written after the attachment, so receivers read the new orientation in the group value.
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", isLandScape);
    }

    /**
     * Dispatches on the event type: 3 pauses video, 4 syncs a like, 5 syncs a follow, 6 switches
     * topic, 8 removes a post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getType() == 1) {
        } else if (messageEvent.getType() == 3) { //停止视频播放
            if (AssistPlayer.get().isPlaying()) {
                AssistPlayer.get().pause();
            }
        } else if (messageEvent.getType() == 4) { //点赞、取消点赞
            int id = messageEvent.getId();
            boolean type_true = messageEvent.isType_true();
            // Only the first post with the id changes, and the return ends the search. Example:
            // with 7 likes and type_true, the count becomes 8 and praise turns on.
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == id) {
                    mAdapter.getDatas().get(i).setPraise(type_true);
                    if (type_true) {
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount() + 1);
                    } else {
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount() - 1);
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else if (messageEvent.getType() == 5) { //关注、取消关注
            int id = messageEvent.getId();
            boolean type_true = messageEvent.isType_true();
            // There is no early exit here, because one author can have several loaded posts; all
            // of them get the new follow state.
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getUserInfo().getId() == id) {
                    mAdapter.getDatas().get(i).getUserInfo().setFollow(type_true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (messageEvent.getType() == 6) { //更换话题ID
            huati_id = messageEvent.getId();
            // Loads with whatever `page` currently holds; it is not reset here.
            initList();
        } else if (messageEvent.getType() == 8) { //删除话题
            int id = messageEvent.getId();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == id) {
                    // Removing during the index loop is fine here only because the method returns
                    // right after the first removal.
                    mAdapter.getDatas().remove(i);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Hide and delete act on the row recorded in topic_position when the menu opened.
        switch (view.getId()) {
            case R.id.dialog_tv1: //不感兴趣
                notShow(String.valueOf(mAdapter.getDatas().get(topic_position).getId()));
                break;
            case R.id.dialog_follow: //关注
                setFollow();
                break;
            case R.id.dialog_delete:  //删除
                DeleteTopic();
                break;
            case R.id.dialog_tv2:  //举报
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_tv3:  //取消
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Hides a post from this user's feed; the row is dropped only after the server call succeeds.
     */
    private void notShow(String topID) {
        showLoading();//显示加载中
        //不感兴趣
        DataManager.getInstance().notShow(App.getInstance().getUser_2().getToken().getToken(), topID)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean stringApiBean) throws Exception {
                        hideLoading();//隐藏加载中动画
                        // Removes by the stored index, read when the response arrives, then closes
                        // the popup; lightOn runs through the dismiss listener.
                        mAdapter.getDatas().remove(topic_position);
                        mAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the popup stays open and the list is unchanged.
                        Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                        hideLoading(); //隐藏加载中
                    }
                });
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // These events come from the shared AssistPlayer, whatever screen triggered them.
        switch (eventCode) {
            case -66001:
                if (AssistPlayer.get().isPlaying()) {
                    AssistPlayer.get().pause();
                }
                break;
            case -104: //跳转到视频详情页
                // The isOnline guard keeps a paused fragment from opening the detail screen.
                if (isOnline) {
                    mListPlayLogic.updatePlayPosition(play_position);
                    Intent intent = new Intent(mContext, DetailPageActivity.class);
                    // Only the video URL of the row at play_position is passed, under the extra
                    // key item_data.
                    intent.putExtra("item_data", mAdapter.getDatas().get(play_position).getVideoUrl());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016: //播放完成
                // Stops the player when this event code arrives.
                AssistPlayer.get().stop();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses when the pager hides this page; becoming visible again does not resume playback.
        if (!isVisibleToUser) {
            if (AssistPlayer.get().isPlaying())
                AssistPlayer.get().pause();
        }
    }

    //点赞
    private void cliCkZan(final TopicBean.ListBean listBean, final ImageView img_zan, final RelativeLayout bt_zan, final TextView item_zan) {
        //点赞/取消赞
        img_zan.setImageResource(listBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        // isPraise is read at click time, so each tap sends the opposite request. Model, icon and
        // count change only on success, and errors leave the row unchanged. Example: a liked post
        // with 5 likes becomes 4 likes, and the icon turns off.
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listBean.isPraise()) { //取消点赞
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean Top_Res) throws Exception {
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
                } else { //点赞
                    DataManager.getInstance().topIcZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean Top_Res) throws Exception {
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

    //语音
    private void setVoice(final TopicBean.ListBean listBean, final RelativeLayout vocie_view, final int position, final ImageView ivVoic, TextView tv_length) {
        // Visibility depends only on the voice URL; width and duration text are set either way.
        if (listBean.getVoice() == null || listBean.getVoice().equals("")) {
            vocie_view.setVisibility(View.GONE);
        } else {
            vocie_view.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vocie_view.getLayoutParams();
        int length = listBean.getVoiceSecond();
        tv_length.setText(String.valueOf(length) + "s");
        // Width buckets: 1–10s gives 100dp, 11–29s gives 150dp, and everything else, including 0
        // and 30s or more, gives 200dp. Example: 12s gives 150dp.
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
            public void onClick(View view) {
                // Resets any running animation to its first frame first, so at most one row
                // animates.
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
                // A tap on the row that is playing stops it; any other tap stops current playback
                // and starts this clip. lastPosition is updated in both cases.
                if (voiceManager.isPlaying() && lastPosition == position) {
                    voiceManager.stopPlay();
                } else {
                    voiceManager.stopPlay();
                    // The cast requires the iv_voice background to be an AnimationDrawable; any
                    // other drawable throws ClassCastException.
                    voiceAnimation = (AnimationDrawable) ivVoic.getBackground();
                    voiceAnimation.start();
                    // A new callback replaces the old one on each start; only playFinish acts,
                    // resetting the animation.
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long voicetimes, String voiceTimeStr) {
                        }

                        @Override
                        public void playDoing(long voicetimes, String voiceTimeStr) {
                        }

                        @Override
                        public void playPause() {
                        }

                        @Override
                        public void playStart() {
                        }

                        @Override
                        public void playFinish() {
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation.selectDrawable(0);
                            }
                        }
                    });
                    // The empty-string prefix makes the URL argument a non-null String.
                    voiceManager.startPlay("" + listBean.getVoice());
                }
                lastPosition = position;
            }
        });
    }

    //关注事件
    private void setFollow() {
        // Chooses follow or unfollow from the isFollow snapshot taken when the menu opened. On
        // success it flips that flag, updates the menu label and sets the new state on every
        // loaded post by userid. Failures change nothing.
        if (isFollow) {  //取消关注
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
        } else { //关注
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

    //删除当前话题
    private void DeleteTopic() {
        // Deletes topic_id on the server. On success it removes the row at topic_position and
        // dismisses the popup; on failure the popup stays open and the list is unchanged.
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

                    }
                });
    }

    /**
     * Refresh entry point: page 1 makes initList replace the whole list.
     */
    public void setNewDatas() {
        page = 1;
        initList();
    }

    /**
     * Load-more entry point: the next page is appended, or page is lowered again if the request
     * fails.
     */
    public void append() {
        page++;
        initList();
    }
}
