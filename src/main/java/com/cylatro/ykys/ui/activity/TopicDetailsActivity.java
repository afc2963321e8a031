/*
 * Shows one topic in full: a header with the author, text, pictures, optional voice clip, optional
 * video and the avatars of users who praised it, above a pull-to-refresh, paged list of comments.
 * The topic id comes from the launching intent, and every server call sends the logged-in user's
 * token through DataManager. initView finds the views, initAdapter builds the list adapters,
 * initData starts the requests and initListener wires the clicks, so the later steps depend on
 * views created in initView. Praise, favorite and follow state are seeded from the topic response
 * and then flipped locally when a toggle request succeeds, without refetching. The fields page,
 * order and mainuser together choose which comment page initList loads.
 */
package com.cylatro.ykys.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.ReplayBean;
import com.cylatro.ykys.bean.TopicDetailBean;
import com.cylatro.ykys.bean.postbean.PostCommentBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.player.play.ReceiverGroupManager;
import com.cylatro.ykys.ui.dialog.CommentDialogFragment;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.ui.widget.voiceManager.VoiceManager;
import com.cylatro.ykys.utils.ButtonUtils;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for header, bottom-bar and popup views, receives sendComment from
 * the comment input dialog, and receives video player events.
 */
public class TopicDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener, CommentDialogFragment.CommentDialogSendListener, OnPlayerEventListener {
    private TextView tv_comment, top_tv_all, top_tv_own, top_name, top_signature, top_content, top_tv_zan, tv_follow,
            tv_length, top_tv_tiem_up, tv_favorite;
    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerView, avatar_recyclerview, top_recyclerview;
    private RelativeLayout bt_favorite, view_bottm, vocie_view, video_view, view_no_message;
    private LinearLayout view_bottm_content;
    private CommonAdapter<ReplayBean.ListBeanX> mAdapter;
    private HeaderAndFooterWrapper headAdapter;
    /**
     * id is the topic id from the intent and is sent to the server as text; deleting, commenting
     * and the praise events call Integer.parseInt on it, which throws NumberFormatException if it
     * is not numeric. mainuser is the comment filter: "" for all comments and "1" for the
     * own-filter button.
     */
    private String id, mainuser;
    /**
     * page is the 1-based comment page that initList requests; order is 1 or 2 and is switched by
     * the time-order button.
     */
    private int page, order;
    private ImageView iv_voice, top_avatar, top_img_zan, img_video, img_play, img_heart, item_more;
    private AnimationDrawable voiceAnimation;
    private VoiceManager voiceManager;
    /**
     * Position of the voice bubble tapped last, compared with the tapped position to decide
     * between stopping and restarting playback; -1 means none yet. The header voice bubble uses
     * position 0.
     */
    private int lastPosition = -1;
    private View head_view;
    /**
     * Mirrors whether the current user has praised the topic and decides which request cliCkZan
     * sends.
     */
    private boolean isZan = false;
    /**
     * Praise count shown in the header; set from the topic response, then adjusted by plus or
     * minus 1 on each successful toggle.
     */
    private int all_zan = 0;
    /**
     * Comment total; set from each list response and increased by one after each successful
     * sendComment.
     */
    private int all_msg = 0;
    /**
     * True while order 1 is active; each tap on the time-order button flips it.
     */
    private boolean isUp = true;
    /**
     * Favorite count shown on the bottom bar; changed locally by plus or minus 1 after a toggle
     * succeeds.
     */
    private int FavoriteCount = 0;
    /**
     * isshow starts true, so only the first successful list response writes the comment-count
     * labels.
     */
    private boolean isFavorite = false, isFollow = false, isshow = true;
    private CommonAdapter<TopicDetailBean.PraiseListBean> avatart_adapter;
    /**
     * Both are filled by initTopicInfo and read when a share platform is picked; an empty
     * share_img means the topic has no pictures and the bundled icon is used as the thumbnail.
     */
    private String share_img, share_title;
    private ShareAction mShareAction;
    /**
     * Author's user id from the topic response; used to follow or unfollow and to open the
     * author's profile.
     */
    private int user_id;
    private View dialog_view;
    private TextView dialog_delete, dialog_share, dialog_dismiss, dialog_report;
    private RelativeLayout root_view;
    /**
     * Bottom popup holding the delete, share, report and dismiss items; it is built once in
     * initView and reused.
     */
    private PopupWindow popupWindow;


    private ReceiverGroup mReceiverGroup;
    private int mScreenUseW, margin;
    private BaseVideoView mVideoView;
    /**
     * Set in onConfigurationChanged; back handling reads it to leave fullscreen before leaving the
     * page.
     */
    private boolean isLandscape;
    /**
     * Set only when the topic has a non-empty video URL; the cover tap uses it as the player's
     * data source.
     */
    private String video_url;


