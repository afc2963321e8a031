/*
 * Shows one circle's detail screen: a header with the circle's info and member avatars sits above
 * a paged, sortable list of posts. Each post row can carry voice, images, likes, an optional
 * inline video and a popup of actions. initView finds views and prepares the popup and the shared
 * player's receiver group; initAdapter needs those views, and initListener needs the adapters it
 * builds, so the three must run in that order. The loaded posts live only in mAdapter's data list:
 * refresh, paging, likes, hide, delete and EventBus messages all change it and then notify the
 * header wrapper. Video goes through the shared AssistPlayer and ListPlayLogic, which switch
 * between a list setup and a full-screen setup on rotation and on resume.
 */
package com.cylatro.ykys.ui.activity;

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

import com.bumptech.glide.request.RequestOptions;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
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
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.CirCleInfoBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.TopicBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.player.cover.GestureCover;
import com.cylatro.ykys.player.play.AssistPlayer;
import com.cylatro.ykys.player.play.ListPlayLogic;
import com.cylatro.ykys.player.play.ReceiverGroupManager;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.ui.widget.voiceManager.VoiceManager;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives receiver and player events from the shared AssistPlayer, and handles clicks from the
 * header tabs, the follow button, the post button and the popup buttons through one onClick
 * switch.
 */
public class CircleDetailsActivity extends BaseSwipebackActivity implements OnReceiverEventListener, OnPlayerEventListener, View.OnClickListener {
    private TitleView titleView;
    private SpringView springView;
    private View head_view;
    private ImageView bt_show;
    /**
     * recyclerView is the main post list; top_recyclerview sits inside head_view and shows the
     * member avatars horizontally.
     */
    private RecyclerView recyclerView, top_recyclerview;
    private CommonAdapter<TopicBean.ListBean> mAdapter;
    private CommonAdapter<CirCleInfoBean.PicturesBean> userAdapter;
    /**
     * Wraps mAdapter and adds head_view as its one header row. The list notifies through this
     * wrapper, so every list position is one more than the index in mAdapter's data list.
     */
    private HeaderAndFooterWrapper headAdapter;
    private RelativeLayout bt_1, bt_2, bt_3;
    private View view_1, view_2, view_3;
    private ImageView img_more_user;
    private TextView tv_follow, tv_name, tv_guanzhu, tv_content, tv_num;
    /**
     * One-based page number sent to getTopicList. Refresh and tab switches reset it to 1, load
     * more raises it, and a failed load lowers it again.
     */
    private int page = 1;
    /**
     * Sort value sent with each list request. bt_1 sets 3, bt_2 sets 1 and bt_3 sets 2, so the
     * default of 3 matches the first tab.
     */
    private int order = 3;

    private VoiceManager voiceManager;
    private AnimationDrawable voiceAnimation;
    /**
     * Screen width less 12dp, used as the width of each video box; initVideo derives the box
     * height from it.
     */
    private int mScreenUseW;
    private RequestOptions options;
    /**
     * Adapter position of the voice bubble tapped last, or -1 before any tap. Together with
     * voiceManager.isPlaying() it decides whether a tap stops playback or starts it.
     */
    private int lastPosition = -1;

    private ImageView img_logo;
    /**
     * Circle id read from the launching intent as a string. It is sent as is to the info and list
     * requests and parsed to int for follow and the people screen, where Integer.parseInt throws
     * if it is null or not numeric.
     */
    private String id;
    /**
     * Whether the current user follows this circle. initInfo sets it and the tv_follow handler
     * flips it after a successful request.
     */
    private boolean isFollow;
    //popwindow
    private PopupWindow popupWindow;
    private RelativeLayout root_view;
    private View dialog_view;
    private TextView dialog_tv1, dialog_tv2, dialog_tv3, dialog_follow;
    private LinearLayout dialog_delete;

    //List
    private ReceiverGroup mReceiverGroup;
    private ListPlayLogic mListPlayLogic;
    /**
     * isLandScape is true while the last configuration change reported landscape; onResume
     * attaches the list player only when it is false.
     */
    private boolean isLandScape, toDetail;
    /**
     * Adapter position of the video tapped last, including the header offset; the full-screen
     * event subtracts one to find its post.
     */
    private int play_position = 0;

