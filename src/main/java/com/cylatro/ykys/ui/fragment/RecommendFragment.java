/*
 * Builds a home feed: a list of topic posts under a single header view, which holds an image
 * carousel, a scrolling news ticker, a horizontal strip of show items, an institution list and
 * four entry buttons. Each section is filled by its own DataManager request, with RxJava consumers
 * that write into the adapters created in initAdapter, so those adapters must exist before any
 * response arrives. Pull-to-refresh and load-more page the topic list through the shared page
 * field. Topic rows can play voice clips through VoiceManager and videos through the shared
 * AssistPlayer via ListPlayLogic; on landscape the player moves into a full-screen container. A
 * single popup menu acts on whichever row last opened it, through fields copied when it opens, and
 * EventBus messages from other screens patch rows in place.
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

import com.idlestar.ratingstar.RatingStarView;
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
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.BannerBean;
import com.cylatro.ykys.bean.GoldBean;
import com.cylatro.ykys.bean.HomeNewsBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.TopicBean;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.player.cover.GestureCover;
import com.cylatro.ykys.player.play.AssistPlayer;
import com.cylatro.ykys.player.play.ListPlayLogic;
import com.cylatro.ykys.player.play.ReceiverGroupManager;
import com.cylatro.ykys.ui.activity.CircleDetailsActivity;
import com.cylatro.ykys.ui.activity.ContestActivity;
import com.cylatro.ykys.ui.activity.DetailPageActivity;
import com.cylatro.ykys.ui.activity.FeedbackActivtiy;
import com.cylatro.ykys.ui.activity.HtmlActivity;
import com.cylatro.ykys.ui.activity.InstitutionActivity;
import com.cylatro.ykys.ui.activity.InstitutionDetailsActivity;
import com.cylatro.ykys.ui.activity.NewsActivity;
import com.cylatro.ykys.ui.activity.SchoolActivity;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.ui.activity.YiKaoManagerActivity;
import com.cylatro.ykys.ui.widget.PagerRecyclerView;
import com.cylatro.ykys.ui.widget.SpacesItemDecoration;
import com.cylatro.ykys.ui.widget.bannerlib.RxBanner;
import com.cylatro.ykys.ui.widget.bannerlib.impl.RxBannerClickListener;
import com.cylatro.ykys.ui.widget.marqueeview.MarqueeView;
import com.cylatro.ykys.ui.widget.voiceManager.VoiceManager;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.DemoConfig;
import com.cylatro.ykys.utils.GlideLoader;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the header buttons and popup entries, and as receiver and player
 * listener for AssistPlayer; those two player registrations are made in initView and removed in
 * onDestroy.
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener ,OnReceiverEventListener, OnPlayerEventListener {
    private RxBanner banner;

    /**
     * Image addresses for the carousel, built by initBanner in the same order as bannerList, so a
     * carousel click position indexes bannerList directly.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Replaced by reference with each initBanner response; the carousel click handler reads target
     * address, title and share value from it.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Inflated once in initView and added as the only header of headAdapter, which is why topic
     * row positions run one ahead of indexes into mAdapter's data.
     */
    private View head_view;
    private View dialog_view;
    /**
     * One popup shared by every topic row; which row it acts on is decided by topic_position,
     * topic_id, userid and isFollow, set when item_down is tapped.
     */
    private PopupWindow popupWindow;
    private RecyclerView jg_recyclerView, mRecyclerView;
    private PagerRecyclerView show_recyclerView;
    private CommonAdapter<GoldBean> jgAdapter;
    private CommonAdapter<TopicBean.ListBean> mAdapter;
    private CommonAdapter<YsShowBean.ListBean> showAdapter;
    /**
     * Wraps mAdapter to add the header; the RecyclerView holds this wrapper, so list changes are
     * announced through headAdapter.notifyDataSetChanged.
     */
    private HeaderAndFooterWrapper headAdapter;
    private SpringView springView;
    private RelativeLayout view_bt1, view_bt2, view_bt3, view_bt4,root_view;
    private LinearLayout view_news,dialog_delete;
    private TextView dialog_tv1,dialog_tv2,dialog_tv3,dialog_follow;

    /**
     * One-based page index sent with getHomeTopicList; page 1 replaces the rows and any higher
     * page appends to them.
     */
    private int page = 1;
    private VoiceManager voiceManager;
    /**
     * True between onResume and onPause; onReceiverEvent only opens the detail page while it is
     * true.
     */
    private boolean isOnline = true;
    /**
     * Background animation of the row whose voice clip was started last, kept so the next click or
     * playFinish can stop it and rewind it to frame 0.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Row position of the last tapped voice view, -1 before any tap; together with
     * voiceManager.isPlaying it decides between stopping and switching clips.
     */
    private int lastPosition = -1;
    /**
     * Row positions counting the header, copied when a row's popup opens; notShow and DeleteTopic
     * remove data index topic_position-1, so position 1 maps to index 0.
     */
    private int topic_position=0,follow_position=0;
    /**
     * topic_id, isFollow and userid are snapshots of the row that opened the popup; setFollow and
     * DeleteTopic read these fields rather than the row itself.
     */
    private int topic_id=0;
    private boolean isFollow;
    private int userid;
    /**
     * Ticker lines, cleared and refilled from each getHomeNew response.
     */
    private List<String> info=new ArrayList<>();
    private MarqueeView marqueeView;
    /**
     * A single instance reused for every post made when the last show item is tapped; only its
     * message text is set.
     */
    private MessageEvent MessageEvent;
    /**
     * Usable video width: screen width minus 12dp; initVideo derives the 16:9 box from it.
     */
    private int mScreenUseW;
    private ListPlayLogic mListPlayLogic;
    private FrameLayout mContainer;
    /**
     * Receiver group shared by list and full-screen play; the gesture_cover receiver is present
     * only while in full screen, and its group values carry the controller_top_enable and
     * isLandscape flags.
     */
    private ReceiverGroup mReceiverGroup;
    /**
     * Updated by onConfigurationChanged and read by onResume to choose between full-screen and
     * list attachment.
     */
    private boolean isLandScape;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView() {
        // Registration is matched in onDestroy, which unregisters only when isRegistered reports
        // true.
        EventBus.getDefault().register(this);
        MessageEvent=new MessageEvent();
        // For example, on a 1080 px wide screen where 12dp converts to 36 px, this gives 1044 px.
        mScreenUseW = UIUtils.getScreenW(mContext) - UIUtils.dip2px(mContext, 12);
        springView = mView.findViewById(R.id.springView);
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        head_view = View.inflate(getActivity(), R.layout.headview_recommend, null);
        banner = head_view.findViewById(R.id.rx_banner);
        marqueeView =  head_view.findViewById(R.id.marqueeView);
        show_recyclerView = head_view.findViewById(R.id.show_recyclerView);
        jg_recyclerView = head_view.findViewById(R.id.jg_recyclerView);
        view_bt1 = head_view.findViewById(R.id.view_bt1);
        view_bt2 = head_view.findViewById(R.id.view_bt2);
        view_bt3 = head_view.findViewById(R.id.view_bt3);
        view_bt4 = head_view.findViewById(R.id.view_bt4);
        view_news = head_view.findViewById(R.id.line_new);
        // The group comes from ReceiverGroupManager, and the network_resource flag is stored in
        // its group values, where receivers can read it.
        mReceiverGroup = ReceiverGroupManager.get().getLiteReceiverGroup(mContext);
        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        mContainer = mView.findViewById(R.id.listPlayContainer);
        root_view=mView.findViewById(R.id.root_view);
        // Attaching to the shared AssistPlayer routes its events to onReceiverEvent and
        // onPlayerEvent here.
        AssistPlayer.get().addOnReceiverEventListener(this);
        AssistPlayer.get().addOnPlayerEventListener(this);
        voiceManager = VoiceManager.getInstance(mContext);
        dialog_view= LayoutInflater.from(mContext).inflate(R.layout.dialog_topic, null);
        dialog_tv1=dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2=dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3=dialog_view.findViewById(R.id.dialog_tv3);
        dialog_follow=dialog_view.findViewById(R.id.dialog_follow);
        dialog_delete=dialog_view.findViewById(R.id.dialog_delete);
        // Full width, content height, and the last argument makes the window focusable; item_down
        // shows it at the bottom of root_view.
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The change listener only logs the key of each receiver added; removals are ignored.
        mReceiverGroup.addOnReceiverGroupChangeListener(new IReceiverGroup.OnReceiverGroupChangeListener() {
            @Override
            public void onReceiverAdd(String key, IReceiver receiver) {
                Log.d("TAG", "key"+ key);
            }

            @Override
            public void onReceiverRemove(String key, IReceiver receiver) {

            }
        });
    }

    @Override
    protected void initData() {
        // The carousel is configured before initBanner fills mList, so the banner response lands
        // in an already started carousel.
        initHeadView();
        initBanner();
        initShow();
        initGold();
        initList();
    }
    private void initList() {
        // On success, page 1 replaces the rows and later pages append them; springView is finished
        // in both the success and error consumers, so its indicator stops either way.
        DataManager.getInstance().getHomeTopicList(App.getInstance().getUser_2().getToken().getToken(), "", 2, page, 20).subscribe(new Consumer<TopicBean>() {
            @Override
            public void accept(TopicBean myTopicBean) throws Exception {
                if (page == 1) {
                    mAdapter.setNewDatas(myTopicBean.getList());
                } else {
                    mAdapter.append(myTopicBean.getList());
                }
                headAdapter.notifyDataSetChanged();
                // The banner also gets mList here, so a refresh shows the pictures initBanner
                // stored.
                banner.setDatas(mList);
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure on page 1 leaves page untouched, since there is no earlier page to
                // step back to.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }
    private void initShow() {
        // Replaces the whole show strip; errors are swallowed, so the strip keeps whatever it
        // showed before.
        DataManager.getInstance().getShowIndex(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<List<YsShowBean.ListBean>>() {
            @Override
            public void accept(List<YsShowBean.ListBean> listBeen) throws Exception {
                showAdapter.setNewDatas(listBeen);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
    private void initGold() {
        // Replaces the whole institution list; errors are swallowed, so the list keeps its earlier
        // rows.
        DataManager.getInstance().getGold(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<List<GoldBean>>() {
            @Override
            public void accept(List<GoldBean> goldBeen) throws Exception {
                jgAdapter.setNewDatas(goldBeen);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
    private void initBanner() {
        // Rebuilds mList from the response in order; string concatenation turns a null banner
        // value into the text null instead of throwing.
        DataManager.getInstance().getBanner(0).subscribe(new Consumer<List<BannerBean>>() {
            @Override
            public void accept(List<BannerBean> bannerBeen) throws Exception {
                bannerList = bannerBeen;
                mList.clear();
                for (int i = 0; i < bannerBeen.size(); i++) {
                    mList.add(bannerBeen.get(i).getBanner() + "");
                    Log.i("TAGA", bannerBeen.get(i).getBanner() + "");
                }
                // The carousel gets the rebuilt mList only after bannerList was replaced, so a
                // click always reads the list that matches the pictures.
                banner.setDatas(mList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Binds the video part of a topic row: sizes the cover box, loads the cover image and makes a
     * tap start inline playback at this row.
     */
    private void initVideo(ViewHolder holder, final TopicBean.ListBean myTopicBean, final int position) {
        View layout = holder.getView(R.id.card);
        FrameLayout layoutContainer = holder.getView(R.id.layoutContainer);
        RelativeLayout layBox = holder.getView(R.id.layBox);
        View albumLayout = holder.getView(R.id.album_layout);
        ImageView albumImage = holder.getView(R.id.albumImage);
        // Raises the card by 3dp of elevation.
        ViewCompat.setElevation(layout, UIUtils.dip2px(mContext, 3));
        ViewGroup.LayoutParams layoutParams = layBox.getLayoutParams();
        layoutParams.width = mScreenUseW;
        // Keeps the box at 16:9; with a width of 1044 px, 1044 * 9 / 16 = 9396 / 16 = 587.25,
        // truncated to 587 px.
        layoutParams.height = mScreenUseW * 9 / 16;
        layBox.setLayoutParams(layoutParams);
        ImageUtils.setImageUrl(mContext,albumImage,myTopicBean.getVideoImage(),R.mipmap.img_placeholder_rect);
        // Clears any views left in this row's player container from an earlier bind of the same
        // holder.
        layoutContainer.removeAllViews();
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play_position is stored first because onReceiverEvent later uses it to pick the
                // row's video address for DetailPageActivity.
                play_position=position;
                mListPlayLogic.updatePlayPosition(position);
                mListPlayLogic.playPosition(position);
            }
        });
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<TopicBean.ListBean>(getActivity(), R.layout.item_post) {
            @Override
            protected void convert(ViewHolder holder, final TopicBean.ListBean topicBean, final int position) {
                LinearLayout top_view=holder.getView(R.id.top_view);
                // top_view appears only on the first topic row, right under the header.
                if(position==1){
                    top_view.setVisibility(View.VISIBLE);
                }else {
                    top_view.setVisibility(View.GONE);
                }
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_sex = holder.getView(R.id.item_sex);
                TextView item_time = holder.getView(R.id.item_time);
                TextView item_name = holder.getView(R.id.item_name);
                TextView tv_signature = holder.getView(R.id.item_tv_signature);
                final TextView item_content = holder.getView(R.id.item_content);
                TextView item_zan = holder.getView(R.id.item_zan);
                TextView item_msg = holder.getView(R.id.item_msg);
                TextView item_identity = holder.getView(R.id.item_identity);
                TextView item_circle_name = holder.getView(R.id.item_circle_name);
                RelativeLayout vocie_view = holder.getView(R.id.vocie_view);
                ImageView iv_voice = holder.getView(R.id.iv_voice);
                RecyclerView item_recyclerview = holder.getView(R.id.item_recyclerview);
                TextView tv_length = holder.getView(R.id.tv_length);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout video_view = holder.getView(R.id.video_view);
                LinearLayout bt_circle = holder.getView(R.id.bt_circle);
                RelativeLayout item_down=holder.getView(R.id.item_down);

                // Sex value 1 picks the man icon; any other value picks the woman icon.
                item_sex.setBackgroundResource(topicBean.getUserInfo().getSex() == 1 ? R.mipmap.img_topic_man : R.mipmap.img_topic_woman);
                tv_signature.setText(topicBean.getAddress());
                // The signature line shows the address and is hidden when the address is null or
                // empty.
                tv_signature.setVisibility(topicBean.getAddress() == null || topicBean.getAddress().equals("") ? View.GONE : View.VISIBLE);
                item_time.setText(topicBean.getDate());
                item_name.setText(topicBean.getUserInfo().getUserName());
                // formatContent produces the displayed text and LinkMovementMethod makes links
                // inside it respond to taps.
                item_content.setText(ContentUtils.formatContent(topicBean.getContent(), mContext));
                item_content.setMovementMethod(LinkMovementMethod.getInstance());
                // Concatenation turns a null portrait into the text null before it is handed to
                // the image loader.
                String path = topicBean.getUserInfo().getPortrait() + "";
                item_zan.setText(String.valueOf(topicBean.getLikeCount()));
                item_msg.setText(String.valueOf(topicBean.getCommentCount()));
                ImageUtils.setCirclecrop(mContext, item_avatar, path);
                Drawable drawable = null;

                // Auth types 0, 1 and 2 each get their own label and any other value gets a
                // fourth; all four use the same icon, which is shown only when isAuthentication is
                // true.
                if (topicBean.getUserInfo().getAuthType() == 0) {
                    drawable = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("艺考生");
                } else if (topicBean.getUserInfo().getAuthType() == 1) {
                    drawable = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("师哥师姐");
                } else if (topicBean.getUserInfo().getAuthType() == 2) {
                    drawable = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("机构");
                } else {
                    drawable = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("官方");
                }
                if (topicBean.getUserInfo().isAuthentication()) {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    item_identity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same detail screen as the row click in initListener, using the
                        // same position-1 index.
                        startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get(position-1).getId())));
                    }
                });
                // Voice, photo grid and like button are rebound on every bind, so their listeners
                // always hold this row's bean.
                setVoice(topicBean, vocie_view, position, iv_voice, tv_length);
                ContentUtils.initTopicPhoto(topicBean.getPictures(), item_recyclerview, mContext,topicBean.getId());
                cliCkZan(topicBean, img_zan, item_bt_zan, item_zan);
                // The video block shows only for a non-empty video address; initVideo runs before
                // the block becomes visible.
                if (topicBean.getVideoUrl() == null || topicBean.getVideoUrl().equals("")) {
                    video_view.setVisibility(View.GONE);
                    //不是视频
                } else {
                    initVideo(holder,topicBean,position);
                    video_view.setVisibility(View.VISIBLE);
                }
                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", topicBean.getUserInfo().getId()));
                    }
                });

                // The circle link shows the source value inside a fixed label and is hidden when
                // there is no source; its click listener is set either way but can only be reached
                // while visible.
                if (topicBean.getSource() != null) {
                    item_circle_name.setText("来自" + topicBean.getSource().getValue() + "圈");
                    bt_circle.setVisibility(View.VISIBLE);
                } else {
                    bt_circle.setVisibility(View.GONE);
                }
                bt_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, CircleDetailsActivity.class)
                                .putExtra("id", String.valueOf(topicBean.getSource().getKey())));
                    }
                });
                item_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the row's ids and follow state into fields, because the popup
                        // entries are shared and act on these copies.
                        userid=topicBean.getUserInfo().getId();
                        topic_id=topicBean.getId();
                        isFollow=topicBean.getUserInfo().isFollow();
                        dialog_follow.setText(topicBean.getUserInfo().isFollow()?"取消关注":"关注");
                        // Comparing the author id with the logged-in user's id shows follow only
                        // on other people's posts and delete only on one's own.
                        dialog_follow.setVisibility(topicBean.getUserInfo().getId()==App.getInstance().getUser_2().getId()?View.GONE:View.VISIBLE);
                        dialog_delete.setVisibility(topicBean.getUserInfo().getId()==App.getInstance().getUser_2().getId()?View.VISIBLE:View.GONE);
                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        // Dims the screen while the popup is open; the dismiss listener in
                        // initListener calls lightOn to undo it.
                        lightOff();
                        topic_position=position;
                        follow_position=position;
                    }
                });
            }
        };
        // ListPlayLogic is given the raw mAdapter and the RecyclerView; the header is added to the
        // wrapper before the wrapper is set on the RecyclerView.
        mListPlayLogic = new ListPlayLogic(mContext, mRecyclerView, mAdapter);
        headAdapter = new HeaderAndFooterWrapper<>(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        headAdapter.addHeaderView(head_view);
        mRecyclerView.setAdapter(headAdapter);

        // The last show item is drawn as a blurred first picture with its text visible and bottom
        // bar hidden; every other item shows its first picture normally. Both branches read
        // picture 0, so each item needs at least one picture.
        showAdapter = new CommonAdapter<YsShowBean.ListBean>(getActivity(), R.layout.item_ys_show) {
            @Override
            protected void convert(ViewHolder holder, YsShowBean.ListBean ysShowBean, int position) {
                TextView item_text = holder.getView(R.id.item_text);
                ImageView item_ys_show_img = holder.getView(R.id.item_ys_show_img);
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_like = holder.getView(R.id.item_like);
                RelativeLayout view_bottom = holder.getView(R.id.view_bottom);
                RelativeLayout view_like = holder.getView(R.id.view_like);
                ImageUtils.setCirclecrop(mContext, item_avatar, ysShowBean.getUserInfo().getPortrait());
                item_name.setText(ysShowBean.getUserInfo().getUserName());
                item_like.setText(String.valueOf(ysShowBean.getLikeCount()));
                if (position == mDatas.size() - 1) {
                    ImageUtils.setBlur(mContext,item_ys_show_img,ysShowBean.getPictures().get(0)+"");
                    item_text.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.GONE);
                } else {
                    ImageUtils.setImageUrl(mContext,item_ys_show_img,ysShowBean.getPictures().get(0)+"",R.mipmap.img_placeholder_4);
                    item_text.setVisibility(View.GONE);
                    view_bottom.setVisibility(View.VISIBLE);
                }
            }
        };
        // Horizontal strip inside the header.
        show_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        show_recyclerView.setAdapter(showAdapter);

        // Institution rows: round logo, name, star value as text and as stars, and three counts
        // prefixed with fixed labels.
        jgAdapter = new CommonAdapter<GoldBean>(getActivity(), R.layout.item_jg) {
            @Override
            protected void convert(ViewHolder holder, GoldBean jgBean, int position) {
                ImageView item_logo = holder.getView(R.id.item_logo);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_tv_num = holder.getView(R.id.item_tv_num);
                RatingStarView item_star = holder.getView(R.id.rsv_rating);
                TextView item_tv1 = holder.getView(R.id.item_tv1);
                TextView item_tv2 = holder.getView(R.id.item_tv2);
                TextView item_tv3 = holder.getView(R.id.item_tv3);
                ImageUtils.setCirclecrop(mContext,item_logo,jgBean.getLogo()+"");
                item_name.setText(jgBean.getName());
                item_tv_num.setText(jgBean.getStar() + ".0");
                item_star.setRating(jgBean.getStar());
                item_tv1.setText("浏览: " + jgBean.getPageViewStr());
                item_tv2.setText("收藏: " + jgBean.getCollectionStr());
                item_tv3.setText("报名: " + jgBean.getEnlistStr());
            }
        };
        jg_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        jg_recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        jg_recyclerView.setAdapter(jgAdapter);
    }

    /**
     * Sets up the carousel and the news ticker, both living in the header view.
     */
    private void initHeadView(){
        DemoConfig config = new DemoConfig();
        // Items take 80 percent of the width with a negative spacing of 20dp, scale 0.8, loop
        // endlessly and switch on an interval of 3000; the indicator is hidden.
        config.setItemPercent(80);
        config.setItemSpaceDp(-20);
        config.setInfinite(true);
        config.setItemScale(0.8f);
        config.setTimeInterval(3000);
        config.setIndicatorVisible(false);
        // mList is passed here before initBanner has filled it; initBanner later calls setDatas
        // with the filled list.
        banner.setLoader(new GlideLoader())
                .setConfig(config)
                .setDatas(mList)
                .setOnBannerClickListener(new RxBannerClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        String url;
                        // The user's token is appended as a query parameter: a target already
                        // holding a question mark gets &token= added, otherwise ?token=; for a
                        // target of page with token T the result is page?token=T.
                        if( bannerList.get(position).getTargetUrl().contains("?")){
                            url=bannerList.get(position).getTargetUrl()+"&token="+App.getInstance().getUser_2().getToken().getToken();
                        }else {
                            url=bannerList.get(position).getTargetUrl()+"?token="+App.getInstance().getUser_2().getToken().getToken();
                        }
                        // The web screen receives the built address, the banner title and its
                        // share value.
                        startActivity(new Intent(mContext, HtmlActivity.class).
                                putExtra("WebUrl",url)
                                .putExtra("title_tv",bannerList.get(position).getTitle())
                                .putExtra("share_url",bannerList.get(position).getShare())
                        );
                    }
                    @Override
                    public void onItemLongClick(int position, Object data) {
                    }
                })
                .start();
        // Each response clears info, refills it with the items' values and restarts the ticker
        // with bottom-in and top-out animations; errors leave the ticker as it was.
        DataManager.getInstance().getHomeNew().subscribe(new Consumer<List<HomeNewsBean>>() {
            @Override
            public void accept(List<HomeNewsBean> homeNewsBeen) throws Exception {
                info.clear();
                for (HomeNewsBean mhomeNewsBean:homeNewsBeen){
                    info.add(mhomeNewsBean.getValue());
                }
                marqueeView.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

    }

    @Override
    protected void initListener() {
        // The four header buttons and five popup entries all route to onClick.
        view_bt1.setOnClickListener(this);
        view_bt2.setOnClickListener(this);
        view_bt3.setOnClickListener(this);
        view_bt4.setOnClickListener(this);
        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_follow.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        // Any ticker item opens the news screen; the tapped position is not passed on.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                startActivity(new Intent(getActivity(), NewsActivity.class));
            }
        });
        // Refresh resets to page 1 and reloads topics, shows and institutions; the carousel and
        // ticker are not reloaded here.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
                initShow();
                initGold();
            }
            @Override
            public void onLoadmore() {
                // The page number grows before the request. A failed request steps it back in the
                // error consumer.
                page++;
                initList();
            }
        });
        showAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The last show item posts the shared MessageEvent with its message text instead
                // of opening a detail screen; other items open ShowDetailsActivity with their id.
                if(position==showAdapter.getDatas().size()-1){
                    MessageEvent.setMessage("艺生show");
                    EventBus.getDefault().post(MessageEvent);
                }else {
                    startActivity(new Intent(mContext, ShowDetailsActivity.class).putExtra("id", String.valueOf(showAdapter.getDatas().get(position).getId())));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        jgAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Passes the institution's id, phone, collect flag, owner id, name and owner
                // portrait to the detail screen.
                startActivity(new Intent(mContext, InstitutionDetailsActivity.class).putExtra("id", jgAdapter.getDatas().get(position).getId())
                .putExtra("phone",jgAdapter.getDatas().get(position).getTelephone())
                .putExtra("collect",jgAdapter.getDatas().get(position).isCollect())
                .putExtra("userId",jgAdapter.getDatas().get(position).getUserInfo().getId())
                .putExtra("userName",jgAdapter.getDatas().get(position).getName())
                .putExtra("userAvatar",jgAdapter.getDatas().get(position).getUserInfo().getPortrait()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Row positions include the header, so data index is position-1.
                startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdapter.getDatas().get(position-1).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Restores the screen brightness dimmed by lightOff when the popup opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the carousel and clears isOnline; the player is paused unless toDetail is true,
        // and onResume sets toDetail back to false.
        banner.onPause();
        isOnline = false;
        if(!toDetail){
            AssistPlayer.get().pause();
        }
    }
    @Override
    public void onDestroy() {
        // Releases the carousel and voice player, unregisters from EventBus, then removes both
        // listeners from AssistPlayer before destroying it.
        super.onDestroy();
        if(banner!=null){ banner.onDestroy(); }
        if(voiceManager!=null){ voiceManager.stopPlay(); }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        AssistPlayer.get().removeReceiverEventListener(this);
        AssistPlayer.get().removePlayerEventListener(this);
        AssistPlayer.get().destroy();
    }
    @Override
    public void onResume() {
        // The group is reset to list mode before it is handed to AssistPlayer; landscape then
        // re-adds the gesture cover through attachFullScreen, and list attachment happens only
        // when there is more than one topic row.
        super.onResume();
        banner.onResume();
        isOnline = true;
        toDetail = false;
        mReceiverGroup.removeReceiver("gesture_cover");
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
        AssistPlayer.get().setReceiverGroup(mReceiverGroup);
        if (isLandScape) {
            attachFullScreen();
        }else {
            if(mAdapter.getDatas().size()>1){
                attachList();
            }
        }
        // Every state other than these two resumes playback, while a finished clip is left alone.
        int state = AssistPlayer.get().getState();
        // 4: paused, 6: playback complete
        if (state == 4) {
            AssistPlayer.get().pause();
        } else if (state != 6) {
            AssistPlayer.get().resume();
        }
    }

    /**
     * Switches the player back into list mode: drops the gesture cover, turns off the top
     * controller and lets ListPlayLogic reattach playback; the null check skips this before
     * initAdapter has run.
     */
    private void attachList(){
        if(mAdapter!=null){
            mReceiverGroup.removeReceiver("gesture_cover");
            mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", false);
            mListPlayLogic.attachPlay();
        }
    }

    /**
     * Adds a fresh GestureCover, turns on the top controller and moves playback into mContainer,
     * passing null as the second argument to play.
     */
    private void attachFullScreen(){
        mReceiverGroup.addReceiver("gesture_cover", new GestureCover(mContext));
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        AssistPlayer.get().play(mContainer, null);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait change neither attachment, but
        // isLandscape is written to the group values in every case.
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attachFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attachList();
        }
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", isLandScape);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Type 1 sets the collect flag of the matching institution and redraws that list.
        if (messageEvent.getType() == 1) {
            int id=messageEvent.getId();
            boolean is_collect=messageEvent.isType_true();
            for(int i=0;i<jgAdapter.getDatas().size();i++){
                if(jgAdapter.getDatas().get(i).getId()==id){
                    jgAdapter.getDatas().get(i).setCollect(is_collect);
                    jgAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }else if(messageEvent.getType()==3){
            if(AssistPlayer.get().isPlaying()){
                AssistPlayer.get().pause();
            }

        }else if(messageEvent.getType()==4) {
            int id=messageEvent.getId();
            boolean is_praise=messageEvent.isType_true();
            for(int i=0;i<mAdapter.getDatas().size();i++){
                if(mAdapter.getDatas().get(i).getId()==id){
                    mAdapter.getDatas().get(i).setPraise(is_praise);
                    // Type 4 updates the praise flag and adjusts the like count by one; a count of
                    // 10 with is_praise true becomes 11, with false becomes 9.
                    if(is_praise){
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount()+1);
                    }else {
                        mAdapter.getDatas().get(i).setLikeCount(mAdapter.getDatas().get(i).getLikeCount()-1);
                    }
                    headAdapter.notifyDataSetChanged();
                    return;
                }
            }

        }else if(messageEvent.getType()==5){
            int id=messageEvent.getId();
            boolean follow=messageEvent.isType_true();
            for(int i=0;i<mAdapter.getDatas().size();i++){
                if(mAdapter.getDatas().get(i).getUserInfo().getId()==id){
                    mAdapter.getDatas().get(i).getUserInfo().setFollow(follow);
                }
            }
            // Type 5 notifies once after the loop, so every matching row is redrawn together.
            headAdapter.notifyDataSetChanged();
        }else if(messageEvent.getType()==8){
            int id=messageEvent.getId();
            for(int i=0;i<mAdapter.getDatas().size();i++){
                if(mAdapter.getDatas().get(i).getId()==id){
                    // Type 8 removes the matching topic by data index and redraws the whole
                    // wrapped list.
                    mAdapter.getDatas().remove(i);
                    headAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }else if(messageEvent.getType()==7){
            int id=messageEvent.getId();
            for(int i=0;i<showAdapter.getDatas().size();i++){
                if(showAdapter.getDatas().get(i).getId()==id){
                    // Type 7 removes the matching show item from the strip.
                    showAdapter.getDatas().remove(i);
                    showAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv1:
                // The hide entry sends the id of the row that opened the popup; notShow dismisses
                // the popup only when the request succeeds.
                notShow(String.valueOf(mAdapter.getDatas().get(topic_position-1).getId()));
                break;
            case R.id.dialog_follow:
                setFollow();
                break;
            case R.id.dialog_delete:
                DeleteTopic();
                break;
            // The feedback entry opens the feedback screen and closes the popup; the last entry
            // only closes it.
            case R.id.dialog_tv2:
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_tv3:
                popupWindow.dismiss();
                break;
            case R.id.view_bt1:
                startActivity(new Intent(getActivity(), SchoolActivity.class).putExtra("school_type", 1));
                break;
            case R.id.view_bt2:
                startActivity(new Intent(getActivity(), InstitutionActivity.class));
                break;
            case R.id.view_bt3:
                startActivity(new Intent(getActivity(), YiKaoManagerActivity.class));
                break;
            case R.id.view_bt4:
                startActivity(new Intent(getActivity(), ContestActivity.class));
                break;
        }
    }
    private void notShow(String topID) {
        // A loading indicator covers the request; on success the row at topic_position-1 is
        // removed and the popup closes, while on failure a toast appears and the popup stays open.
        showLoading();
        DataManager.getInstance().notShow(App.getInstance().getUser_2().getToken().getToken(), topID).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                hideLoading();
                mAdapter.getDatas().remove(topic_position-1);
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
    private boolean toDetail;
    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -66001:
                if (AssistPlayer.get().isPlaying()) {
                    AssistPlayer.get().pause();
                }
                break;
            case -104:
                if (isOnline) {
                    mListPlayLogic.updatePlayPosition(play_position);

                    Intent intent = new Intent(mContext, DetailPageActivity.class);
                    // play_position counts the header, so the row's data sits at play_position-1.
                    intent.putExtra("item_data", mAdapter.getDatas().get(play_position-1).getVideoUrl());
                    startActivity(intent);

                }
                break;
        }
    }
    /**
     * Row position, header included, of the last tapped video cover; 0 until a cover is tapped.
     */
    private int play_position=0;
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode){
            // playback complete
            case -99016:
                // A finished clip is stopped rather than left paused at its end.
                AssistPlayer.get().stop();
                break;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the fragment pauses a playing video; becoming visible again does not resume it
        // here.
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser){
            if(AssistPlayer.get().isPlaying()){
                AssistPlayer.get().pause();
            }
        }
    }
    //点赞
    private void cliCkZan(final TopicBean.ListBean topicBean, final ImageView img_zan, RelativeLayout bt_zan, final TextView item_zan) {
        // The icon reflects the current praise flag; the click chooses the unlike or like request
        // from the flag at click time, so repeated taps alternate.
        img_zan.setImageResource(topicBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicBean.isPraise()) {
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(topicBean.getId())).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // After a successful request the bean is updated in place, so a later
                            // rebind shows the new state; a count of 5 becomes 4 here. Failed
                            // requests change nothing.
                            topicBean.setLikeCount(topicBean.getLikeCount() - 1);
                            topicBean.setPraise(false);
                            img_zan.setImageResource(R.mipmap.img_zan_no);
                            img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                            item_zan.setText(String.valueOf(topicBean.getLikeCount()));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
                } else {
                    DataManager.getInstance().topIcZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(topicBean.getId())).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // A successful like raises the count by one, for example from 5 to 6,
                            // and sets the flag.
                            topicBean.setLikeCount(topicBean.getLikeCount() + 1);
                            topicBean.setPraise(true);
                            img_zan.setImageResource(R.mipmap.img_zan_in);
                            img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                            item_zan.setText(String.valueOf(topicBean.getLikeCount()));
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
    //声音
    private void setVoice(TopicBean.ListBean topicBean, RelativeLayout vocie_view, final int position, final ImageView ivVoic, TextView tv_length) {
        // The voice bubble hides when there is no voice address; its width and click listener are
        // set either way.
        if (topicBean.getVoice() == null || topicBean.getVoice().equals("")) {
            vocie_view.setVisibility(View.GONE);
        } else
            vocie_view.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vocie_view.getLayoutParams();
        final int length = topicBean.getVoiceSecond();
        tv_length.setText(String.valueOf(length) + "s");
        // Width buckets by clip length in seconds: 1 to 10 gives 100dp, 11 to 29 gives 150dp, and
        // 0, negative values or 30 and above give 200dp; for example 8 gives 100dp, 29 gives 150dp
        // and 30 gives 200dp.
        if (length > 0 && length < 11) {
            params.width = UIUtils.dip2px(100);
        } else if (length >= 11 && length < 30) {
            params.width = UIUtils.dip2px(150);
        } else {
            params.width = UIUtils.dip2px(200);
        }
        vocie_view.setLayoutParams(params);
        final TopicBean.ListBean finalTopicBean = topicBean;
        vocie_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放声音
                if (voiceAnimation != null) {
                    // Any running bubble animation, possibly on another row, is stopped and
                    // rewound first.
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
                // Tapping the row that is playing stops it; tapping any other row stops the
                // current clip and starts this one.
                if (voiceManager.isPlaying() && lastPosition == position) {
                    voiceManager.stopPlay();
                } else {
                    voiceManager.stopPlay();
                    // The icon's background must be an AnimationDrawable for this cast to succeed.
                    voiceAnimation = (AnimationDrawable) ivVoic.getBackground();
                    voiceAnimation.start();
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long voicePlayFinish, String voicePlayTime) {

                        }

                        @Override
                        public void playDoing(long voicePlayDoing, String voicePlayTime) {

                        }

                        @Override
                        public void playPause() {

                        }

                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playFinish() {
                            // When the clip ends on its own, the current animation is stopped and
                            // rewound to its first frame.
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation.selectDrawable(0);
                            }
                        }
                    });
                    // Concatenation turns a null voice address into the text null.
                    voiceManager.startPlay(finalTopicBean.getVoice() + "");
                }
                // Recorded in both branches, so a second tap on the same row stops playback while
                // the clip is still playing.
                lastPosition = position;
            }
        });
    }

    /**
     * Sends unfollow or follow depending on the isFollow snapshot taken when the popup opened; on
     * success the flag flips, the popup label switches and every loaded row by that user gets the
     * new follow state. Failures are ignored and leave the popup unchanged.
     */
    private void setFollow() {
        if (isFollow) {
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), userid).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                        isFollow = false;
                        dialog_follow.setText(isFollow?"取消关注":"关注");
                        for (int i=0;i<mAdapter.getDatas().size();i++){
                            if(mAdapter.getDatas().get(i).getUserInfo().getId()==userid){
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
            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), userid).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                        isFollow = true;
                        dialog_follow.setText(isFollow?"取消关注":"关注");
                        for (int i=0;i<mAdapter.getDatas().size();i++){
                            if(mAdapter.getDatas().get(i).getUserInfo().getId()==userid){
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
     * Deletes topic_id on the server; on success the row at topic_position-1 is removed, the list
     * redrawn and the popup closed, while on failure a toast appears and the popup stays open.
     */
    private void DeleteTopic() {
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(),topic_id)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        mAdapter.getDatas().remove(topic_position-1);
                        headAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "网络异常,请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
