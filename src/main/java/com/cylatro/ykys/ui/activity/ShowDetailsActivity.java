/*
 * Shows the detail screen of one post, chosen by the "id" intent extra, with a header view above a
 * paged list of its comments. initView inflates the header and the popup menu, initAdapter wraps
 * the comment adapter with that header, initData prepares sharing and requests the post, and
 * initListener wires clicks, paging and the photo pager callback. When the post arrives,
 * initTopicInfo fills the header, seeds the like, favorite and follow state, hands the photos to
 * the pager through aHInterface and then calls initList. The fields page, order and mainuser are
 * shared query state for initList, while all_zan, all_msg and FavoriteCount start from server
 * values and then change by one after each successful action.
 */
package com.cylatro.ykys.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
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
import com.cylatro.ykys.adapter.AHInterface;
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
import com.cylatro.ykys.ui.dialog.CommentDialogFragment;
import com.cylatro.ykys.ui.widget.AHViewPager;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ButtonUtils;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the single click handler for header, bottom bar and popup views, and receives typed text
 * from CommentDialogFragment through sendComment.
 */
public class ShowDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener, CommentDialogFragment.CommentDialogSendListener {

    private SpringView springView;
    private RecyclerView recyclerView;
    /**
     * Wraps mAdapter with head_view as header item 0, so a list position is one more than its
     * index in mAdapter's data.
     */
    private HeaderAndFooterWrapper headAdapter;
    private CommonAdapter<ReplayBean.ListBeanX> mAdapter;
    /**
     * Avatars of users who liked the post; each entry's key holds a user id and its value a
     * portrait URL, as cliCkZan builds them.
     */
    private CommonAdapter<TopicDetailBean.PraiseListBean> avatart_adapter;
    private RecyclerView avatar_recyclerview;
    private AHViewPager mu5ViewPager;         //viewpager
    private boolean isZan = false;    //是否点赞
    private List<String> photos = new ArrayList<>();   //图片
    private TextView tv_comment;
    private TitleView titleView;
    private ImageView img_heart;
    private RelativeLayout bt_favorite;
    /**
     * Seeded from the server's like count, then moved by one on each successful like or unlike.
     */
    private int all_zan = 0;
    /**
     * Overwritten with the server total on each comment page load and raised by one after each
     * posted comment.
     */
    private int all_msg = 0;
    /**
     * Sort toggle state: true pairs with order 1 and the ascending label, false with order 2.
     */
    private boolean isUp = true;
    private String id;         // 动态id
    private TextView top_tv_all;
    private TextView top_tv_own;
    private TextView top_tv_tiem_up;
    private TextView top_tv_zan;
    private ImageView top_img_zan;
    private RelativeLayout view_no_message;
    private View head_view;
    private TextView top_name;
    private TextView top_signature;
    private TextView top_content;
    private ImageView top_avatar;
    private TextView tv_follow;
    /**
     * Comment filter for initList: "" requests all comments, "1" is set by the author-only tab.
     */
    private String mainuser;
    private int order;
    /**
     * One-based comment page; 1 replaces the list, larger values append.
     */
    private int page;
    private ImageView item_more;
    private TextView dialog_delete;
    private TextView dialog_share;
    private TextView dialog_report;
    private TextView dialog_dismiss;
    private View dialog_view;
    private PopupWindow popupWindow;
    private RelativeLayout root_view;
    private ShareAction mShareAction;
    private String share_title;
    private String share_img;
    private AHInterface<SimpleDraweeView> aHInterface;
    /**
     * Photo count as text, used as the denominator of the "current/total" counter.
     */
    private String photo_size;
    /**
     * Author id; stays 0 until the detail response arrives, and is used for the avatar link and
     * follow calls.
     */
    private int user_id;
    private RelativeLayout view_bottm;
    private LinearLayout view_bottm_content;
    private TextView tv_num;
    private TextView tv_favorite;
    private int FavoriteCount = 0;
    private boolean isFavorite = false;
    private boolean isFollow = false;
    /**
     * True until the first successful comment load, which is the only list response that writes
     * the comment count labels.
     */
    private boolean isshow = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initView() {
        // Kept as a String but parsed with Integer.parseInt in deleteTopic and sendComment, so a
        // non-numeric extra throws there.
        id = getIntent().getStringExtra("id");
        springView = findViewById(R.id.springView);
        root_view = findViewById(R.id.root_view);
        recyclerView = findViewById(R.id.recyclerview);
        tv_comment = findViewById(R.id.tv_comment);
        titleView = findViewById(R.id.titleView);
        view_bottm = findViewById(R.id.view_bottm);

        img_heart = findViewById(R.id.img_heart);
        bt_favorite = findViewById(R.id.bt_favorite);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Inflated without a parent because the header adapter attaches it; header views are
        // looked up on head_view, not on the activity.
        head_view = View.inflate(mContext, R.layout.headview_show_details, null);
        mu5ViewPager = head_view.findViewById(R.id.viewpager);
        // Keeps up to nine pages on each side alive, so loaded photos and their measured heights
        // survive swiping.
        mu5ViewPager.setOffscreenPageLimit(9);
        // Looked up on the activity, not head_view, because the favorite count sits in the bottom
        // bar.
        tv_favorite = findViewById(R.id.tv_favorite);
        top_tv_own = head_view.findViewById(R.id.top_tv_own);
        top_tv_tiem_up = head_view.findViewById(R.id.top_tv_tiem_up);
        avatar_recyclerview = head_view.findViewById(R.id.avatar_recyclerview);
        top_avatar = head_view.findViewById(R.id.top_avatar);
        top_tv_zan = head_view.findViewById(R.id.top_tv_zan);
        tv_follow = head_view.findViewById(R.id.tv_follow);
        top_tv_all = head_view.findViewById(R.id.top_tv_all);
        top_name = head_view.findViewById(R.id.top_name);
        top_signature = head_view.findViewById(R.id.top_signature);
        top_content = head_view.findViewById(R.id.top_content);
        top_img_zan = head_view.findViewById(R.id.top_img_zan);
        tv_num = head_view.findViewById(R.id.tv_num);

        view_bottm_content = head_view.findViewById(R.id.view_bottm_content);
        view_no_message = head_view.findViewById(R.id.view_no_message);

        // Default query: all comments, order 1, first page.
        mainuser = "";
        order = 1;
        page = 1;

        item_more = head_view.findViewById(R.id.item_more);

        // Inflated once and reused for every opening of the popup; initTopicInfo later reveals
        // either the delete or the report row.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic_details, null);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        dialog_share = dialog_view.findViewById(R.id.dialog_share);
        dialog_report = dialog_view.findViewById(R.id.dialog_report);
        dialog_dismiss = dialog_view.findViewById(R.id.dialog_dismiss);
        // Focusable, so a tap outside or back closes it, which runs the dismiss listener set in
        // initListener.
        popupWindow = new PopupWindow(dialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    protected void initAdapter() {
        // Binds one top-level comment per row, including its nested replies and its own like
        // button.
        mAdapter = new CommonAdapter<ReplayBean.ListBeanX>(mContext, R.layout.item_topic_details) {
            @Override
            protected void convert(ViewHolder holder, final ReplayBean.ListBeanX listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                ImageView img_zan = holder.getView(R.id.img_zan);
                TextView item_signature = holder.getView(R.id.item_signature);
                TextView item_content = holder.getView(R.id.item_content);
                RelativeLayout item_comment_view = holder.getView(R.id.item_comment_view);
                RecyclerView item_recyclerview = holder.getView(R.id.item_recyclerview);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                // The icon follows the bean's praise flag, which item_cliCkZan flips on success,
                // so a rebound row keeps the latest state.
                img_zan.setImageResource(listBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
                // The "" + prefix turns a null portrait into the text "null" instead of passing
                // null.
                ImageUtils.setCirclecrop(mContext, item_avatar, "" + listBean.getUserInfo().getPortrait());
                item_name.setText(listBean.getUserInfo().getUserName());
                item_signature.setText(listBean.getDate());
                item_content.setText(listBean.getContent());
                //评论
                initComment(item_comment_view, item_recyclerview, listBean.getId(), listBean.getReplyList());
                //点赞
                item_cliCkZan(listBean, img_zan, item_bt_zan);
                item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile of this comment's author rather than the post's
                        // author.
                        startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", listBean.getUserInfo().getId()));
                    }
                });
            }
        };
        // Must run after initView, because head_view is created there.
        headAdapter = new HeaderAndFooterWrapper<>(mAdapter);
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);