    private String circle_name;
    /**
     * Filled when a row's popup opens: topic_position is the row's adapter position, which hide
     * and delete reduce by one, and topic_id and userid identify the post and its author for the
     * delete and follow requests.
     */
    private int topic_position = 0, follow_position = 0, topic_id = 0, userid;
    /**
     * Follow state of the author whose popup is open. It picks the label of dialog_follow and
     * which request setFollow sends.
     */
    private boolean topic_follow;

    @Override
    protected int getLayout() {
        return R.layout.activity_circle_detail;
    }

    @Override
    protected void initView() {
        // getStringExtra returns null when the launcher passed no "id", and every request below
        // would then carry null.
        id = getIntent().getStringExtra("id");
        // Inflated without a parent because initAdapter adds it to the header wrapper, not to the
        // layout; the header's child views are looked up from it here.
        head_view = View.inflate(mContext, R.layout.headview_circle_detail, null);
        titleView = findViewById(R.id.titleView);
        springView = findViewById(R.id.springView);
        bt_show = findViewById(R.id.bt_show);
        recyclerView = findViewById(R.id.recyclerview);
        bt_1 = head_view.findViewById(R.id.bt_1);
        bt_2 = head_view.findViewById(R.id.bt_2);
        bt_3 = head_view.findViewById(R.id.bt_3);
        view_1 = head_view.findViewById(R.id.view_1);
        view_2 = head_view.findViewById(R.id.view_2);
        view_3 = head_view.findViewById(R.id.view_3);
        img_more_user = head_view.findViewById(R.id.img_more_user);
        tv_follow = head_view.findViewById(R.id.tv_follow);
        img_logo = head_view.findViewById(R.id.img_logo);
        tv_name = head_view.findViewById(R.id.tv_name);
        tv_content = head_view.findViewById(R.id.tv_content);
        tv_guanzhu = head_view.findViewById(R.id.tv_guanzhu);
        tv_num = head_view.findViewById(R.id.tv_num);
        top_recyclerview = head_view.findViewById(R.id.top_recyclerview);
        voiceManager = VoiceManager.getInstance(mContext);
        // Example: on a 1080px-wide screen where 12dp is 36px, the width is 1044 and initVideo
        // makes each box 1044 by 587 (1044*9/16 = 587.25, truncated).
        mScreenUseW = UIUtils.getScreenW(mContext) - UIUtils.dip2px(mContext, 12);
        // Registers Event below for EventBus messages; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        root_view = findViewById(R.id.root_view);
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic, null);
        dialog_tv1 = dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2 = dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3 = dialog_view.findViewById(R.id.dialog_tv3);
        dialog_follow = dialog_view.findViewById(R.id.dialog_follow);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        // The final true makes the popup focusable. One popup is reused for every row; the row
        // handler changes its labels before showing it.
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The group comes from ReceiverGroupManager and has its "network_resource" value set to
        // true before any playback.
        mReceiverGroup = ReceiverGroupManager.get().getLiteReceiverGroup(mContext);
        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);
        // The shared player calls back into this activity for receiver and player events until
        // onDestroy removes both listeners.
        AssistPlayer.get().addOnReceiverEventListener(this);
        AssistPlayer.get().addOnPlayerEventListener(this);
        // The listener only logs the key of each receiver added; removals do nothing.
        mReceiverGroup.addOnReceiverGroupChangeListener(new IReceiverGroup.OnReceiverGroupChangeListener() {
            @Override
            public void onReceiverAdd(String key, IReceiver receiver) {
                Log.d("TAG", "key" + key);
            }

            @Override
            public void onReceiverRemove(String key, IReceiver receiver) {

            }
        });
    }

    @Override
    protected void initAdapter() {
        // Binds each avatar from PicturesBean.getValue(). The string concatenation turns a null
        // value into the text "null" instead of throwing.
        userAdapter = new CommonAdapter<CirCleInfoBean.PicturesBean>(mContext, R.layout.item_circle_detail_top_user) {
            @Override
            protected void convert(ViewHolder holder, CirCleInfoBean.PicturesBean picturesBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageUtils.setRoundedCorners(mContext, item_avatar, "" + picturesBean.getValue());
            }
        };
        top_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        top_recyclerview.setAdapter(userAdapter);

        // Binds one post row. Click listeners are set again on every bind, so each always acts on
        // the post currently shown in that recycled row.
        mAdapter = new CommonAdapter<TopicBean.ListBean>(mContext, R.layout.item_post) {
            @Override
            protected void convert(final ViewHolder holder, final TopicBean.ListBean listBean, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_sex = holder.getView(R.id.item_sex);
                TextView item_time = holder.getView(R.id.item_time);
                TextView item_identity = holder.getView(R.id.item_identity);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_ignature = holder.getView(R.id.item_tv_signature);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_zan = holder.getView(R.id.item_zan);
                TextView item_msg = holder.getView(R.id.item_msg);
                RelativeLayout vocie_view = holder.getView(R.id.vocie_view);
                ImageView ivVoic = holder.getView(R.id.iv_voice);
                RecyclerView item_recyclerview = holder.getView(R.id.item_recyclerview);
                TextView tv_length = holder.getView(R.id.tv_length);
                TextView item_circle_name = holder.getView(R.id.item_circle_name);
                LinearLayout bt_circle = holder.getView(R.id.bt_circle);
                RelativeLayout item_down = holder.getView(R.id.item_down);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                final ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout video_view = holder.getView(R.id.video_view);
                //性别
                item_sex.setBackgroundResource(listBean.getUserInfo().getSex() == 1 ? R.mipmap.img_topic_man : R.mipmap.img_topic_woman);
                item_ignature.setText(listBean.getAddress());
                // The address line is hidden when the address is null or empty.
                item_ignature.setVisibility(listBean.getAddress() == null || listBean.getAddress().equals("") ? View.GONE : View.VISIBLE);
                item_time.setText(listBean.getDate());
                //身份认证
                Drawable drawableLeft;
                // AuthType 0, 1 and 2 each select their own label and any other value gets the
                // fourth. Every branch loads the same drawable; it is shown left of the label only
                // when isAuthentication() is true.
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
                if (listBean.getUserInfo().isAuthentication()) {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                } else {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // The row position counts the header, so one is subtracted to index the data list.
                // Example: the first post is at position 1 and uses index 0.
                item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, TopicDetailsActivity.class)
                                .putExtra("id", String.valueOf(mAdapter.getDatas().get(position - 1).getId())));
                    }
                });
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(ContentUtils.formatContent(listBean.getContent(), mContext));
                // LinkMovementMethod makes the links that formatContent puts into the text respond
                // to taps.
                item_content.setMovementMethod(LinkMovementMethod.getInstance());
                // The concatenation turns a null portrait into the text "null" instead of
                // throwing.
                String path = "" + listBean.getUserInfo().getPortrait();
                item_zan.setText(String.valueOf(listBean.getLikeCount()));
                item_msg.setText(String.valueOf(listBean.getCommentCount()));
                ImageUtils.setCirclecrop(mContext, item_avatar, path);
                //遍历语音播放器
                setVoice(listBean, vocie_view, position, ivVoic, tv_length);
                //遍历图片
                ContentUtils.initTopicPhoto(listBean.getPictures(), item_recyclerview, mContext, listBean.getId());
                //遍历点赞
                cliCkZan(listBean, img_zan, item_bt_zan, item_zan);


                // Only a non-null, non-empty video URL shows the video area and runs initVideo;
                // other rows hide it and leave its views unbound.
                if (listBean.getVideoUrl() != null && !listBean.getVideoUrl().equals("")) {
                    initVideo(holder, listBean, position);
                    video_view.setVisibility(View.VISIBLE);
                } else {
                    video_view.setVisibility(View.GONE);
                }

                //用户主页Activity
                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, UserInfoActivity.class)
                                .putExtra("id", listBean.getUserInfo().getId()));
                    }
                });
                //来自圈子 跳转圈子详情
                if (listBean.getSource() != null) {
                    item_circle_name.setText("来自" + listBean.getSource().getValue() + "圈");
                    bt_circle.setVisibility(View.VISIBLE);
                } else {
                    bt_circle.setVisibility(View.GONE);
                }
                // The listener is set even when the button is hidden; it opens another instance of
                // this activity for the source circle, using the source key as the id.
                bt_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, CircleDetailsActivity.class)
                                .putExtra("id", String.valueOf(listBean.getSource().getKey())));
                    }
                });


                // Copies this post's id, author id and author follow state into fields so the
                // shared popup buttons act on this post. Follow is hidden and delete shown only
                // when the author id equals the logged-in user's id; lightOff dims the screen
                // until the popup's dismiss listener calls lightOn.
                item_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topic_id = listBean.getId();
                        userid = listBean.getUserInfo().getId();
                        topic_follow = listBean.getUserInfo().isFollow();
                        dialog_follow.setText(listBean.getUserInfo().isFollow() ? "取消关注" : "关注");
                        dialog_follow.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.GONE : View.VISIBLE);
                        dialog_delete.setVisibility(listBean.getUserInfo().getId() == App.getInstance().getUser_2().getId() ? View.VISIBLE : View.GONE);
                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        lightOff();
                        topic_position = position;
                        follow_position = position;
                    }
                });
            }
        };
        // ListPlayLogic is given the unwrapped adapter but the same RecyclerView that shows the
        // wrapper.
        mListPlayLogic = new ListPlayLogic(mContext, recyclerView, mAdapter);
        // Adds exactly one header, which is the offset behind every position - 1 in this class.
        headAdapter = new HeaderAndFooterWrapper(mAdapter);
        headAdapter.addHeaderView(head_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(headAdapter);
    }

    /**
     * Sizes one row's video box, loads its cover image and arms a tap that starts playback at this
     * row.
     */
    private void initVideo(ViewHolder viewHolder, TopicBean.ListBean listBean, int position) {
        View card = viewHolder.getView(R.id.card);
        FrameLayout layoutContainer = viewHolder.getView(R.id.layoutContainer);
        RelativeLayout layoutBox = viewHolder.getView(R.id.layBox);
        View albumLayout = viewHolder.getView(R.id.album_layout);
        ImageView albumImage = viewHolder.getView(R.id.albumImage);

        // Lifts the card by 3dp.
        ViewCompat.setElevation(card, UIUtils.dip2px(mContext, 3));

        // Width is mScreenUseW and height keeps a 16:9 ratio with integer division; for a width of
        // 1044 the height is 587.
        ViewGroup.LayoutParams SIZE = layoutBox.getLayoutParams();
        SIZE.width = mScreenUseW;
        SIZE.height = (mScreenUseW * 9) / 16;
        layoutBox.setLayoutParams(SIZE);

        ImageUtils.setImageUrl(mContext, albumImage, listBean.getVideoImage(), R.mipmap.img_placeholder_rect);
        // Clears child views left in this container by an earlier binding of the recycled row.
        layoutContainer.removeAllViews();

        // Records the tapped position for the full-screen event first, then tells ListPlayLogic to
        // track and play that position.
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_position = position;
                mListPlayLogic.updatePlayPosition(position);
                mListPlayLogic.playPosition(position);
            }
        });
    }


    @Override
    protected void initData() {
        // Sets the pull-to-refresh header and footer, then starts the info and first-page
        // requests. Both are asynchronous, and either may complete first.
        titleView.setTitleTv("圈子详情");
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        initInfo();
        initList();
    }

    @Override
    protected void initListener() {
        // Refresh starts again at page 1, whose result replaces the data; load more asks for the
        // next page, whose result is appended.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page++;
                initList();
            }
        });
        // Opens the post's details. The position counts the header, so one is subtracted to index
        // the data list.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(mContext, TopicDetailsActivity.class)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position - 1).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Tapping any avatar opens the member list of this circle, not the tapped member; parseInt
        // throws if id is not numeric.
        userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(mContext, CirclePeopleActivity.class).putExtra("id", Integer.parseInt(id)));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Only the left image does anything: it closes the screen.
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
        // All of these views go to this activity's onClick switch.
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_show.setOnClickListener(this);
        img_more_user.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_follow.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        // Restores the brightness lowered by lightOff whenever the popup closes, however it was
        // closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }

    /**
     * Requests the circle's details with the logged-in user's token and fills the header from the
     * result.
     */
    private void initInfo() {
        DataManager.getInstance().getCircleInfo(App.getInstance().getUser_2().getToken().getToken(), id)
                .subscribe(new Consumer<CirCleInfoBean>() {
                    @Override
                    public void accept(CirCleInfoBean cirCleInfoBean) throws Exception {
                        ImageUtils.setRoundedCorners(mContext, img_logo, "" + cirCleInfoBean.getPhoto());
                        tv_name.setText(cirCleInfoBean.getName());
                        tv_guanzhu.setText(String.valueOf(cirCleInfoBean.getFollowNumber()) + "关注");
                        tv_num.setText(String.valueOf(cirCleInfoBean.getArticles()) + "个帖子");
                        userAdapter.setNewDatas(cirCleInfoBean.getPictures());
                        tv_content.setText(cirCleInfoBean.getContent());
                        isFollow = cirCleInfoBean.isFollow();
                        tv_follow.setText(isFollow ? "已关注" : "+关注");
                        // Kept for the post screen; it stays null until this request succeeds.
                        circle_name = cirCleInfoBean.getName();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                        tv_follow.setEnabled(false);
                    }
                });
    }

    /**
     * Loads one page of 20 posts for this circle using the current order and page; the callbacks
     * read page when the response arrives.
     */
    private void initList() {
        DataManager.getInstance().getTopicList(App.getInstance().getUser_2().getToken().getToken(), id, order, page, 20)
                .subscribe(new Consumer<TopicBean>() {
                    @Override
                    public void accept(TopicBean topicBean) throws Exception {
                        // Page 1 replaces the list, which also clears stale rows after a tab
                        // switch; later pages are appended.
                        if (page == 1) {
                            mAdapter.setNewDatas(topicBean.getList());
                        } else {
                            mAdapter.append(topicBean.getList());
                        }
                        // Notifies the wrapper, not mAdapter, so the header row and the post rows
                        // stay aligned.
                        headAdapter.notifyDataSetChanged();
                        springView.onFinishFreshAndLoad();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The refresh or load indicator is stopped on failure as well as on
                        // success.
                        springView.onFinishFreshAndLoad();
                        // Undoes the increment from load more. Example: a failed load of page 3
                        // leaves page at 2, so the next load more asks for page 3 again; page
                        // never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows or hides the voice bubble, sizes it by duration and arms tap-to-play. Only one clip
     * plays at a time, because voiceManager and voiceAnimation are shared by all rows.
     */
    private void setVoice(final TopicBean.ListBean listBean, final RelativeLayout vocie_view, final int position, final ImageView ivVoic, TextView tv_length) {
        if (listBean.getVoice() == null || listBean.getVoice().equals("")) {
            vocie_view.setVisibility(View.GONE);
        } else {
            vocie_view.setVisibility(View.VISIBLE);
        }
        // Sizing runs even when the bubble is hidden. The cast requires the bubble's parent to be
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vocie_view.getLayoutParams();
        int length = listBean.getVoiceSecond();
        tv_length.setText(String.valueOf(length) + "s");
        // 1 to 10 seconds gives 100dp, 11 to 29 gives 150dp, and 0, negative values or 30 and over
        // give 200dp. Example: 8s gives 100dp and 0s gives 200dp, because the first test needs
        // more than 0.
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
                // Stops the animation of whichever row played last, which may be another row, and
                // resets it to its first frame.
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
                // Tapping the row that is playing stops it. Any other tap stops the current clip
                // and starts this one.
                if (voiceManager.isPlaying() && lastPosition == position) {
                    voiceManager.stopPlay();
                } else {//开始播放
                    voiceManager.stopPlay();
                    // Requires the background of iv_voice to be an AnimationDrawable; any other
                    // drawable throws ClassCastException here.
                    voiceAnimation = (AnimationDrawable) ivVoic.getBackground();
                    voiceAnimation.start();  //播放动画
                    // Only the finish callback is used; it resets the animation when the clip ends
                    // by itself.
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long totalLength, String stringForTime) {

                        }

                        @Override
                        public void playDoing(long mCurrentSecond, String stringForTime) {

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
                    voiceManager.startPlay("" + listBean.getVoice());
                }
                // Updated on both branches, so a second tap on the same row stops it and a third
                // tap plays it again.
                lastPosition = position;
            }
        });
    }

    // 点赞
    private void cliCkZan(final TopicBean.ListBean listBean, final ImageView img_zan, final RelativeLayout bt_zan, final TextView item_zan) {
        // The icon reflects the post's current like flag. A tap sends unlike when it is set and
        // like otherwise.
        img_zan.setImageResource(listBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isPraise()) {
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // Count, flag, icon and label change only after the server
                                    // accepts; failures are ignored and leave the row as it was.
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
     * Stops any voice animation and playback. onPause and onDestroy call it so no clip keeps
     * playing after the screen leaves view.
     */
    public void stop() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        }
        if (voiceManager != null) {
            voiceManager.stopPlay();
        }
    }


    /**
     * Puts the shared player back into list mode: the gesture cover is removed, the top controller
     * is disabled and this screen's receiver group is handed to AssistPlayer, which another screen
     * may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toDetail = false;
        mReceiverGroup.removeReceiver("gesture_cover");
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
        AssistPlayer.get().setReceiverGroup(mReceiverGroup);

        // Re-attaches list playback only in portrait and only when more than one post is loaded.
        if (!isLandScape && mAdapter.getDatas().size() > 1) {
            attachList();
        }

        // 4: paused, 6: playback complete
        int state = AssistPlayer.get().getState();
        // A paused player is paused again instead of resumed, a completed one is left alone, and
        // every other state is resumed.
        if (state == 4) {
            AssistPlayer.get().pause();
        } else if (state != 6) {
            AssistPlayer.get().resume();
        }
    }

    /**
     * Switches the receiver group to list mode and asks ListPlayLogic to attach the player back
     * into the list; it does nothing before initAdapter has run.
     */
    private void attachList() {
        if (mAdapter != null) {
            mReceiverGroup.removeReceiver("gesture_cover");
            mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
            mListPlayLogic.attachPlay();
        }
    }

    /**
     * Full-screen mode adds a new gesture cover and enables the top controller; attachList
     * reverses both.
     */
    private void attachFullScreen() {
        mReceiverGroup.addReceiver("gesture_cover", new GestureCover(mContext));
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
    }

    @Override
    protected void onDestroy() {
        // Removes both player listeners before destroying the shared player, so no callbacks reach
        // this activity afterwards.
        super.onDestroy();
        stop();
        AssistPlayer.get().removeReceiverEventListener(this);
        AssistPlayer.get().removePlayerEventListener(this);
        AssistPlayer.get().destroy();
        // The check avoids unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Pauses video and stops voice whenever the screen loses focus; onResume decides later
        // whether to resume video.
        super.onPause();
        AssistPlayer.get().pause();
        stop();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Only the completion code is handled; every other player event is ignored.
        switch (eventCode) {
            case -99016:   //播放完成
                AssistPlayer.get().stop();
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // The full-screen request opens DetailPageActivity with the video URL of the post at
        // play_position - 1. Code -66001 pauses the player only if it is playing.
        switch (eventCode) {
            case -104:   //列表Item全屏
                mListPlayLogic.updatePlayPosition(play_position);
                Intent intent = new Intent(mContext, DetailPageActivity.class);
                intent.putExtra("item_data", mAdapter.getDatas().get(play_position - 1).getVideoUrl());
                startActivity(intent);
                break;
            case -66001:
                if (AssistPlayer.get().isPlaying())
                    AssistPlayer.get().pause();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE. The flag is also stored in the
        // group values so receivers can read the orientation.
        isLandScape = newConfig.orientation == 2;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attachFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attachList();
        }
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", isLandScape);
    }

    @Override
    public void onClick(View v) {
        // Each tab shows its own indicator, sets its sort value and reloads from page 1. Example:
        // bt_2 shows view_2, sets order to 1 and asks for page 1.
        switch (v.getId()) {
            case R.id.bt_1:
                view_1.setVisibility(View.VISIBLE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                order = 3;
                page = 1;
                initList();
                break;
            case R.id.bt_2:
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.VISIBLE);
                view_3.setVisibility(View.GONE);
                order = 1;
                page = 1;
                initList();
                break;
            case R.id.bt_3:
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.VISIBLE);
                order = 2;
                page = 1;
                initList();
                break;
            case R.id.bt_show:
                Log.i("TAG", "circle_id:" + id);
                Log.i("TAG", "circle_name:" + circle_name);
                // Passes the circle id and name to the post screen; the name is null if initInfo
                // has not succeeded yet.
                startActivity(new Intent(mContext, PostActivity.class).putExtra("circle_id", id).putExtra("circle_name", circle_name));
                break;
            case R.id.tv_follow:
                // Sends unfollow or follow based on the current flag. The flag and label change
                // only after a successful response, and failures are ignored.
                if (isFollow) {
                    DataManager.getInstance().CircleNoFollow(App.getInstance().getUser_2().getToken().getToken(), Integer.parseInt(id))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    isFollow = false;
                                    tv_follow.setText(isFollow ? "已关注" : "+关注");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                } else {
                    DataManager.getInstance().CircleFollow(App.getInstance().getUser_2().getToken().getToken(), Integer.parseInt(id))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    isFollow = true;
                                    tv_follow.setText(isFollow ? "已关注" : "+关注");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                }
                break;
            // Hides the post whose popup is open; topic_position counts the header, so one is
            // subtracted.
            case R.id.dialog_tv1:
                notShow(String.valueOf(mAdapter.getDatas().get(topic_position - 1).getId()));
                break;
            case R.id.dialog_follow:
                setFollow();
                break;
            case R.id.dialog_delete:
                DeleteTopic();
                break;
            // Opens feedback and closes the popup; dialog_tv3 only closes it.
            case R.id.dialog_tv2:
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_tv3:
                popupWindow.dismiss();
                break;

            // Opens the member list of this circle.
            case R.id.img_more_user:
                startActivity(new Intent(mContext, CirclePeopleActivity.class).putExtra("id", Integer.parseInt(id)));
                break;
        }
    }

    /**
     * Asks the server to stop showing the post. On success it removes the row saved in
     * topic_position and closes the popup; on failure it shows a toast and leaves the popup open.
     */
    private void notShow(String topID) {
        showLoading();
        DataManager.getInstance().notShow(App.getInstance().getUser_2().getToken().getToken(), topID)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        mAdapter.getDatas().remove(topic_position - 1);
                        headAdapter.notifyDataSetChanged();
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

    /**
     * Sends unfollow or follow for the author saved in userid. On success it flips topic_follow,
     * relabels the popup and updates every loaded post by that author, so each row's popup shows
     * the new state the next time it opens.
     */
    private void setFollow() {
        if (topic_follow) {
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), userid)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            topic_follow = false;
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

                        }
                    });
        }
    }


    /**
     * Deletes the post saved in topic_id. On success it removes the row at topic_position - 1 and
     * closes the popup; failures are ignored and the popup stays open.
     */
    private void DeleteTopic() {
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(), topic_id)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        mAdapter.getDatas().remove(topic_position - 1);
                        headAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * Runs on the main thread because it changes adapter data and notifies the list. Only message
     * types 4 and 8 are handled, and each acts on the first post whose id matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getType() == 4) {
            // This local id hides the circle id field inside the branch.
            int id = messageEvent.getId();
            boolean type_true = messageEvent.isType_true();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                //当id相同
                if (mAdapter.getDatas().get(i).getId() == id) {
                    // Sets the like flag and moves the count by one in the same direction.
                    // Example: post 57 with 10 likes and a true flag becomes liked with 11.
                    mAdapter.getDatas().get(i).setPraise(type_true);
                    if (type_true) {
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount() + 1);
                    } else {
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount() - 1);
                    }
                    headAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else if (messageEvent.getType() == 8) {
            int id = messageEvent.getId();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                //当id相同
                if (mAdapter.getDatas().get(i).getId() == id) {
                    // Removes the first post with the matching id and stops searching; when no
                    // post matches, the list is left unchanged.
                    mAdapter.getDatas().remove(i);
                    headAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
