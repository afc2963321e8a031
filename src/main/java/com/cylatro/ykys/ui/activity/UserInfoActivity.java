/*
 * Shows another user's profile: header details from the server, a paged list of that user's posts,
 * and actions to follow, chat, report or block. initView binds the views and builds the two
 * popups. initAdapter sets how each post row is drawn. initData starts the profile and list
 * requests, and initListener sends every click to onClick and wires the pull and scroll callbacks
 * that change page. initListener uses mAdapter, pullZoomView and the popups, so initView and
 * initAdapter must run before it. The intent's id drives the list, chat and report calls; user_id
 * and isFollow come from the profile response and drive setFollow.
 */
package com.cylatro.ykys.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.UserInfoBean;
import com.cylatro.ykys.bean.UserTopicBean;
import com.cylatro.ykys.bean.postbean.PostReportBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.widget.pullzoom.PullScrollView;
import com.cylatro.ykys.ui.widget.pullzoom.PullZoomView;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UITools;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 他人主页
 */


public class UserInfoActivity extends BaseSwipebackActivity implements View.OnClickListener{

    /**
     * Header and bottom-bar widgets; initUserInfo fills the text fields from the profile response.
     */
    private TextView user_name,tv_shenfen,user_number,tv_guanzhu,tv_fensi,
            bt_toChat,tv_follow,bt_black,tv_sex,tv_direction,tv_isbalck,tv_collect;

    private ImageView img_back,img_avatar,porlile_img_n;

    private RecyclerView recycler_view;

    //上拉加载和下拉刷新
    private PullZoomView pullZoomView;
    //适配器
    private CommonAdapter<UserTopicBean.ListBean> mAdapter;

    private int page = 1;

    private RelativeLayout ll_guanzhu,ll_fensi,ll_collection,root_view,item_down,root_top;
    private LinearLayout view_bottm;
    private View dialog_view,view;

    /**
     * popupWindow holds the report reasons from dialog_user, and popupWindow2 is the small "more"
     * menu from dialog_creat_message; the menu opens the report sheet.
     */
    private PopupWindow popupWindow,popupWindow2;

    private TextView dialog_tv1,dialog_tv2,dialog_tv3,dialog_tv4,tv_1,tv_2;

    private RelativeLayout dialog_root,dialog_add_user;

    /**
     * Avatar entries for the full-screen preview; each successful profile load appends the
     * portrait, and onClick opens index 0.
     */
    private List<LocalMedia> photoList = new ArrayList<>();

    private int topHeight = 0;

    /**
     * id is the profile owner's id from the intent, or 0 if the extra is missing; user_id is the
     * id the server returns, and stays 0 until the profile arrives.
     */
    private int id , user_id;

    private String userNickName;
    private String userAvatar;

    /**
     * isblacklistUser is set from the profile response and stops post rows from opening; isFollow
     * picks which follow call setFollow makes.
     */
    private boolean isblacklistUser = false , isFollow ;

    @Override
    protected int getLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        // Looks up pullZoomView first; initListener later attaches its pull and scroll listeners.
        initPullXZoowView();

        id = getIntent().getIntExtra("id",0);

        root_view = findViewById(R.id.root_view);

        recycler_view = findViewById(R.id.recycler_view);

        img_avatar = findViewById(R.id.user_avatar);
        user_name = findViewById(R.id.user_name);
        tv_shenfen = findViewById(R.id.tv_shenfen);
        user_number = findViewById(R.id.user_number);
        tv_guanzhu = findViewById(R.id.tv_guanzhu);
        tv_fensi = findViewById(R.id.tv_fensi);
        tv_collect = findViewById(R.id.tv_collect);
        bt_toChat = findViewById(R.id.bt_toChat);
        tv_follow = findViewById(R.id.tv_follow);
        bt_black = findViewById(R.id.bt_black);
        tv_sex = findViewById(R.id.tv_sex);
        tv_direction = findViewById(R.id.tv_direction);
        tv_isbalck = findViewById(R.id.tv_isbalck);
        view_bottm = findViewById(R.id.view_bottm);

        root_top = findViewById(R.id.root_top);
        porlile_img_n = findViewById(R.id.porlile_img_n);