        // Seven avatars per row.
        avatar_recyclerview.setLayoutManager(new GridLayoutManager(mContext, 7));
        avatart_adapter = new CommonAdapter<TopicDetailBean.PraiseListBean>(mContext, R.layout.item_avatar) {
            @Override
            protected void convert(ViewHolder holder, TopicDetailBean.PraiseListBean praiseListBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                // The value field carries the portrait URL drawn into the cell.
                ImageUtils.setCirclecrop(mContext, item_avatar, praiseListBean.getValue());
            }
        };
        avatar_recyclerview.setAdapter(avatart_adapter);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("艺生show详情");
        //初始化分享
        initShare();
        //初始化信息
        initTopicInfo();
    }

    /**
     * Share result callbacks passed to each ShareAction built by the share board.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("TAG", "开始");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A success toast appears only for platforms outside this list; the listed ones finish
            // silently.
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
                Toast.makeText(ShowDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same exclusion list as onResult, applied to the failure toast.
            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                Toast.makeText(ShowDetailsActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike success and failure, cancellation shows a toast for every platform.
            Toast.makeText(ShowDetailsActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Builds the share board with five platforms; the board only picks a platform, and the
     * callback below does the sharing.
     */
    private void initShare() {
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform,
                                        SHARE_MEDIA share_media) {
                        // Rows labelled with the two copy captions only show a toast; any other
                        // row shares a web page.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(ShowDetailsActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(ShowDetailsActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The link carries the post id; title and thumbnail come from fields
                            // set by initTopicInfo.
                            UMWeb web = new UMWeb("http://share.example/html/share/art_details.html?id=" + id);
                            web.setTitle(share_title);
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");
                            // share_img is "" for a post without photos and null before the detail
                            // loads; both fall back to the bundled icon.
                            if (!TextUtils.isEmpty(share_img)) {
                                web.setThumb(new UMImage(ShowDetailsActivity.this, share_img));
                            } else {
                                web.setThumb(new UMImage(ShowDetailsActivity.this, R.mipmap.img_share_icon));
                            }
                            // A fresh ShareAction per choice carries the media and shareListener;
                            // mShareAction itself only shows the board.
                            new ShareAction(ShowDetailsActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });
    }

    /**
     * Requests the post with the current user's token, fills the header and local state, then
     * starts the first comment load.
     */
    private void initTopicInfo() {
        DataManager.getInstance().getTopicDetail(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<TopicDetailBean>() {
            @Override
            public void accept(TopicDetailBean topicDetailBean) throws Exception {
                ImageUtils.setCirclecrop(mContext, top_avatar, "" + topicDetailBean.getUserInfo().getPortrait());
                top_name.setText(topicDetailBean.getUserInfo().getUserName());
                top_signature.setText(topicDetailBean.getDate());
                top_content.setText(ContentUtils.formatContent(topicDetailBean.getContent(), mContext));
                top_content.setMovementMethod(LinkMovementMethod.getInstance());
                // Blue icon when the current user already likes the post, black otherwise.
                top_img_zan.setImageResource(topicDetailBean.isPraise() ? R.mipmap.img_blue_zan : R.mipmap.img_black_zan);;
                all_zan=topicDetailBean.getLikeCount();
                isZan=topicDetailBean.isPraise();
                isFollow=topicDetailBean.isFollowUser();
                user_id=topicDetailBean.getUserInfo().getId();
                img_heart.setImageResource(topicDetailBean.isFavorite()?R.mipmap.img_heart_blue:R.mipmap.img_topci_detail_heart_no);
                FavoriteCount=topicDetailBean.getFavoriteCount();
                isFavorite=topicDetailBean.isFavorite();

                tv_favorite.setText(String.valueOf(FavoriteCount));
                tv_follow.setText(isFollow?"已关注":"+关注");
                // The follow button is hidden when the author is the current user.
                tv_follow.setVisibility(topicDetailBean.getUserInfo().getId()==App.getInstance().getUser_2().getId()?View.GONE:View.VISIBLE);
                top_tv_zan.setText("已经有"+String.valueOf(all_zan)+"个点赞数");


                share_title=topicDetailBean.getContent();
                // The first picture becomes the share thumbnail; with none, share_img is "" so the
                // share falls back to the icon.
                if(topicDetailBean.getPictures().size()>=1){
                    share_img=topicDetailBean.getPictures().get(0);
                }else {
                    share_img="";

                }

                // Cleared before refilling so a repeated response does not duplicate photos.
                photos.clear();
                photo_size= String.valueOf(topicDetailBean.getPictures().size());
                for(String s:topicDetailBean.getPictures()){
                    // The "" + prefix turns a null entry into the text "null".
                    photos.add(""+s);
                }
                // Other users' posts reveal the report row, the user's own post reveals the delete
                // row; only one of the two is changed here.
                if(topicDetailBean.getUserInfo().getId()!=App.getInstance().getUser_2().getId()){
                    dialog_report.setVisibility(View.VISIBLE);
                }else{
                    dialog_delete.setVisibility(View.VISIBLE);
                }
                // aHInterface is assigned in initListener, so it has to exist before this response
                // arrives for the pager to receive callbacks.
                mu5ViewPager.setData(photos, aHInterface);
                // After the likers are shown, initList loads the first comment page, so comments
                // always follow the header data.
                avatart_adapter.setNewDatas(topicDetailBean.getPraiseList());
                //获取评论
                initList();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure only a toast appears; the comment list is not requested.
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one comment page using page, order and mainuser; page 1 replaces the data and any
     * later page appends.
     */
    private void initList() {
        DataManager.getInstance().getReply(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(id), mainuser, order,page).subscribe(new Consumer<ReplayBean>() {
            @Override
            public void accept(ReplayBean replayBean) throws Exception {
                // The empty-state view is decided only on the first page, so an empty later page
                // leaves it unchanged.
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
                // Takes the server total for the current filter.
                all_msg=replayBean.getTotalCount();
                // Notifies the wrapper, not mAdapter, because list positions include the header.
                headAdapter.notifyDataSetChanged();
                // Ends the pull animation on both success and failure.
                springView.onFinishFreshAndLoad();
                // Only the first successful load writes the labels; later filtered or sorted loads
                // change all_msg without rewriting them.
                if(isshow){
                    top_tv_all.setText(String.valueOf(all_msg)+"条评论");
                    tv_comment.setText("添加评论(已有"+String.valueOf(all_msg)+"条)");

                }
                isshow=false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Rolls the page back so the next load-more asks for the same page again; for
                // example a failed page 3 returns page to 2, and the next pull requests 3 again.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void initListener() {
        tv_comment.setOnClickListener(this);
        top_img_zan.setOnClickListener(this);
        bt_favorite.setOnClickListener(this);
        top_tv_all.setOnClickListener(this);
        top_tv_own.setOnClickListener(this);
        top_tv_tiem_up.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        top_avatar.setOnClickListener(this);
        item_more.setOnClickListener(this);

        dialog_delete.setOnClickListener(this);
        dialog_share.setOnClickListener(this);
        dialog_report.setOnClickListener(this);
        dialog_dismiss.setOnClickListener(this);

        // Pull down restarts at page 1; pull up raises page before loading, and initList's error
        // path undoes that raise.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                initList();

            }

            @Override
            public void onLoadmore() {
                page++;
                initList();
            }
        });

        // Pager callbacks: onIndexChange shows a one-based counter, so index 0 of four photos
        // reads "1/4"; onLoading sizes each photo through showImagePic.
        aHInterface=new AHInterface<SimpleDraweeView>() {
            @Override
            public void onIndexChange(int currentIndex) {
                tv_num.setText(String.valueOf(currentIndex+1)+"/"+photo_size);
            }

            @Override
            public void onLoading(SimpleDraweeView imageView, String url, int position) {
                showImagePic(imageView,url,position);
            }
        };

        // Subtracts one from the position because the header occupies position 0; tapping the
        // first comment gives position 1 and data index 0.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Passes the post id, the tapped comment's id as parentId, its like count and its
                // text to the reply screen.
                startActivity(new Intent(mContext, CommentActivity.class).putExtra("id", id)
                                .putExtra("parentId",mAdapter.getDatas().get(position-1).getId())
                                .putExtra("zan",mAdapter.getDatas().get(position-1).getLikeCount())
                                .putExtra("content",mAdapter.getDatas().get(position-1).getContent())

                );
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        avatart_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The avatar adapter has no header, so the position indexes its data directly; the
                // key holds the user id.
                startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id",avatart_adapter.getDatas().get(position).getKey()));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                // The left title image closes the screen; the right text and image do nothing.
                finish();
            }
            @Override
            public void rightText() {
            }
            @Override
            public void rightImg() {
            }
        });

        // Every way of closing the popup runs lightOn, pairing with the lightOff call made when
        // the popup is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the header, bottom bar and popup rows registered in
        // initListener.
        switch (v.getId()) {
            case R.id.tv_comment://评论
                // The bottom bar is hidden while the input dialog is up; the dialog's onDiss makes
                // it visible again.
                view_bottm.setVisibility(View.INVISIBLE);
                showCommentInputDialog("");
                break;
            case R.id.bt_favorite://收藏
                topCollect();
                break;
            case R.id.tv_follow: //关注
                setFollow();
                break;
            case R.id.dialog_delete://删除动态
                deleteTopic();
                break;
            case R.id.dialog_share://分享
                {mShareAction.open();}
                break;
            case R.id.dialog_report://举报
                // Opens the feedback screen and closes the popup.
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                popupWindow.dismiss();
                break;
            case R.id.dialog_dismiss://取消
                popupWindow.dismiss();;
                break;
            // Returns to all comments on page 1 while keeping the current sort order.
            case R.id.top_tv_all://全部评论
                page=1;
                mainuser="";

                initList();
                break;
            case R.id.top_tv_own://楼主评论
                page=1;
                // Author-only filter on page 1, keeping the current sort order.
                mainuser="1";
                initList();
                break;
            case R.id.top_avatar://头像
                // Before the detail loads, user_id is still 0.
                mContext.startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id",user_id));
                break;
            case R.id.item_more://更多
                // Shows the menu at the bottom of the root layout and dims the screen until
                // dismissal.
                popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                lightOff();
                break;
            case R.id.top_img_zan://点赞
                // Repeated taps in quick succession are dropped, so each like request finishes
                // before the next.
                if(!ButtonUtils.isFastDoubleClick(R.id.top_img_zan)){
                    cliCkZan();
                }

                break;
            // Each tap flips the order between 1 and 2, swaps the label and reloads from page 1;
            // from the default, one tap gives order 2.
            case R.id.top_tv_tiem_up://排序
                page=1;
                if(isUp){
                    isUp=false;
                    top_tv_tiem_up.setText("时间倒序");
                    order=2;
                    initList();
                }else {
                    isUp=true;
                    top_tv_tiem_up.setText("时间正序");
                    order=1;
                    initList();

                }
                break;
            default:
                break;
        }
    }

    /***
     * 删除动态
     */
    private void deleteTopic() {
        // Deletes the post by its parsed id; on success other subscribers receive a type 7 event
        // with that id, then the popup closes and the screen finishes.
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(),Integer.parseInt(id)).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(7);
                messageEvent.setId(Integer.parseInt(id));
                EventBus.getDefault().post(messageEvent);
                popupWindow.dismiss();
                Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Shows a single comment input dialog; a null or empty toUser becomes "".
     */
    private void showCommentInputDialog(String toUser) {
        if (TextUtils.isEmpty(toUser)) {
            toUser = "";
        }
        FragmentTransaction mFragTransaction = getFragmentManager()
                .beginTransaction();
        // Any earlier dialog with the same tag is removed in the same transaction, so only one can
        // be present at a time.
        Fragment fragment = getFragmentManager().findFragmentByTag("InputDialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }

        CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance(toUser);
        dialogFragment.show(mFragTransaction, "InputDialogFragment");
        // The dismiss callback is what brings back the bottom bar hidden by the tv_comment click.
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
                // The new comment is placed at index 0 whatever the sort order, and both adapters
                // are notified because of the header offset.
                mAdapter.getDatas().add(0,apiBean);
                view_no_message.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                headAdapter.notifyDataSetChanged();
                // Raises the count by one and rewrites both labels; for example 10 becomes 11.
                all_msg=all_msg+1;
                top_tv_all.setText(String.valueOf(all_msg)+"条评论");
                tv_comment.setText("添加评论(已有"+String.valueOf(all_msg)+"条)");
                Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds a comment's embedded replies into its nested list; a null reply block hides the area,
     * and a new adapter is created on every bind.
     */
    private void initComment(RelativeLayout item_comment_view, RecyclerView item_recyclerview, final int parentId, ReplayBean.ListBeanX.ReplyListBean list) {
        if (list == null) {
            item_comment_view.setVisibility(View.GONE);
        } else {
            // Visibility is decided from the list before a summary row can be added, so a comment
            // with no embedded replies stays hidden.
            item_comment_view.setVisibility(list.getList().size() > 0 ? View.VISIBLE : View.GONE);
            CommonAdapter<ReplayBean.ListBeanX.ReplyListBean.ListBean> item_adapter = new CommonAdapter<ReplayBean.ListBeanX.ReplyListBean.ListBean>(mContext, R.layout.item_comment) {
                @Override
                protected void convert(ViewHolder holder, ReplayBean.ListBeanX.ReplyListBean.ListBean replyListBean, int position) {
                    TextView item_comment_name = holder.getView(R.id.item_comment_name);
                    TextView item_comment_content = holder.getView(R.id.item_comment_content);
                    String str_name = replyListBean.getUserInfo().getUserName();
                    // A row with empty content is the summary row and gets the ">>" suffix instead
                    // of ": ".
                    item_comment_name.setText(replyListBean.getContent().equals("") ? str_name + ">>" : str_name + ": ");
                    item_comment_content.setText(replyListBean.getContent());
                }
            };
            item_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            item_recyclerview.setAdapter(item_adapter);
            List<ReplayBean.ListBeanX.ReplyListBean.ListBean> mList = list.getList();
            // When the comment carries fewer than three embedded replies but the server total is
            // three or more, a summary row is added. For example, 2 shown and total 5 adds a third
            // row reading "全部5条回复>>". mList is the bean's own list, so the row stays in the data
            // across rebinds. No further row is added once the list already ends with one.
            if (list.getList().size() < 3 && list.getTotal() >= 3
                    && !(mList.size() > 0 && "".equals(mList.get(mList.size() - 1).getContent()))) {
                ReplayBean.ListBeanX.ReplyListBean.ListBean bean = new ReplayBean.ListBeanX.ReplyListBean.ListBean();
                ReplayBean.ListBeanX.ReplyListBean.ListBean.UserInfoBeanX userinfo = new ReplayBean.ListBeanX.ReplyListBean.ListBean.UserInfoBeanX();
                userinfo.setUserName("全部" + String.valueOf(list.getTotal()) + "条回复");
                bean.setUserInfo(userinfo);
                bean.setContent("");
                mList.add(bean);
            }
            item_adapter.setNewDatas(mList);
            // Every row, including the summary row, opens the same reply thread for this comment.
            item_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    startActivity(new Intent(mContext, CommentActivity.class).putExtra("id", id).putExtra("parentId", parentId));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void cliCkZan() {
        // Toggles the post like from isZan; the loading indicator is hidden on both success and
        // failure.
        showLoading();
        if (isZan) {
            DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    isZan = false;
                    top_img_zan.setImageResource(R.mipmap.img_black_zan);
                    top_img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                    // Lowers the displayed count by one.
                    all_zan = all_zan - 1;
                    top_tv_zan.setText("已经有" + String.valueOf(all_zan) + "个点赞数");
                    // Removes the current user's entries from the liker avatars.
                    for(int i = 0; i<avatart_adapter.getDatas().size(); i++){
                        if(avatart_adapter.getDatas().get(i).getKey()==App.getInstance().getUser_2().getId()){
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
                    top_tv_zan.setText("已经有" + String.valueOf(all_zan) + "个点赞数");
                    // Builds a liker entry for the current user, with id as key and portrait as
                    // value.
                    TopicDetailBean.PraiseListBean user = new TopicDetailBean.PraiseListBean();
                    user.setKey(App.getInstance().getUser_2().getId());
                    user.setValue(App.getInstance().getUser_2().getPortrait());
                    // When the list holds exactly 21 entries, three rows of the seven-column grid,
                    // the last is dropped before inserting at the front, so it stays at 21.
                    if(avatart_adapter.getDatas().size()==21){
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

    /**
     * 收藏
     */
    private void topCollect() {

        // Toggles the favorite; only status 0 counts as success, and any other status or a failure
        // leaves the state and count unchanged.
        if (isFavorite) {
            DataManager.getInstance().topicNocollect(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    if (apiBean.getStatus() == 0) {
                        isFavorite = false;
                        img_heart.setImageResource(isFavorite ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
                        // Lowers the favorite count by one, for example from 5 to 4.
                        FavoriteCount=FavoriteCount-1;
                        tv_favorite.setText(String.valueOf(FavoriteCount));
                        Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        } else {
            DataManager.getInstance().topiccollect(App.getInstance().getUser_2().getToken().getToken(), id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    if (apiBean.getStatus() == 0) {
                        isFavorite = true;
                        img_heart.setImageResource(isFavorite ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
                        // Raises the favorite count by one, for example from 4 to 5.
                        FavoriteCount = FavoriteCount + 1;
                        tv_favorite.setText(String.valueOf(FavoriteCount));
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();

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
     * Attaches a like toggle to one comment row; the request is chosen from the bean's praise flag
     * at tap time, and only the flag and icon change, not any count.
     */
    private void item_cliCkZan(final ReplayBean.ListBeanX listBean, final ImageView img_zan, RelativeLayout bt_zan) {
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isPraise()) {
                    DataManager.getInstance().commentNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId())).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // Updating the bean keeps the state when the row is rebound.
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
                    DataManager.getInstance().commentZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId())).subscribe(new Consumer<ApiBean>() {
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

    /**
     * 得到显示图片的高宽
     */
    public void showImagePic(final SimpleDraweeView sdv, String imagePath, final int position) {

        final int maxWidth = UIUtils.getDisplayWidth(this);
        final ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // Without image info, the view keeps its current layout.
                if (imageInfo == null) {
                    return;
                }

                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                layoutParams.width = maxWidth;

                // Worked in float, then truncated; on a 1080-wide display an 800x1000 image gives
                // 1350 and is capped at 1200, while 1000x500 gives 540.
                if ((int) (((float) (maxWidth) * height) / width) > 1200) {
                    layoutParams.height = 1200;
                } else {
                    layoutParams.height = (int) (((float) (maxWidth) * height) / width);
                }
                sdv.setLayoutParams(layoutParams);
                // Each page's height is reported to the pager along with its position.
                mu5ViewPager.setSourceHeights(layoutParams.height,position);
                // Only the first photo writes the starting counter, for example "1/4".
                if(position==0){
                    tv_num.setText("1/"+photo_size);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        // Attaches the sizing listener to a new controller for the given URI.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(imagePath).build();
        sdv.setController(controller);

    }


    /**
     * 关注
     */
    private void setFollow() {
        if (isFollow) {
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), user_id).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    // A failed request leaves isFollow and the label unchanged.
                    isFollow = false;
                    tv_follow.setText(isFollow ? "已关注" : "+关注");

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
                    tv_follow.setText(isFollow ? "已关注" : "+关注");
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
        // Passes the result on to the share SDK so it can finish the platform flow and call
        // shareListener.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }
}