    @Override
    protected int getLayout() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initView() {
        // Missing extra leaves id null, which is then passed unchanged into every request.
        id = getIntent().getStringExtra("id");
        root_view = findViewById(R.id.root_view);
        springView = findViewById(R.id.springView);
        recyclerView = findViewById(R.id.recyclerview);
        tv_comment = findViewById(R.id.tv_comment);
        titleView = findViewById(R.id.titleView);
        view_bottm = findViewById(R.id.view_bottm);
        // Header and footer let the SpringView show pull-down refresh and pull-up load-more,
        // handled by the listener set in initListener.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        // VoiceManager is a shared singleton, so stopPlay here also stops a clip started
        // elsewhere.
        voiceManager = VoiceManager.getInstance(mContext);
        bt_favorite = findViewById(R.id.bt_favorite);
        tv_favorite = findViewById(R.id.tv_favorite);
        img_heart = findViewById(R.id.img_heart);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The header is inflated without a parent because HeaderAndFooterWrapper places it inside
        // the comment list; its widgets must be found through head_view, since the activity's
        // findViewById cannot reach them before the list attaches the view.
        head_view = View.inflate(mContext, R.layout.headview_topic_details, null);
        avatar_recyclerview = head_view.findViewById(R.id.avatar_recyclerview);
        img_play = head_view.findViewById(R.id.img_play);
        top_tv_all = head_view.findViewById(R.id.top_tv_all);
        top_tv_tiem_up = head_view.findViewById(R.id.top_tv_tiem_up);
        top_tv_own = head_view.findViewById(R.id.top_tv_own);
        top_avatar = head_view.findViewById(R.id.top_avatar);
        top_name = head_view.findViewById(R.id.top_name);
        top_signature = head_view.findViewById(R.id.top_signature);
        top_content = head_view.findViewById(R.id.top_content);
        vocie_view = head_view.findViewById(R.id.vocie_view);
        top_tv_zan = head_view.findViewById(R.id.top_tv_zan);
        iv_voice = head_view.findViewById(R.id.iv_voice);
        tv_follow = head_view.findViewById(R.id.tv_follow);
        tv_length = head_view.findViewById(R.id.tv_length);
        top_recyclerview = head_view.findViewById(R.id.top_recyclerview);
        top_img_zan = head_view.findViewById(R.id.top_img_zan);
        video_view = head_view.findViewById(R.id.video_view);
        img_video = head_view.findViewById(R.id.img_video);
        mScreenUseW = UIUtils.getScreenW(mContext) - UIUtils.dip2px(mContext, 12);
        // 2dp margin used by updateVideo for the portrait video's width and margins.
        margin = UIUtils.dip2px(this, 2);
        mVideoView = head_view.findViewById(R.id.videoView);
        view_bottm_content = head_view.findViewById(R.id.view_bottm_content);
        view_no_message = head_view.findViewById(R.id.view_no_message);
        // Default query: all comments, order 1, first page.
        mainuser = "";
        order = 1;
        page = 1;
        item_more = head_view.findViewById(R.id.item_more);
        // The popup's content is inflated once; initTopicInfo later shows either the delete item
        // or the report item, depending on whether the viewer wrote the topic.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic_details, null);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        dialog_share = dialog_view.findViewById(R.id.dialog_share);
        dialog_report = dialog_view.findViewById(R.id.dialog_report);
        dialog_dismiss = dialog_view.findViewById(R.id.dialog_dismiss);
        // Full width and content height; the last argument makes the popup focusable so it takes
        // key input while it is open.
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    protected void initAdapter() {
        // Binds each comment row: avatar, user name, the date shown in the signature view, the
        // text, the nested replies, and the praise icon taken from the row's praise flag.
        mAdapter = new CommonAdapter<ReplayBean.ListBeanX>(mContext, R.layout.item_topic_details) {
            @Override
            protected void convert(ViewHolder holder, final ReplayBean.ListBeanX listBean, int position) {

                ImageView item_avatar = holder.getView(R.id.item_avatar);
                final ImageView img_zan = holder.getView(R.id.img_zan);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_signature = holder.getView(R.id.item_signature);
                TextView item_content = holder.getView(R.id.item_content);
                RelativeLayout item_comment_view = holder.getView(R.id.item_comment_view);
                RelativeLayout view = holder.getView(R.id.item_msg);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                RecyclerView item_recyclerview = holder.getView(R.id.item_recyclerview);

                // Appending "" turns a null portrait into the text "null" rather than passing null
                // to the image loader.
                ImageUtils.setCirclecrop(mContext, item_avatar, listBean.getUserInfo().getPortrait() + "");
                item_name.setText(listBean.getUserInfo().getUserName());
                item_signature.setText(listBean.getDate());
                item_content.setText(listBean.getContent());
                // Builds a fresh nested reply adapter on every bind, so a recycled row never keeps
                // the previous comment's replies.
                initComment(item_comment_view, item_recyclerview, listBean.getId(), listBean.getReplyList(), listBean.getLikeCount());
                img_zan.setImageResource(listBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);

                // The praise click listener is replaced on every bind, so it always captures the
                // bean and icon of the row currently shown.
                item_cliCkZan(listBean, img_zan, item_bt_zan);

                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", listBean.getUserInfo().getId()));
                    }
                });
            }
        };
        // The wrapper puts head_view at adapter position 0, which shifts every comment down by
        // one; refreshes therefore go through headAdapter.
        headAdapter = new HeaderAndFooterWrapper(mAdapter);
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);
        // Seven avatars per row; with the cap of 21 kept in cliCkZan, the grid holds at most 3
        // rows (21 / 7).
        avatar_recyclerview.setLayoutManager(new GridLayoutManager(mContext, 7));
        // getValue holds the portrait URL drawn here; getKey holds the user id, which the click
        // handler in initListener uses.
        avatart_adapter = new CommonAdapter<TopicDetailBean.PraiseListBean>(mContext, R.layout.item_avatar) {
            @Override
            protected void convert(ViewHolder holder, TopicDetailBean.PraiseListBean praiseListBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageUtils.setCirclecrop(mContext, item_avatar, praiseListBean.getValue());
            }
        };
        avatar_recyclerview.setAdapter(avatart_adapter);
    }

    @Override
    protected void initData() {
        // Sets the page title from a fixed string.
        titleView.setTitleTv("\u5e16\u5b50\u8be6\u60c5");
        // The share board is prepared first, but share_img and share_title exist only after the
        // topic request returns; the two requests that follow run independently and may finish in
        // either order.
        initShare();
        initTopicInfo();
        initList();
    }

    /**
     * Builds the share board with five platforms. Picking a platform creates a web share for a
     * page carrying the topic id, titled with the topic text and described with the current user's
     * name, and sends it to that platform with shareListener as the callback.
     */
    private void initShare() {
        mShareAction = new ShareAction(TopicDetailsActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Two board labels are matched by their display text and only show a toast; any
                // other entry performs the share.
                if (snsPlatform.mShowWord.equals("\u590d\u5236\u6587\u672c")) {
                    Toast.makeText(TopicDetailsActivity.this, "\u590d\u5236\u6587\u672c\u6309\u94ae", Toast.LENGTH_LONG).show();
                } else if (snsPlatform.mShowWord.equals("\u590d\u5236\u94fe\u63a5")) {
                    Toast.makeText(TopicDetailsActivity.this, "\u590d\u5236\u94fe\u63a5\u6309\u94ae", Toast.LENGTH_LONG).show();
                } else {
                    UMWeb web = new UMWeb("http://topics.example/html/share/art_details.html?id=" + id);
                    web.setTitle(share_title);
                    web.setDescription("\u6765\u81ea" + App.getInstance().getUser_2().getUsername() + "\u7684\u5206\u4eab");
                    // Calls equals on share_img, so it must already be set by initTopicInfo; ""
                    // selects the bundled share icon.
                    if (!share_img.equals("")) {
                        web.setThumb(new UMImage(TopicDetailsActivity.this, share_img));
                    } else {
                        web.setThumb(new UMImage(TopicDetailsActivity.this, R.mipmap.img_share_icon));
                    }
                    // A separate ShareAction per share, targeting only the platform that was
                    // tapped.
                    new ShareAction(TopicDetailsActivity.this).withMedia(web)
                            .setPlatform(share_media).setCallback(shareListener).share();
                }
            }
        });
    }

    private void initTopicInfo() {
        // On success the header is filled and the local toggle state is seeded; the error consumer
        // does nothing, so a failed load leaves the header empty.
        DataManager.getInstance().getTopicDetail(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<TopicDetailBean>() {
            @Override
            public void accept(TopicDetailBean topicDetailBean) throws Exception {
                ImageUtils.setCirclecrop(mContext, top_avatar, topicDetailBean.getUserInfo().getPortrait() + "");
                top_name.setText(topicDetailBean.getUserInfo().getUserName());
                top_signature.setText(topicDetailBean.getDate());
                top_content.setText(ContentUtils.formatContent(topicDetailBean.getContent(), mContext));
                // LinkMovementMethod makes clickable spans produced by formatContent respond to
                // taps.
                top_content.setMovementMethod(LinkMovementMethod.getInstance());
                // These flags decide which request each toggle sends until the page is reopened.
                isZan = topicDetailBean.isPraise();
                isFollow = topicDetailBean.isFollowUser();
                user_id = topicDetailBean.getUserInfo().getId();
                top_img_zan.setImageResource(topicDetailBean.isPraise() ? R.mipmap.img_blue_zan : R.mipmap.img_black_zan);
                img_heart.setImageResource(topicDetailBean.isFavorite() ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
                isFavorite = topicDetailBean.isFavorite();
                FavoriteCount = topicDetailBean.getFavoriteCount();
                tv_favorite.setText(String.valueOf(FavoriteCount));
                all_zan = topicDetailBean.getLikeCount();
                top_tv_zan.setText("\u5df2\u7ecf\u6709" + String.valueOf(all_zan) + "\u4e2a\u70b9\u8d5e\u6570");
                tv_follow.setText(isFollow?"\u5df2\u5173\u6ce8":"+\u5173\u6ce8");
                // The follow button is hidden when the author's id equals the logged-in user's id,
                // since a user cannot follow themselves.
                tv_follow.setVisibility(topicDetailBean.getUserInfo().getId()==App.getInstance().getUser_2().getId()?View.GONE:View.VISIBLE);
                // Position 0 is passed because the header has a single voice bubble.
                setVoice(topicDetailBean, vocie_view, 0, iv_voice, tv_length);
                ContentUtils.initTopPhoto(topicDetailBean.getPictures(), top_recyclerview, mContext);
                avatart_adapter.setNewDatas(topicDetailBean.getPraiseList());
                // The video area and player are set up only for a non-null, non-empty URL, so
                // mReceiverGroup stays null for topics without video.
                if (topicDetailBean.getVideoUrl() != null && !topicDetailBean.getVideoUrl().equals("")) {
                    video_url = topicDetailBean.getVideoUrl();
                    video_view.setVisibility(View.VISIBLE);
                    ImageUtils.setImageUrl(mContext, img_video, topicDetailBean.getVideoImage(), R.mipmap.img_placeholder_rect);
                    initPlay(video_url);
                }
                // Authors see the delete item in the popup; everyone else sees the report item.
                if (topicDetailBean.getUserInfo().getId() != App.getInstance().getUser_2().getId()) {
                    dialog_report.setVisibility(View.VISIBLE);
                } else {
                    dialog_delete.setVisibility(View.VISIBLE);
                }

                share_title = topicDetailBean.getContent();
                // The first picture becomes the share thumbnail; with no pictures share_img is ""
                // and initShare falls back to the bundled icon.
                if (topicDetailBean.getPictures().size() >= 1) {
                    share_img = topicDetailBean.getPictures().get(0);
                } else {
                    share_img = "";
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Loads page `page` of comments with the current filter and order. Page 1 replaces the list
     * and toggles the empty-state view; later pages are appended.
     */
    private void initList() {
        DataManager.getInstance().getReply(App.getInstance().getUser_2().getToken().getToken(),

                String.valueOf(id), mainuser, order, page).subscribe(new Consumer<ReplayBean>() {
            @Override
            public void accept(ReplayBean replayBean) throws Exception {
                if (page == 1) {
                    mAdapter.setNewDatas(replayBean.getList());
                    if (replayBean.getList().size() > 0) {
                        view_no_message.setVisibility(View.GONE);
                    } else {
                        view_no_message.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAdapter.append(replayBean.getList());
                }
                // Notifying the wrapper keeps the header offset in step with the changed comment
                // data.
                headAdapter.notifyDataSetChanged();
                // Stops the refresh or load-more spinner on both success and failure.
                springView.onFinishFreshAndLoad();
                all_msg = replayBean.getTotalCount();
                // After the first load the labels are kept up to date by sendComment instead,
                // though all_msg is still overwritten by each later response.
                if (isshow) {
                    top_tv_all.setText(String.valueOf(all_msg) + "\u6761\u8bc4\u8bba");
                    tv_comment.setText("\u6dfb\u52a0\u8bc4\u8bba(\u5df2\u6709" + String.valueOf(all_msg) + "\u6761)");
                }
                isshow = false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Undoes the page++ from onLoadmore so the next pull retries the same page; for
                // example a failed load of page 3 sets page back to 2, and the next pull asks for
                // 3 again. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void initListener() {
        // All header, bottom-bar and popup clicks go to onClick, which switches on the view id.
        tv_comment.setOnClickListener(this);
        top_img_zan.setOnClickListener(this);
        video_view.setOnClickListener(this);
        img_video.setOnClickListener(this);
        top_tv_all.setOnClickListener(this);
        top_tv_own.setOnClickListener(this);
        top_tv_tiem_up.setOnClickListener(this);
        bt_favorite.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        top_avatar.setOnClickListener(this);
        item_more.setOnClickListener(this);
        dialog_delete.setOnClickListener(this);
        dialog_share.setOnClickListener(this);
        dialog_report.setOnClickListener(this);
        dialog_dismiss.setOnClickListener(this);

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, which makes initList replace the list.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // page is raised before the request; the error consumer in initList lowers it
                // again if the load fails.
                page++;
                initList();
            }
        });
        // Opens the comment thread with the topic id and the tapped comment's id, like count and
        // text.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // position - 1 skips the header view
                startActivity(new Intent(mContext, CommentActivity.class)
                        .putExtra("id", id)
                        .putExtra("parentId", mAdapter.getDatas().get(position-1).getId())
                        .putExtra("zan", mAdapter.getDatas().get(position-1).getLikeCount())
                        .putExtra("content", mAdapter.getDatas().get(position-1).getContent()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The left icon closes the page; the right icon and text do nothing.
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

        // Any dismissal, by tap or by code, undoes the dimming that the item_more click applies
        // with lightOff.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lightOn();
            }
        });

        // Avatar positions come straight from the grid adapter, which has no header, so no offset
        // is needed; the key is the user id.
        avatart_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(mContext,UserInfoActivity.class).putExtra("id",avatart_adapter.getDatas().get(position).getKey()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // The bottom bar is hidden while the input dialog is open; the dialog's onDiss
                // callback in showCommentInputDialog shows it again.
                view_bottm.setVisibility(View.INVISIBLE);
                showCommentInputDialog("");
                break;
            case R.id.bt_favorite:
                topCollect();
                break;
            case R.id.tv_follow:
                setFollow();
                break;
            case R.id.dialog_delete:
                deleteTopic();
                break;
            case R.id.dialog_share:
                // Opens the share board; the popup stays open behind it.
                mShareAction.open();
                break;
            case R.id.dialog_report:
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_dismiss:
                popupWindow.dismiss();
                break;
            case R.id.top_tv_all:
                // Resetting page to 1 makes initList replace the list with the newly filtered
                // comments instead of appending them.
                page = 1;
                mainuser = "";
                initList();
                break;
            case R.id.top_tv_own:
                page = 1;
                mainuser = "1";
                initList();
                break;
            case R.id.top_avatar:
                mContext.startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", user_id));
                break;
            case R.id.item_more:
                // Shows the popup anchored to the bottom of the root view, then dims the screen;
                // the dismiss listener restores it.
                popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                lightOff();
                break;
            case R.id.top_img_zan:
                // isFastDoubleClick drops rapid repeat taps, so two requests cannot both read the
                // same isZan value and send the same toggle.
                if (!ButtonUtils.isFastDoubleClick(R.id.top_img_zan)) {
                    cliCkZan();
                }
                break;
            case R.id.top_tv_tiem_up:
                // Flips between order 2 and order 1, updates the button label, and reloads with
                // the current page value.
                if (isUp) {
                    isUp = false;
                    top_tv_tiem_up.setText("\u65f6\u95f4\u5012\u5e8f");
                    order = 2;
                    initList();
                } else {
                    isUp = true;
                    top_tv_tiem_up.setText("\u65f6\u95f4\u6b63\u5e8f");
                    order = 1;
                    initList();
                }
                break;
            case R.id.img_video:
                // Playback starts only when the cover is tapped; the cover and play icon are
                // hidden so the player surface shows.
                mVideoView.setDataSource(new DataSource(video_url));
                mVideoView.start();
                img_play.setVisibility(View.GONE);
                img_video.setVisibility(View.GONE);
                break;
        }
    }

    private void deleteTopic() {
        // On success posts a MessageEvent of type 8 carrying the topic id to EventBus subscribers,
        // then dismisses the popup, shows a toast and closes the page; failures are ignored and
        // the popup stays open.
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(), Integer.parseInt(id))
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(8);
                        messageEvent.setId(Integer.parseInt(id));
                        EventBus.getDefault().post(messageEvent);
                        popupWindow.dismiss();
                        Toast.makeText(mContext,"\u5220\u9664\u6210\u529f",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Shows a single comment input dialog: any fragment already tagged "InputDialogFragment" is
     * removed in the same transaction that shows the new one. A null or empty target user becomes
     * "".
     */
    private void showCommentInputDialog(String toUser) {
        if (TextUtils.isEmpty(toUser)) {
            toUser = "";
        }
        FragmentTransaction mFragTransaction;
        mFragTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("InputDialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance(toUser);
        dialogFragment.show(mFragTransaction, "InputDialogFragment");
        // The dismiss callback is attached after show and restores the bottom bar that onClick
        // hid.
        dialogFragment.setOnInputDiss(new CommentDialogFragment.InputDiss() {
            @Override
            public void onDiss() {
                view_bottm.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void sendComment(CommentDialogFragment fragment, String message) {
        PostCommentBean bean = new PostCommentBean();
        bean.setId(Integer.parseInt(id));
        bean.setContent(message);
        bean.setParentId(null);
        DataManager.getInstance().commentTopic(bean, App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<ReplayBean.ListBeanX>() {
            @Override
            public void accept(ReplayBean.ListBeanX apiBean) throws Exception {
                // Inserting into the adapter's own list and then notifying both adapters shows the
                // new comment under the header without reloading.
                mAdapter.getDatas().add(0, apiBean);
                view_no_message.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                headAdapter.notifyDataSetChanged();
                all_msg = all_msg + 1;
                top_tv_all.setText(String.valueOf(all_msg) + "\u6761\u8bc4\u8bba");
                tv_comment.setText("\u6dfb\u52a0\u8bc4\u8bba(\u5df2\u6709" + String.valueOf(all_msg) + "\u6761)");
                Toast.makeText(mContext, "\u8bc4\u8bba\u6210\u529f", Toast.LENGTH_SHORT).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Builds the nested reply list inside a comment row. A null reply block or an empty reply list
     * hides the area. Tapping any reply row opens the whole thread for the parent comment.
     */
    private void initComment(RelativeLayout item_comment_view, RecyclerView item_recyclerview, final int parentId, ReplayBean.ListBeanX.ReplyListBean list, final int zan) {
        if (list == null) {
            item_comment_view.setVisibility(View.GONE);
        } else {
            item_comment_view.setVisibility(list.getList().size() > 0 ? View.VISIBLE : View.GONE);
            CommonAdapter<ReplayBean.ListBeanX.ReplyListBean.ListBean> item_adapter = new CommonAdapter<ReplayBean.ListBeanX.ReplyListBean.ListBean>(mContext, R.layout.item_comment) {
                @Override
                protected void convert(ViewHolder holder, ReplayBean.ListBeanX.ReplyListBean.ListBean replyListBean, int position) {
                    TextView item_comment_name = holder.getView(R.id.item_comment_name);
                    TextView item_comment_content = holder.getView(R.id.item_comment_content);

                    String str_name = replyListBean.getUserInfo().getUserName();
                    // A reply with empty content is drawn as the name followed by ">>"; the
                    // synthetic "all replies" entry added below has empty content, so it uses this
                    // form.
                    item_comment_name.setText(replyListBean.getContent().equals("") ? str_name + ">>" : str_name + ": ");
                    item_comment_content.setText(replyListBean.getContent());
                }
            };
            item_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            item_recyclerview.setAdapter(item_adapter);
            List<ReplayBean.ListBeanX.ReplyListBean.ListBean> mList = list.getList();
            // append a "show all replies" entry when only part of the replies is included
            if (list.getList().size() < 3 && list.getTotal() >= 3) {
                ReplayBean.ListBeanX.ReplyListBean.ListBean bean = new ReplayBean.ListBeanX.ReplyListBean.ListBean();
                ReplayBean.ListBeanX.ReplyListBean.ListBean.UserInfoBeanX userinfo = new ReplayBean.ListBeanX.ReplyListBean.ListBean.UserInfoBeanX();
                userinfo.setUserName("\u5168\u90e8" + String.valueOf(list.getTotal()) + "\u6761\u56de\u590d");
                bean.setUserInfo(userinfo);
                bean.setContent("");
                mList.add(bean);
            }
            item_adapter.setNewDatas(mList);
            item_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Every row, the synthetic entry included, opens the same thread with the
                    // parent comment id and its like count.
                    startActivity(new Intent(mContext, CommentActivity.class)
                            .putExtra("id", id)
                            .putExtra("parentId", parentId)
                            .putExtra("zan", zan));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }

    }

    private void setVoice(final TopicDetailBean listBean, RelativeLayout vocie_view, final int position, final ImageView ivVoic, TextView tv_length) {
        // The bubble is hidden when there is no voice URL, but its width is still set below.
        if (listBean.getVoice() == null || listBean.getVoice().equals("")) {
            vocie_view.setVisibility(View.GONE);
        } else {
            vocie_view.setVisibility(View.VISIBLE);
        }

        // voice bubble width grows with the voice length
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vocie_view.getLayoutParams();
        int length = listBean.getVoiceSecond();
        tv_length.setText(String.valueOf(length) + "s");
        // Width grows with the clip length: 1 to 10 seconds gives 100dp, 11 to 29 gives 150dp, and
        // anything else, including 0 and 30 or more, gives 200dp. A 25-second clip gets 150dp.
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
                // Any running voice animation is stopped and reset to its first frame before
                // deciding what to do.
                if (TopicDetailsActivity.this.voiceAnimation != null) {
                    TopicDetailsActivity.this.voiceAnimation.stop();
                    TopicDetailsActivity.this.voiceAnimation.selectDrawable(0);
                }
                // Tapping the bubble that is already playing only stops it; otherwise any playback
                // is stopped and this clip starts.
                if (voiceManager.isPlaying() && lastPosition == position) {
                    voiceManager.stopPlay();
                } else {
                    voiceManager.stopPlay();
                    // The voice icon's background must be an AnimationDrawable, or this cast
                    // throws ClassCastException.
                    voiceAnimation = (AnimationDrawable) ivVoic.getBackground();
                    voiceAnimation.start();

                    // Only playFinish acts, resetting the animation to its first frame when the
                    // clip ends.
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long totalLength, String totalLengthStr) {

                        }

                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playFinish() {
                            if (TopicDetailsActivity.this.voiceAnimation != null) {
                                TopicDetailsActivity.this.voiceAnimation.stop();
                                TopicDetailsActivity.this.voiceAnimation.selectDrawable(0);
                            }
                        }

                        @Override
                        public void playDoing(long currentPositon, String currentPositonStr) {

                        }

                        @Override
                        public void playPause() {

                        }
                    });
                    voiceManager.startPlay("" + listBean.getVoice());

                }
                // Recorded after both branches, so the next tap can tell whether the same bubble
                // is playing.
                lastPosition = position;
            }
        });

    }

    /**
     * Sends unpraise or praise based on isZan, with a loading indicator. On success it flips the
     * flag and icon, changes the count by one, posts a MessageEvent of type 4 with the topic id
     * and the new state, and updates the avatar grid. On failure it only hides the loading
     * indicator.
     */
    private void cliCkZan() {
        showLoading();
        if (isZan) {
            DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    isZan = false;
                    top_img_zan.setImageResource(R.mipmap.img_black_zan);
                    top_img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                    all_zan = all_zan - 1;
                    top_tv_zan.setText("\u5df2\u7ecf\u6709" + String.valueOf(all_zan) + "\u4e2a\u70b9\u8d5e\u6570");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(4);
                    messageEvent.setId(Integer.parseInt(id));
                    messageEvent.setType_true(isZan);
                    EventBus.getDefault().post(messageEvent);
                    // Removes the current user's avatar from the praise grid by matching its key
                    // with the user's id.
                    for (int i = 0; i < avatart_adapter.getDatas().size(); i++) {
                        if (avatart_adapter.getDatas().get(i).getKey() == App.getInstance().getUser_2().getId()) {
                            avatart_adapter.getDatas().remove(i);
                            avatart_adapter.notifyDataSetChanged();
                        }
                    }
                    hideLoading();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideLoading();
                }
            });
        } else {
            DataManager.getInstance().topIcZan(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    isZan = true;
                    top_img_zan.setImageResource(R.mipmap.img_blue_zan);
                    top_img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                    all_zan = all_zan + 1;
                    top_tv_zan.setText("\u5df2\u7ecf\u6709" + String.valueOf(all_zan) + "\u4e2a\u70b9\u8d5e\u6570");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(4);
                    messageEvent.setId(Integer.parseInt(id));
                    messageEvent.setType_true(isZan);
                    EventBus.getDefault().post(messageEvent);
                    TopicDetailBean.PraiseListBean user = new TopicDetailBean.PraiseListBean();
                    user.setKey(App.getInstance().getUser_2().getId());
                    user.setValue(App.getInstance().getUser_2().getPortrait());
                    // The grid holds at most 21 avatars: when it is full, the last one is dropped
                    // before the user is inserted at the front, so the size stays 21.
                    if (avatart_adapter.getDatas().size()==21){
                        avatart_adapter.getDatas().remove(avatart_adapter.getDatas().size()-1);
                    }
                    avatart_adapter.getDatas().add(0,user);
                    avatart_adapter.notifyDataSetChanged();
                    hideLoading();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice clip when the page is destroyed.
        voiceManager.stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops the voice clip and pauses the video; mVideoView lives in
        // the header, so it exists even for topics without video.
        voiceManager.stopPlay();
        mVideoView.pause();
    }

    /**
     * Reports share outcomes with toasts. Success and error toasts are skipped for the listed
     * platforms, while a cancel is reported for every platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("TAG", "\u5f00\u59cb");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(TopicDetailsActivity.this, platform + " \u5206\u4eab\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(TopicDetailsActivity.this, platform + " \u5206\u4eab\u5931\u8d25\u5566", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TopicDetailsActivity.this, platform + " \u5206\u4eab\u53d6\u6d88\u4e86", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * @param landscape true: fill the screen, false: 16:9 inside the page margins
     */
    private void updateVideo(boolean landscape) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        if (landscape) {
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // Portrait width is the screen width minus both margins, with a 16:9 height. For
            // example, a 1080px screen with a 6px margin gives a width of 1068 and a height of
            // 1068 * 9 / 16 = 600 after integer division.
            layoutParams.width = UIUtils.getScreenW(this) - margin * 2;
            layoutParams.height = layoutParams.width * 9 / 16;
            layoutParams.setMargins(margin, margin, margin, margin);
        }
        mVideoView.setLayoutParams(layoutParams);

    }


    /**
     * Sizes the player for portrait, attaches this activity and the assist handler, and gives it a
     * receiver group with its flags set. The data source is supplied only on the cover tap.
     */
    private void initPlay(String url) {
        updateVideo(false);
        mVideoView.setOnPlayerEventListener(this);
        mVideoView.setEventHandler(mOnEventAssistHandler);

        mReceiverGroup = ReceiverGroupManager.get().getReceiverGroup(this, null);

        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        mReceiverGroup.getGroupValue().putBoolean("is_has_next", true);
        mVideoView.setReceiverGroup(mReceiverGroup);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onBackPressed() {
        if (isLandscape) {
            // In fullscreen, back first returns to portrait instead of closing the page.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only for configuration changes the activity handles itself. It resizes the
        // video for the new orientation and stores isLandscape in the receiver group so receivers
        // can read it; it uses mReceiverGroup, which initPlay creates.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            updateVideo(true);
        } else {
            isLandscape = false;
            updateVideo(false);
        }
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", isLandscape);
    }

    private OnVideoViewEventHandler mOnEventAssistHandler = new OnVideoViewEventHandler() {
        @Override
        public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
            // The base handler runs first; then event code -111 stops the video.
            super.onAssistHandle(assist, eventCode, bundle);
            switch (eventCode) {
                case -111:
                    mVideoView.stop();
                    break;
                case -100:
                    // back from the player controls: leave fullscreen first
                    if (isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * Toggles praise on one comment. On success it updates the bean's praise flag, so a rebind
     * shows the same icon, then swaps the icon and animates it. The comment's like count is left
     * unchanged, and failures are ignored.
     */
    private void item_cliCkZan(final ReplayBean.ListBeanX listBean, final ImageView img_zan, RelativeLayout bt_zan) {

        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isPraise()) {
                    DataManager.getInstance().commentNoZan(App.getInstance().getUser_2().getToken().getToken(), listBean.getId()+"").subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            listBean.setPraise(false);
                            img_zan.setImageResource(R.mipmap.img_zan_no);
                            img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                } else {
                    DataManager.getInstance().commentZan(App.getInstance().getUser_2().getToken().getToken(), listBean.getId()+"").subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            listBean.setPraise(true);
                            img_zan.setImageResource(R.mipmap.img_zan_in);
                            img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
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


    private void topCollect() {
        if (isFavorite) {
            DataManager.getInstance().topicNocollect(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    // A status of 0 is treated as success; any other status changes nothing.
                    if (apiBean.getStatus() == 0) {
                        isFavorite = false;
                        img_heart.setImageResource(isFavorite ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
                        FavoriteCount = FavoriteCount - 1;
                        tv_favorite.setText(String.valueOf(FavoriteCount));
                        Toast.makeText(mContext, "\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            DataManager.getInstance().topiccollect(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    // Same status check as for removal; on success the count goes up by one, for
                    // example from 4 to 5.
                    if (apiBean.getStatus() == 0) {
                        isFavorite = true;
                        img_heart.setImageResource(isFavorite ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
                        FavoriteCount = FavoriteCount + 1;
                        tv_favorite.setText(String.valueOf(FavoriteCount));
                        Toast.makeText(mContext, "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    private void setFollow() {
        if (isFollow) {
            // The follow state flips on any successful response; the response status is not
            // checked here.
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), user_id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    isFollow = false;
                    tv_follow.setText(isFollow?"\u5df2\u5173\u6ce8":"+\u5173\u6ce8");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });

        } else {
            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), user_id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    isFollow = true;
                    tv_follow.setText(isFollow?"\u5df2\u5173\u6ce8":"+\u5173\u6ce8");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so it can finish the share flow and call
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