        // root_top gets the height UITools.getTopHeight reports, which assumes root_top sits in a
        // LinearLayout; otherwise the LayoutParams cast fails.
        topHeight = UITools.getTopHeight(mContext);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);

        ll_guanzhu = findViewById(R.id.ll_guanzhu);
        ll_fensi = findViewById(R.id.ll_fensi);
        ll_collection = findViewById(R.id.ll_collection);
        img_back = findViewById(R.id.img_back);

        // The report sheet is inflated without a parent, so its four reason views are found on
        // dialog_view, not in the activity layout.
        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user, null);

        item_down = findViewById(R.id.item_down);

        dialog_tv1 = dialog_view.findViewById(R.id.dialog_tv1);
        dialog_tv2 =  dialog_view.findViewById(R.id.dialog_tv2);
        dialog_tv3 =  dialog_view.findViewById(R.id.dialog_tv3);
        dialog_tv4 =  dialog_view.findViewById(R.id.dialog_tv4);

        // The last argument true makes the popup focusable.
        popupWindow = new PopupWindow(dialog_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view = View.inflate(mContext,R.layout.dialog_creat_message, null);
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 =  view.findViewById(R.id.tv_2);

        // The shared menu layout gets its two labels here; dialog_add_user opens the report sheet
        // and dialog_root sends a fixed "屏蔽" report (see onClick).
        tv_1.setText("拉黑并举报");
        tv_2.setText("屏蔽TA");

        dialog_root = view.findViewById(R.id.dialog_root);

        dialog_add_user = view.findViewById(R.id.dialog_add_user);

        popupWindow2 = new PopupWindow(view , RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    protected void initAdapter() {
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new CommonAdapter<UserTopicBean.ListBean>(mContext, R.layout.item_mine) {
            @Override
            protected void convert(ViewHolder holder, UserTopicBean.ListBean listBean, int position) {
                TextView item_time = holder.getView(R.id.item_time);
                RelativeLayout item_view_photo = holder.getView(R.id.item_view_photo);
                ImageView item_photo = holder.getView(R.id.item_photo);
                TextView item_photo_num = holder.getView(R.id.item_photo_num);
                RelativeLayout item_view_voice = holder.getView(R.id.item_view_voice);
                TextView tv_length = holder.getView(R.id.tv_length);
                TextView item_content  = holder.getView(R.id.item_content);
                ImageView item_img_type = holder.getView(R.id.item_img_type);

                // Type 3 gets img_mine_1; every other type gets img_mine_2.
                item_img_type.setImageResource(listBean.getType() == 3 ? R.mipmap.img_mine_1 : R.mipmap.img_mine_2);

                if (listBean.getPictures() != null && listBean.getPictures().size() > 0){
                    item_view_photo.setVisibility(View.VISIBLE);
                    item_view_voice.setVisibility(View.GONE);
                    ImageUtils.setImageUrl(mContext, item_photo, listBean.getPictures().get(0));
                    item_photo_num.setText(String.valueOf(listBean.getPictures().size()) + "张");
                }else if (listBean.getVoice() != null && !listBean.getVoice().equals("")){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item_view_voice.getLayoutParams();
                    tv_length.setText(String.valueOf(listBean.getVoiceSecond()) + "s");

                    // Worked widths: 5s gives 100dp, 15s gives 150dp, and 45s gives 200dp; 0s or a
                    // negative length also falls to the else branch and gets 200dp.
                    if (listBean.getVoiceSecond() > 0 && listBean.getVoiceSecond() < 11){
                        params.width = UIUtils.dip2px(100);
                    }else if (listBean.getVoiceSecond() >= 11 && listBean.getVoiceSecond() < 30){
                        params.width = UIUtils.dip2px(150);
                    }else {
                        params.width = UIUtils.dip2px(200);
                    }
                    // The width change only takes effect once the params are set back on the view.
                    item_view_voice.setLayoutParams(params);
                    item_view_voice.setVisibility(View.VISIBLE);
                    item_view_photo.setVisibility(View.GONE);
                }else {
                    item_view_voice.setVisibility(View.GONE);
                    item_view_photo.setVisibility(View.GONE);
                }
                item_time.setText(listBean.getDate() + "发布");
                item_content.setText(listBean.getContent());
            }
        };
        recycler_view.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Viewing one's own profile hides the bottom bar.
        if (App.getInstance().getUser_2().getId() == id){
            view_bottm.setVisibility(View.GONE);
        }
        initUserInfo();
        initList();

    }

    @Override
    protected void initListener() {
        bt_toChat.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ll_guanzhu.setOnClickListener(this);
        ll_fensi.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        bt_black.setOnClickListener(this);
        item_down.setOnClickListener(this);
        dialog_tv1.setOnClickListener(this);
        dialog_tv2.setOnClickListener(this);
        dialog_tv3.setOnClickListener(this);
        dialog_tv4.setOnClickListener(this);
        dialog_add_user.setOnClickListener(this);
        dialog_root.setOnClickListener(this);

        // Zoom progress is ignored; only the end of the header bounce matters.
        pullZoomView.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {
            @Override
            public void onPullZoom(int originHeight, int currentHeight) {

            }

            @Override
            public void onZoomFinish() {
                System.out.println("头部回弹完成");
                // Bouncing the header back acts as pull-to-refresh: it reloads the first page of
                // posts but not the profile header.
                page = 1;
                initList();
            }
        });

        pullZoomView.setOnScrollBottomListener(new PullScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                Log.i("TAG","底部");
                // The page is raised before initList reads it, so the request asks for the next
                // page; initList's error path lowers it again.
                page+=1;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A blocked profile shows a toast instead of opening any post.
                if (isblacklistUser){
                    Toast.makeText(mContext,"暂时无法查看,已被用户屏蔽.",Toast.LENGTH_SHORT).show();
                }else {
                    // Type 1 opens a topic, 2 a question and 3 a show; any other type does
                    // nothing. The detail screens get the post id as a String extra.
                    int type = mAdapter.getDatas().get(position).getType();
                    if (type == 1){
                        startActivity(new Intent(mContext,TopicDetailsActivity.class).putExtra("id",String.valueOf(mAdapter.getDatas().get(position).getId())));
                    }else if (type == 2){
                        startActivity(new Intent(mContext,ProblemDetailsActivity.class).putExtra("id",String.valueOf(mAdapter.getDatas().get(position).getId())));
                    }else if (type == 3){
                        startActivity(new Intent(mContext,ShowDetailsActivity.class).putExtra("id",String.valueOf(mAdapter.getDatas().get(position).getId())));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Opening the report sheet calls lightOff (see onClick); this listener pairs it with
        // lightOn however the sheet closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        img_avatar.setOnClickListener(this);
    }

    private void initUserInfo() {
        // Both the avatar path and the preview entry use the portrait URL; the error consumer is
        // empty, so a failed load leaves the header unchanged and shows nothing.
        DataManager.getInstance().getUserInfo(App.getInstance().getUser_2().getToken().getToken(),id)
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean userInfoBean) throws Exception {
                        userAvatar = userInfoBean.getPortrait();

                        userNickName = userInfoBean.getUsername();

                        user_id = userInfoBean.getId();

                        isblacklistUser = userInfoBean.isBlacklistUser();

                        LocalMedia bean = new LocalMedia();
                        bean.setPath(userInfoBean.getPortrait());
                        photoList.add(bean);

                        ImageUtils.setCirclecrop(mContext,img_avatar,userInfoBean.getPortrait());
                        // An empty or null background leaves porlile_img_n as it is; otherwise
                        // Glide loads the URL.
                        if (userInfoBean.getBackground() == null || userInfoBean.getBackground().equals("")){

                        }else {
                            // Glide keeps its request in the view tag and rejects a view whose tag
                            // holds anything else, so the tag is cleared first.
                            porlile_img_n.setTag(null);
                            // Both listener methods only log and return false, so Glide goes on
                            // with its normal handling of the result.
                            Glide.with((Activity) mContext).load(userInfoBean.getBackground()).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.i("Wain","加载失败 errorMsg:"+ (e != null ?e.getMessage():"null"));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.i("Wain","成功  Drawable Name:"+resource.getClass().getCanonicalName());
                                    return false;
                                }
                            }).into(porlile_img_n);
                        }

                        user_name.setText(userInfoBean.getUsername());
                        // getAuthType turns 0, 1 and 2 into labels; a null auth type shows "未填写"
                        // (not filled in).
                        tv_shenfen.setText(userInfoBean.getAuthType() != null ? getAuthType(userInfoBean.getAuthType()) : "身份：未填写");
                        // Sex code 1 shows male; any other value, including 0, shows female.
                        tv_sex.setText(userInfoBean.getSex() == 1 ? "性别：男" : "性别：女" );
                        tv_direction.setText(userInfoBean.getDirection() != null ? "方向：" + userInfoBean.getDirection() : "方向：未填写");
                        user_number.setText("ID："+ userInfoBean.getNumber());
                        // The "more" menu is hidden when the loaded profile is the logged-in user.
                        item_down.setVisibility(App.getInstance().getUser_2().getId() == userInfoBean.getId() ? View.GONE : View.VISIBLE);
                        tv_guanzhu.setText(String.valueOf(userInfoBean.getFollowCount()));
                        tv_fensi.setText(String.valueOf(userInfoBean.getFansCount()));
                        tv_collect.setText(String.valueOf(userInfoBean.getCollectCount()));
                        isFollow = userInfoBean.isFollow();
                        tv_follow.setText(isFollow ? "已关注" : "+关注");

                        // A blocked profile makes the bottom bar INVISIBLE, so it keeps its space,
                        // and shows the notice in tv_isbalck.
                        if (isblacklistUser){
                            view_bottm.setVisibility(View.INVISIBLE);
                            tv_isbalck.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void initPullXZoowView() {
        pullZoomView = findViewById(R.id.pzv);
        // Sensitivity 1.5 and zoom time 500 are passed straight to PullZoomView; parallax is off
        // and zoom is on.
        float sensitive = 1.5f;
        int zoomTime = 500;
        boolean isParallax = false;
        boolean isZoomEnable = true;
        pullZoomView.setIsParallax(isParallax);
        pullZoomView.setIsZoomEnable(isZoomEnable);
        // 设置滚动的灵敏度
        pullZoomView.setSensitive(sensitive);

        // 设置回弹时间
        pullZoomView.setZoomTime(zoomTime);
    }

    private void initList() {
        // Keeps the page this request was made for, because the page field can change before the
        // response arrives.
        final int requestPage = page;
        // Requests 20 posts per page for the intent's id.
        DataManager.getInstance().getUserTopic(App.getInstance().getUser_2().getToken().getToken(),id,page,20)
                .subscribe(new Consumer<UserTopicBean>() {
                    @Override
                    public void accept(UserTopicBean userTopicBean) throws Exception {
                        // Page 1 replaces the list and any later page is appended. Pull-to-refresh
                        // resets page to 1, and each bottom scroll raises it by one before
                        // requesting; a failed request gives its page back.
                        if (requestPage > page){
                            // A response for a page below the current page still applies, so an
                            // older page-1 reply can still replace the list.
                            return;
                        }
                        if (requestPage == 1){
                            mAdapter.setNewDatas(userTopicBean.getList());
                        }else {
                            mAdapter.append(userTopicBean.getList());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // For example, if a scroll raised page to 3 and that request fails, page
                        // goes back to 2. Page 1 is never lowered, and a failure for an older page
                        // leaves page alone.
                        if (requestPage == page && page > 1){
                            page -= 1;
                        }
                        Toast.makeText(mContext,"网络异常,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back://返回键
                finish();
                break;
            case R.id.user_avatar://头像
                PictureSelector.create(mContext)
                        .themeStyle(R.style.picture_white_style).openExternalPreview(0, photoList);
                break;
            case R.id.item_down://更多
                // The menu opens 300 px to the left of the "more" button.
                popupWindow2.showAsDropDown(item_down, -300, 0);
                break;
            case R.id.tv_follow://关注
                setFollow();
                break;
            case R.id.bt_toChat://聊天
                //添加用户信息
                EaseUser easeUser = EaseUserUtils.getUserInfo(String.valueOf(id));
                if (easeUser != null) {
                    easeUser.setAvatar(userAvatar);
                    easeUser.setNickname(userNickName);
                    DemoHelper.getInstance().saveContact(easeUser);
                } else {
                    EaseUser easeUser_1 = new EaseUser(String.valueOf(id));
                    easeUser_1.setAvatar(userAvatar);
                    easeUser_1.setNickname(userNickName);
                    DemoHelper.getInstance().saveContact(easeUser_1);
                }

                Intent intent3 = new Intent(mContext, ChatActivity.class);
                intent3.putExtra("userId", String.valueOf(id));
                startActivity(intent3);
                break;
            case R.id.dialog_add_user:
                popupWindow2.dismiss();
                // Closes the menu before showing the report sheet at the bottom of root_view.
                popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0,0);
                lightOff();
                break;
            case R.id.dialog_root:
                reportUser("屏蔽");
                break;
            case R.id.dialog_tv1:
                // Each reason sends its own displayed text, trimmed, as the report content.
                reportUser(dialog_tv1.getText().toString().trim());
                break;
            case R.id.dialog_tv2:
                reportUser(dialog_tv2.getText().toString().trim());
                break;
            case R.id.dialog_tv3:
                reportUser(dialog_tv3.getText().toString().trim());
                break;
            case R.id.dialog_tv4:
                reportUser(dialog_tv4.getText().toString().trim());
                break;
            case R.id.ll_guanzhu://关注
                // Following and fans share FansActivity and differ only in type (1 following, 2
                // fans); own_type is 2 on both.
                startActivity(new Intent(mContext,FansActivity.class).putExtra("id",id).putExtra("own_type",2).putExtra("type",1));
                break;
            case R.id.ll_fensi://粉丝
                startActivity(new Intent(mContext,FansActivity.class).putExtra("id",id).putExtra("own_type",2).putExtra("type",2));
                break;
            case R.id.ll_collection://收藏
                startActivity(new Intent(mContext,MyCollectActivtiy.class).putExtra("id",id));
                break;
        }
    }

    private void reportUser(String s) {
        // The report targets the intent's id; on success or failure the toast is shown and
        // whichever popups are open are closed.
        PostReportBean postReportBean = new PostReportBean();
        postReportBean.setContent(s);
        postReportBean.setReportUserId(id);
        DataManager.getInstance().report(postReportBean,App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        Toast.makeText(mContext,"感谢您的反馈,我们将尽快处理.",Toast.LENGTH_SHORT).show();
                        if (popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                        if (popupWindow2.isShowing()){
                            popupWindow2.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext,"网络异常,请稍后重试.",Toast.LENGTH_SHORT).show();
                        if (popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                        if (popupWindow2.isShowing()){
                            popupWindow2.dismiss();
                        }
                    }
                });
    }

    /**
     * The follow state flips only after the server call succeeds; on error nothing changes and
     * nothing is shown. Follow calls use user_id, which stays 0 until the profile has loaded,
     * and are skipped until then.
     */
    private void setFollow() {
        // user_id is still 0 before the profile response, so the tap is ignored.
        if (user_id == 0){
            return;
        }
        // Chooses unfollow or follow from the state the server last confirmed.
        if (isFollow){
            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(),user_id)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            isFollow = false;
                            tv_follow.setText(isFollow ? "已关注" : "+关注");

                            // Posts a type 5 event carrying user_id and the new state, so other
                            // subscribers can sync their follow display.
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setType(5);
                            messageEvent.setId(user_id);
                            messageEvent.setType_true(isFollow);
                            EventBus.getDefault().post(messageEvent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }else {
            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(),user_id)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            isFollow = true;
                            tv_follow.setText(isFollow ? "已关注" : "+关注");

                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setType(5);
                            messageEvent.setId(user_id);
                            messageEvent.setType_true(isFollow);
                            EventBus.getDefault().post(messageEvent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Maps the server's auth code to a labelled identity string: 0 student, 1 senior, 2
     * institution; any other code gives the not-filled label.
     */
    private String getAuthType(int i) {
        String s;
        switch (i){
            case 0:
                s = "身份：艺考生";
                break;
            case 1:
                s = "身份：师哥师姐";
                break;
            case 2:
                s = "身份：机构";
                break;
            default:
                s = "身份：未填写";
                break;
        }
        return  s;
    }
}
