/*
 * Shows one question and a paged list of its answers, with like, follow, delete, answer and share
 * actions. initView builds the list header and a bottom delete popup, initAdapter binds each
 * answer row, initData loads the question and the first page, and initListener wires paging,
 * sharing and navigation. The question id from the launching intent drives every request, and the
 * page field is shared between the refresh and load-more handlers and initList. The answer list
 * sits behind a wrapper with one header view, so adapter positions are one greater than list
 * indexes, which is why several handlers subtract one. Follow, like and delete results change the
 * in-memory beans and redraw the views instead of reloading from the server.
 */
package com.cylatro.ykys.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.cylatro.ykys.bean.ProblemDetailBean;
import com.cylatro.ykys.bean.ProblemListBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情
 */
public class ProblemDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener {
    /**
     * Question id from the launching intent; kept as text for the share link and the answer
     * screens, and parsed with Integer.parseInt for every API call, so it must be a decimal
     * integer string or those calls throw NumberFormatException.
     */
    private String id;
    private RelativeLayout root_view;
    private SpringView springView;
    private RecyclerView recyclerView;
    private TextView tv_huida;
    private TitleView titleView;
    private View head_view;
    private RecyclerView top_recyclerView;
    TextView tv_content;
    TextView tv_explain;
    private TextView tv_all_msg;
    private ShareAction mShareAction;
    /**
     * 1-based page for initList: reset to 1 on refresh, raised by one on load-more, and lowered
     * again if that load fails.
     */
    private int page = 1;
    /**
     * Question text filled in by initInfo and passed to the answer screen; it stays null until
     * that request succeeds.
     */
    private String str_content;
    private PopupWindow popupWindow;
    private View dialog_view;
    private TextView dialog_delete;
    private TextView dialog_dismiss;
    /**
     * Share title and thumbnail URL copied from the question; share_img is set to empty when the
     * question has no pictures, which makes the share fall back to the bundled icon.
     */
    private String share_title;
    private String share_img;
    private CommonAdapter<ProblemListBean.ListBean> mAdapter;
    private HeaderAndFooterWrapper headAdapter;
    /**
     * Set when a row's more button is tapped and read later by deleteTopic; delete_position is an
     * adapter position, so it counts the header.
     */
    private int delete_id;
    private int delete_position;

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_details;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        root_view = findViewById(R.id.root_view);
        springView = findViewById(R.id.springView);
        recyclerView = findViewById(R.id.recyclerview);
        tv_huida = findViewById(R.id.tv_huida);
        titleView = findViewById(R.id.titleView);
        // Inflated with no parent; it joins the list only through the header wrapper built in
        // initAdapter.
        head_view = View.inflate(mContext, R.layout.headview_problem_detail, null);
        tv_content = head_view.findViewById(R.id.tv_content);
        tv_explain = head_view.findViewById(R.id.tv_explain);
        tv_all_msg = head_view.findViewById(R.id.tv_all_msg);
        top_recyclerView = head_view.findViewById(R.id.top_recyclerView);

        dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic_details, null);
        dialog_delete = dialog_view.findViewById(R.id.dialog_delete);
        dialog_dismiss = dialog_view.findViewById(R.id.dialog_dismiss);
        // The popup layout is shared, so the delete option is made visible explicitly here.
        dialog_delete.setVisibility(View.VISIBLE);
        // Created focusable (last argument true); it is shown at the bottom of root_view from a
        // row's more button.
        popupWindow = new PopupWindow(dialog_view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Binds one answer row and attaches its click handlers; each handler captures this row's
        // bean and adapter position.
        mAdapter = new CommonAdapter<ProblemListBean.ListBean>(mContext, R.layout.item_problem_details) {
            @Override
            protected void convert(final ViewHolder holder, final ProblemListBean.ListBean listBean, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_tv_zan = holder.getView(R.id.item_tv_zan);
                TextView item_tv_msg = holder.getView(R.id.item_tv_msg);
                TextView item_identity = holder.getView(R.id.item_identity);
                ImageView item_img = holder.getView(R.id.item_img);
                ImageView img_zan = holder.getView(R.id.img_zan);
                final ImageView item_more = holder.getView(R.id.item_more);
                TextView item_follow = holder.getView(R.id.item_follow);
                RelativeLayout view = holder.getView(R.id.item_msg);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                item_identity.setText(listBean.getDate());
                item_tv_zan.setText(listBean.getLikeCount() + "");
                // Concatenating "" turns a null portrait into the text "null" instead of passing
                // null to the loader.
                ImageUtils.setCirclecrop(mContext, item_avatar, listBean.getUserInfo().getPortrait() + "");
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(listBean.getContent());
                item_tv_msg.setText(String.valueOf(listBean.getCommentCount()));
                // The picture view is hidden when the picture is null or empty, and only a
                // non-empty picture is loaded.
                item_img.setVisibility(listBean.getPicture() != null && !listBean.getPicture().equals("") ? View.VISIBLE : View.GONE);
                if (listBean.getPicture() != null && !listBean.getPicture().equals("")) {
                    ImageUtils.setRoundedCorners(mContext, item_img, listBean.getPicture() + "");
                }
                // The more (delete) button shows only when the answer's author id equals the
                // signed-in user's id.
                item_more.setVisibility(App.getInstance().getUser_2().getId() == listBean.getUserInfo().getId() ? View.VISIBLE : View.GONE);
                item_follow.setText(listBean.isFollowUser() ? "已关注" : "+关注");
                // One list per bound row; each tap clears and refills it, so the preview always
                // holds just this row's picture at index 0.
                final List<LocalMedia> photoList = new ArrayList<>();
                item_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoList.clear();
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(listBean.getPicture() + "");
                        photoList.add(localMedia);
                        PictureSelector.create((Activity) mContext).themeStyle(R.style.picture_white_style).openExternalPreview(0, photoList);
                    }
                });

                item_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follow toggles on the bean's current flag: following calls UserNoFollow,
                        // otherwise UserFollow; on failure only a toast is shown and nothing
                        // changes.
                        if (listBean.isFollowUser()) {
                            DataManager.getInstance().UserNoFollow(App.getInstance().getUser_2().getToken().getToken(), listBean.getUserInfo().getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // The bean is looked up at position - 1 because position
                                    // counts the header, then both the inner adapter and the
                                    // wrapper are told to redraw.
                                    getDatas().get(position - 1).setFollowUser(false);
                                    notifyDataSetChanged();
                                    headAdapter.notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            DataManager.getInstance().UserFollow(App.getInstance().getUser_2().getToken().getToken(), listBean.getUserInfo().getId()).subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    getDatas().get(position - 1).setFollowUser(true);
                                    notifyDataSetChanged();
                                    headAdapter.notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                item_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which answer and row to delete, then shows the popup and dims
                        // the screen; the dismiss listener set in initListener restores it.
                        delete_id = listBean.getId();
                        delete_position = position;
                        popupWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
                        lightOff();
                    }
                });
                // Sets the like icon and the like-button handler for this row.
                cliCkZan(listBean, img_zan, item_bt_zan, item_tv_zan);
            }
        };
        // The wrapper puts head_view at adapter position 0, so list item N appears at position N +
        // 1, e.g. the first answer is at position 1.
        headAdapter = new HeaderAndFooterWrapper(mAdapter);
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);
    }

    @Override
    protected void initData() {
        // Header and footer give the SpringView pull-to-refresh and load-more that initListener
        // handles.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        titleView.setTitleTv("问答详情");
        titleView.setRightResource(R.mipmap.img_bt_share);
        titleView.setRightImgVisibility(View.VISIBLE);
        // The share board is prepared before any request; initInfo and initList then run as two
        // independent requests whose results may arrive in either order.
        initShare();
        initInfo();
        initList();
    }

    private void initShare() {
        // Builds the share board once; the right title image opens it, and choosing a platform
        // runs the callback below.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Entries are matched by their display word; the copy-text and copy-link entries
                // only show a toast.
                if (snsPlatform.mShowWord.equals("复制文本")) {
                    Toast.makeText(ProblemDetailsActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                } else if (snsPlatform.mShowWord.equals("复制链接")) {
                    Toast.makeText(ProblemDetailsActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                } else {
                    // Any other platform gets a web page share keyed by the question id; the title
                    // is null if initInfo has not returned yet.
                    UMWeb web = new UMWeb("http://share.example/html/share/answers.html?id=" + id);
                    web.setTitle(share_title);//标题
                    web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                    // A non-empty share_img becomes the thumbnail; an empty or null one uses the
                    // bundled share icon.
                    if (share_img != null && !share_img.equals("")) {
                        web.setThumb(new UMImage(ProblemDetailsActivity.this, share_img));  //缩略图
                    } else {
                        web.setThumb(new UMImage(ProblemDetailsActivity.this, R.mipmap.img_share_icon));  //缩略图
                    }
                    // A fresh ShareAction performs the actual share on the chosen platform and
                    // reports through shareListener.
                    new ShareAction(ProblemDetailsActivity.this).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Left image closes the screen, right image opens the share board, and the right text does
        // nothing.
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightImg() {
                mShareAction.open();
            }

            @Override
            public void rightText() {

            }
        });
        // Refresh resets to page 1 so initList replaces the list; load-more asks for the next page
        // so it appends.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The page is raised before the request; initList's error handler lowers it again
                // so a later load-more retries the same page.
                page++;
                initList();
            }
        });
        tv_huida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 22 is matched in onActivityResult, where the returned answer is put
                // at the top of the list.
                startActivityForResult(new Intent(mContext, HuiDaActivity.class).putExtra("id", id).putExtra("content", str_content), 22);
            }
        });
        // This dereferences mAdapter and the popup views, so it needs initAdapter and initView to
        // have run first.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped position includes the header, so position - 1 picks the answer; its
                // id and like count go to the comment screen along with the question id.
                startActivity(new Intent(mContext, CommentHuiDaActivity.class).putExtra("id", id).putExtra("parentId", mAdapter.getDatas().get(position - 1).getId()).putExtra("zan", mAdapter.getDatas().get(position - 1).getLikeCount()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        dialog_delete.setOnClickListener(this);
        dialog_dismiss.setOnClickListener(this);
        // Dismissal by any route, including deleteTopic, restores the brightness dimmed by the
        // more button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }

    private void initInfo() {
        // Loads the question into the header and records the share title, share thumbnail and the
        // text passed to the answer screen; errors are ignored, leaving those fields unset.
        DataManager.getInstance().getProblemDetail(App.getInstance().getUser_2().getToken().getToken(), Integer.parseInt(id)).subscribe(new Consumer<ProblemDetailBean>() {
            @Override
            public void accept(ProblemDetailBean problemDetailBean) throws Exception {
                str_content = problemDetailBean.getContent();
                tv_content.setText(problemDetailBean.getContent());
                tv_explain.setText(problemDetailBean.getExplain());
                share_title = problemDetailBean.getContent();
                // The first picture, if any, becomes the share thumbnail; with no pictures
                // share_img is set to empty.
                if (problemDetailBean.getPictures().size() >= 1) {
                    share_img = problemDetailBean.getPictures().get(0);
                } else {
                    share_img = "";
                }
                ContentUtils.initTopPhoto(problemDetailBean.getPictures(), top_recyclerView, mContext);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void initList() {
        // Fetches one page of 20 answers for the current page value.
        DataManager.getInstance().getProblemList(App.getInstance().getUser_2().getToken().getToken(), Integer.parseInt(id), page, 20).subscribe(new Consumer<ProblemListBean>() {
            @Override
            public void accept(ProblemListBean problemListBean) throws Exception {
                // Page 1 replaces the list and later pages append, e.g. a load-more that raises
                // page to 3 adds answers 41 to 60 after the 40 already shown.
                if (page == 1) {
                    mAdapter.setNewDatas(problemListBean.getList());
                } else {
                    mAdapter.append(problemListBean.getList());
                }
                // The header's total comes from the server's count, not from the number of rows
                // loaded.
                tv_all_msg.setText("共" + String.valueOf(problemListBean.getTotalCount()) + "个回答");
                // Data changed in the inner adapter, so the wrapper, which the RecyclerView holds,
                // is the one notified.
                headAdapter.notifyDataSetChanged();
                // Called on success and on failure so the refresh or load spinner always stops.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Undoes the load-more increment, e.g. page 3 failing drops back to 2; page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Shows the liked or unliked icon from the bean, and a tap calls problemNoCollect or
     * problemCollect to flip it on the server; only on success are the bean's count and flag
     * changed and the views updated directly, so the change survives a later rebind of the row.
     */
    private void cliCkZan(final ProblemListBean.ListBean listBean, final ImageView img_zan, RelativeLayout bt_zan, final TextView item_zan) {
        img_zan.setImageResource(listBean.isPraise() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isPraise()) {
                    DataManager.getInstance().problemNoCollect(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId())).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // Unliking lowers the count by one, e.g. 5 becomes 4, before the text
                            // is redrawn from the bean.
                            listBean.setLikeCount(listBean.getLikeCount() - 1);
                            listBean.setPraise(false);
                            img_zan.setImageResource(R.mipmap.img_zan_no);
                            img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                            item_zan.setText(String.valueOf(listBean.getLikeCount()));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    DataManager.getInstance().problemCollect(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId())).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // Liking raises the count by one, e.g. 4 becomes 5.
                            listBean.setLikeCount(listBean.getLikeCount() + 1);
                            listBean.setPraise(true);
                            img_zan.setImageResource(R.mipmap.img_zan_in);
                            img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                            item_zan.setText(String.valueOf(listBean.getLikeCount()));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /*友盟*/
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart (SHARE_MEDIA platform) {
            Log.d("TAG","开始");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A success toast is shown unless the platform is one of the twelve listed here.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(ProblemDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same platform filter as onResult, applied to the failure toast.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(ProblemDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The cancel toast is shown for every platform, with no filter.
            Toast.makeText(ProblemDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the share API lets results from external share apps reach its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 22:
                // A new answer from the answer screen comes back as a parcel under "huida" and is
                // put at list index 0, directly below the header.
                if (resultCode == RESULT_OK) {
                    ProblemListBean.ListBean bean= data.getParcelableExtra("huida");
                    mAdapter.getDatas().add(0,bean);
                    headAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two popup buttons: delete runs deleteTopic, and dismiss closes the popup.
        switch (v.getId()) {
            case R.id.dialog_delete:
                deleteTopic();
                break;
            case R.id.dialog_dismiss:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Deletes the answer chosen by the more button; the popup is dismissed on success, on a
     * non-zero status and on error alike, which also restores brightness.
     */
    private void deleteTopic() {
        DataManager.getInstance().delete_answer(App.getInstance().getUser_2().getToken().getToken(),delete_id).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // Status 0 means success; the row is removed at delete_position - 1 because the
                // stored position counts the header.
                if(apiBean.getStatus()==0) {
                    mAdapter.getDatas().remove(delete_position-1);
                    headAdapter.notifyDataSetChanged();
                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });
    }
}
