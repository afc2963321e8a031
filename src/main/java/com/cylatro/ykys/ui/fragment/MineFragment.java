/*
 * Shows the current user's profile page. It has a pull-to-zoom header filled from the user-info
 * request and a list of the user's posts, questions and shows, fetched 20 per page. Releasing a
 * header pull reloads page 1, and reaching the bottom appends the next page; a request counter
 * ensures only the newest list response is applied. Long-pressing an item asks for confirmation,
 * deletes it on the server, posts a MessageEvent and removes the row. Tapping the background image
 * asks for confirmation, picks one photo, uploads it through OssManager and saves the returned
 * path as the new background. Both confirmation popups dim the host window while open and restore
 * it on dismiss.
 */
package com.cylatro.ykys.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.UserInfoBean;
import com.cylatro.ykys.bean.UserTopicBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.activity.EditUserInfoActivity;
import com.cylatro.ykys.ui.activity.FansActivity;
import com.cylatro.ykys.ui.activity.MyCollectActivtiy;
import com.cylatro.ykys.ui.activity.MyOrderActivity;
import com.cylatro.ykys.ui.activity.ProblemDetailsActivity;
import com.cylatro.ykys.ui.activity.SettingActivity;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.ui.dialog.BaseDialog;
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
 * 我的界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /*自定义*/
    private PullZoomView pullZoomView;
    /**
     * Page number sent with the next list request, starting at 1. A header pull resets it, a
     * bottom hit increments it, and a failed request for a page above 1 moves it back.
     */
    private int page = 1;
    /**
     * Number of the most recently issued list request. Each callback compares its own number with
     * this field, so any response from an older request is ignored.
     */
    private int listRequest = 0;
    /**
     * True from the moment a list request is issued until the newest request answers. While it is
     * set, bottom hits are ignored, so one scroll cannot queue several pages.
     */
    private boolean listLoading = false;

    /*控件*/
    private RecyclerView recycler_view;

    private ImageView img_avatar;
    private ImageView porlile_img_n;
    private ImageView user_vip;
    private TextView user_name, tv_shenfen, user_number, tv_sex, tv_direction, tv_guanzhu, tv_fensi, tv_collect, tv_edit;
    private ImageView img_setting;
    private RelativeLayout ll_guanzhu, ll_fensi, ll_collection, view_next;
    private RelativeLayout root_top;

    /*适配器*/
    private CommonAdapter<UserTopicBean.ListBean> mAdapter;

    /*参数*/
    private int topHeight = 0;
    /*选择一个图片后的图片资源路径集合*/
    private List<LocalMedia> selectList = new ArrayList<>();
    /*删除*/
    private BaseDialog baseDialog;
    /**
     * The item and its adapter index, captured on long press and read when the delete popup's
     * confirm button is pressed.
     */
    private UserTopicBean.ListBean delete_bean;
    private int delete_position;
    /*更换图片dialog*/
    private BaseDialog BackgroudDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }


    @Override
    protected void initView() {
        /*自定义拉伸头部*/
        initPullXZoowView();

        // These lookups assume the inflated layout contains every id used here. A missing id
        // leaves the field null, and the listener setup in initListener would then fail.
        recycler_view = mView.findViewById(R.id.recycler_view);
        img_avatar = mView.findViewById(R.id.user_avatar);
        user_name = mView.findViewById(R.id.user_name);
        tv_shenfen = mView.findViewById(R.id.tv_shenfen);
        user_number = mView.findViewById(R.id.user_number);

        tv_sex = mView.findViewById(R.id.tv_sex);
        tv_direction = mView.findViewById(R.id.tv_direction);
        tv_guanzhu = mView.findViewById(R.id.tv_guanzhu);
        tv_fensi = mView.findViewById(R.id.tv_fensi);
        tv_collect = mView.findViewById(R.id.tv_collect);
        tv_edit = mView.findViewById(R.id.tv_edit);
        view_next = mView.findViewById(R.id.view_next);

        img_setting = mView.findViewById(R.id.img_setting);

        porlile_img_n = mView.findViewById(R.id.porlile_img_n);
        root_top = mView.findViewById(R.id.root_top);

        // The height that UITools.getTopHeight returns for the host activity is forced onto
        // root_top. The cast on the next line requires root_top's parent to be a LinearLayout; any
        // other parent throws ClassCastException.
        topHeight = UITools.getTopHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);

        ll_guanzhu = mView.findViewById(R.id.ll_guanzhu);
        ll_fensi = mView.findViewById(R.id.ll_fensi);
        ll_collection = mView.findViewById(R.id.ll_collection);

        // Both popups are built here and given their titles, while their button handlers are
        // attached in initListener. This means initView has to run first.
        baseDialog = new BaseDialog(getActivity());
        baseDialog.setTitle("是否删除");

        BackgroudDialog = new BaseDialog(getActivity());
        BackgroudDialog.setTitle("是否更换背景图");

    }


    @Override
    protected void initListener() {
        // This method dereferences pullZoomView, mAdapter and both dialogs. initView and
        // initAdapter must therefore already have run, or a NullPointerException follows.
        pullZoomView.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {
            @Override
            public void onPullZoom(int originHeight, int currentHeight) {

            }

            @Override
            public void onZoomFinish() {
                System.out.println("头部回弹完成");
                // Resetting page before initList makes the request ask for page 1, and its
                // response replaces the whole list instead of appending to it.
                page = 1;
                initList();
            }
        });
        pullZoomView.setOnScrollBottomListener(new PullScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                Log.i("TAG", "底部");
                // Each bottom hit asks for the next page of 20 unless a request is already
                // running; there is no check for the last page.
                if (listLoading) {
                    return;
                }
                page++;
                initList();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The item type chooses the detail screen: 1 for a post, 2 for a question, 3 for a
                // show. Each receives the item id as a String extra named "id". Any other type
                // does nothing on tap.
                int type = ((UserTopicBean.ListBean) mAdapter.getDatas().get(position)).getType();
                if (type == 1) {
                    //跳转帖子
                    startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(((UserTopicBean.ListBean) mAdapter.getDatas().get(position)).getId())));
                } else if (type == 2) {
                    //跳转到问答
                    startActivity(new Intent(mContext, ProblemDetailsActivity.class).putExtra("id", String.valueOf(((UserTopicBean.ListBean) mAdapter.getDatas().get(position)).getId())));
                } else if (type == 3) {
                    //跳转到展播详情
                    startActivity(new Intent(mContext, ShowDetailsActivity.class).putExtra("id", String.valueOf(((UserTopicBean.ListBean) mAdapter.getDatas().get(position)).getId())));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                Log.i("TAG", "长安！！！！");
                // The item and index are stored before the popup opens, because the confirm
                // handler runs later and cannot see this position. The method returns true for
                // every item, even when no popup appears for an unknown type.
                delete_bean = (UserTopicBean.ListBean) mAdapter.getDatas().get(position);
                delete_position = position;
                int type = delete_bean.getType();
                if (type == 1 || type == 2 || type == 3) {
                    baseDialog.showPop(view);
                    backgroundAlpha(0.5f);
                }
                return true;
            }
        });
        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                // The popup is not dismissed here. delete_topic dismisses it in both its success
                // and error callbacks, so it stays open until the server answers.
                delete_topic(delete_bean);
            }
        });

        BackgroudDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                BackgroudDialog.dismiss();
            }

            @Override
            public void right() {
                // The gallery is launched before the popup closes. The chosen image comes back
                // through onActivityResult under PictureConfig.CHOOSE_REQUEST.
                toPhoto();
                BackgroudDialog.dismiss();
            }
        });

        // Every path that opens a popup also calls backgroundAlpha(0.5f). Restoring alpha 1 in the
        // dismiss listener undoes the dimming however the popup is closed.
        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        BackgroudDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        tv_edit.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        ll_guanzhu.setOnClickListener(this);
        ll_fensi.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        img_avatar.setOnClickListener(this);
        porlile_img_n.setOnClickListener(this);
        view_next.setOnClickListener(this);

    }

    //跳转图库
    private void toPhoto() {
        // Configures single-image selection with camera capture and compression enabled.
        // onActivityResult uploads only an image that came back compressed, so an image that was
        // not compressed leaves the background unchanged.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    protected void initAdapter() {
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Rows are recycled, so every branch below sets the visibility of both the photo and voice
        // panels explicitly. Otherwise a reused row could keep panels from an earlier item.
        mAdapter = new CommonAdapter<UserTopicBean.ListBean>(mContext, R.layout.item_mine) {
            @Override
            protected void convert(ViewHolder holder, UserTopicBean.ListBean listBean, int position) {
                TextView item_time = holder.getView(R.id.item_time);
                RelativeLayout item_view_photo = holder.getView(R.id.item_view_photo);
                ImageView item_photo = holder.getView(R.id.item_photo);
                TextView item_photo_num = holder.getView(R.id.item_photo_num);
                RelativeLayout item_view_voice = holder.getView(R.id.item_view_voice);
                TextView tv_length = holder.getView(R.id.tv_length);
                TextView item_content = holder.getView(R.id.item_content);
                ImageView item_img_type = holder.getView(R.id.item_img_type);
                // Only type 3 gets the first icon; posts, questions and any other type share the
                // second.
                item_img_type.setImageResource(listBean.getType() == 3 ? R.mipmap.img_mine_1 : R.mipmap.img_mine_2);
                // With a non-empty picture list, only the first picture is shown, and the count
                // reads, for example, "3张" for three pictures. An empty list hides both panels and
                // shows the voice panel only when a voice value is present. A null list hides both
                // panels and ignores any voice.
                if (listBean.getPictures() != null && listBean.getPictures().size() > 0) {
                    //有图片
                    item_view_photo.setVisibility(View.VISIBLE);
                    item_view_voice.setVisibility(View.GONE);
                    ImageUtils.setImageUrl(mContext, item_photo, listBean.getPictures().get(0));
                    item_photo_num.setText(listBean.getPictures().size() + "张");

                } else if (listBean.getPictures() != null && listBean.getPictures().size() == 0) {
                    item_view_photo.setVisibility(View.GONE);
                    item_view_voice.setVisibility(View.GONE);
                    if (listBean.getVoice() != null && !listBean.getVoice().equals("")) {
                        //有语音
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item_view_voice.getLayoutParams();
                        tv_length.setText(listBean.getVoiceSecond() + "s");
                        // Width buckets by voice length: 1 to 10 s gives 100dp, 11 to 29 s gives
                        // 150dp, and everything else, including 0 and 30 or more, gives 200dp.
                        if (listBean.getVoiceSecond() > 0 && listBean.getVoiceSecond() < 11) {
                            params.width = UIUtils.dip2px(100);
                        } else if (listBean.getVoiceSecond() >= 11 && listBean.getVoiceSecond() < 30) {
                            params.width = UIUtils.dip2px(150);
                        } else {
                            params.width = UIUtils.dip2px(200);
                        }
                        item_view_voice.setLayoutParams(params);
                        item_view_voice.setVisibility(View.VISIBLE);
                        item_view_photo.setVisibility(View.GONE);

                    }
                } else {
                    item_view_photo.setVisibility(View.GONE);
                    item_view_voice.setVisibility(View.GONE);
                }

                item_time.setText(listBean.getDate() + "发布");
                item_content.setText(listBean.getContent());
            }
        };
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Runs the profile request and the first list request independently. Each fills its own views
     * when it answers, in whatever order.
     */
    @Override
    protected void initData() {
        //获取个人信息
        initUserInfo();
        //查询我的帖子
        initList();
    }

    //获取个人信息
    private void initUserInfo() {
        // The token comes from the user held by App, which must be signed in here or getToken()
        // would fail on null. On error nothing changes, so the header keeps whatever it last
        // showed.
        DataManager.getInstance().getUserInfo(App.getInstance().getUser_2().getToken().getToken(), null).subscribe(new Consumer<UserInfoBean>() {
            @Override
            public void accept(UserInfoBean userInfoBean) throws Exception {
                ImageUtils.setCirclecrop(mContext, img_avatar, userInfoBean.getPortrait());
                // An empty or null background skips the load, leaving the current image in place.
                // Glide keeps its request on the target view's tag, and the tag is cleared before
                // the load starts.
                if (userInfoBean.getBackground() != null && !userInfoBean.getBackground().equals("")) {
                    porlile_img_n.setTag(null);
                    Glide.with((Context) mContext).load(userInfoBean.getBackground())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.i("ImageLoad", "加载失败 errorMsg:" + (e != null ? e.getMessage() : "null"));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.i("ImageLoad", "成功  Drawable Name:" + resource.getClass().getCanonicalName());
                                    return false;
                                }
                            }).into(porlile_img_n);
                }
                user_name.setText(userInfoBean.getUsername());
                // authType is nullable: null shows the unfilled label, and other values are mapped
                // by getAuthType, for example 1 becomes the senior-student label. Sex 1 shows male
                // and every other value, including 0, shows female.
                tv_shenfen.setText(userInfoBean.getAuthType() != null ? getAuthType(userInfoBean.getAuthType()) : "身份：未填写");

                tv_sex.setText(userInfoBean.getSex() == 1 ? "性别：男" : "性别：女");
                tv_direction.setText(userInfoBean.getDirection() == null ? "方向：未填写" : "方向：" + userInfoBean.getDirection());
                user_number.setText("ID：" + userInfoBean.getNumber());
                tv_guanzhu.setText(String.valueOf(userInfoBean.getFollowCount()));
                // The counter in the fans slot is filled from getGroupbookingCount, and tapping
                // that slot opens MyOrderActivity.
                tv_fensi.setText(String.valueOf(userInfoBean.getGroupbookingCount()));
                tv_collect.setText(String.valueOf(userInfoBean.getCollectCount()));

                //nearby
                App.getInstance().getUser_2().setNearby(userInfoBean.isNearby());

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * The header stretches while pulled and springs back over 500 ms. Its onZoomFinish callback is
     * what triggers a page-1 reload in initListener.
     */
    private void initPullXZoowView() {

        pullZoomView = mView.findViewById(R.id.pzv);

        float sensitive = 1.5f;// 阻尼系数
        int zoomTime = 500;// 头部回弹时间
        boolean isParallax = false;// 头部和内容区域的视差
        boolean isZoomEnable = true;// 放大功能是否可用
        pullZoomView.setIsParallax(isParallax);
        pullZoomView.setIsZoomEnable(isZoomEnable);
        pullZoomView.setSensitive(sensitive);
        pullZoomView.setZoomTime(zoomTime);

    }

    //查询我的帖子
    private void initList() {
        // The request number and page are captured in final locals because the callbacks run
        // later, after listRequest and page may have changed. For example: request #1 for page 1
        // is in flight when another pull issues #2. When #1 answers, 1 != 2, so it is dropped and
        // listLoading stays true until #2 answers.
        final int request = ++listRequest;
        final int requestPage = page;
        listLoading = true;
        DataManager.getInstance().getUserTopic(App.getInstance().getUser_2().getToken().getToken(), App.getInstance().getUser_2().getId(), page, 20).subscribe(new Consumer<UserTopicBean>() {
            @Override
            public void accept(UserTopicBean userTopicBean) throws Exception {
                if (request != listRequest) {
                    return;
                }
                listLoading = false;
                // Page 1 replaces the whole list and later pages append. page is advanced before
                // the request, so a failed request moves the counter back.
                if (requestPage == 1) {
                    mAdapter.setNewDatas(userTopicBean.getList());
                } else {
                    mAdapter.append(userTopicBean.getList());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (request == listRequest) {
                    listLoading = false;
                    // If page 3 fails, page returns to 2, and the next bottom hit asks for page 3
                    // again. A failed page 1 leaves page at 1 and the list as it was.
                    if (requestPage > 1) {
                        page = requestPage - 1;
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The avatar and the edit label both open the same edit screen. Tapping the background
        // opens the confirmation popup instead of going straight to the gallery.
        switch (v.getId()) {
            case R.id.user_avatar:
            case R.id.tv_edit:
                startActivity(new Intent(mContext, EditUserInfoActivity.class));
                break;
            case R.id.porlile_img_n:
                //背景
                BackgroudDialog.showPop(v);
                backgroundAlpha(0.5f);
                break;
            case R.id.ll_guanzhu:
                // The follow list is opened for the current user's own id, with both own_type and
                // type set to 1.
                startActivity(new Intent(mContext, FansActivity.class).putExtra("id", App.getInstance().getUser_2().getId()).putExtra("own_type", 1).putExtra("type", 1));
                break;
            case R.id.ll_fensi:
                startActivity(new Intent(mContext, MyOrderActivity.class));
                break;
            case R.id.ll_collection:
                startActivity(new Intent(mContext, MyCollectActivtiy.class).putExtra("id", App.getInstance().getUser_2().getId()));
                break;
            case R.id.img_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    //删除
    private void delete_topic(UserTopicBean.ListBean bean) {
        // The numeric item type is sent as the string from getType, and the id is sent as a
        // String.
        DataManager.getInstance().topicDelete(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(bean.getId()), getType(bean.getType())).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // The event carries the deleted item's id and a code for its kind: 8 for a post, 9
                // for a question, and 7 for anything else. Every EventBus subscriber receives it.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setId(bean.getId());
                if (bean.getType() == 1) {
                    Log.i("TAG", "标记帖子");
                    messageEvent.setType(8);
                } else if (bean.getType() == 2) {
                    Log.i("TAG", "标记问答");
                    messageEvent.setType(9);
                } else {
                    Log.i("TAG", "标记show");
                    messageEvent.setType(7);
                }
                EventBus.getDefault().post(messageEvent);
                // The row is removed by the index stored at long press, and the whole adapter is
                // then refreshed rather than just the one row.
                mAdapter.getDatas().remove(delete_position);
                mAdapter.notifyDataSetChanged();
                baseDialog.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                baseDialog.dismiss();
            }
        });
    }

    /**
     * Maps 1 to "TOPIC", 2 to "QUESTION" and every other value to "ARTSHOW". Since the delete
     * popup opens only for types 1 to 3, a type-3 item sends "ARTSHOW".
     */
    private String getType(int type) {
        return type == 1 ? "TOPIC" : (type == 2 ? "QUESTION" : "ARTSHOW");
    }


    /**
     * Reloading the profile on every resume, and whenever the fragment is shown again, makes the
     * header pick up changes made on other screens. It also issues a second request on first
     * start, alongside initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initUserInfo();
        }
    }

    /**
     * Changes the alpha of the host activity's whole window: 0.5f dims it behind a popup and 1f
     * restores it. getActivity() must be non-null, so this needs the fragment to be attached.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the gallery request is handled. Only the first selected
        // item is used, matching the single-selection mode set in toPhoto.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调，只上传压缩后的图片
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.get(0).isCompressed()) {
                        upData(selectList.get(0).getCompressPath());
                    }
                    break;
            }
        }
    }


    //阿里云上传图片
    private void upData(String path) {
        // On a successful upload, the path OssManager returns is passed on to be saved on the
        // server. On error only the popup is dismissed, and the background stays unchanged.
        OssManager.getInstance().upload(path, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                upDataBackgroudImage(filePath);
            }

            @Override
            public void onError() {
                BackgroudDialog.dismiss();
            }
        });
    }

    //更新背景图
    private void upDataBackgroudImage(String path) {
        Log.i("TAG", path);
        // The uploaded file's URL, as OssManager hands it back, is sent to the server and loaded below.
        DataManager.getInstance().modifyBackgroudImage(App.getInstance().getUser_2().getToken().getToken(), path).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // A status of 0 is treated as success, and the new image is loaded from the same
                // path that was sent. Any other status keeps the old image, and the popup is
                // dismissed in every case.
                if (apiBean.getStatus() == 0) {
                    porlile_img_n.setTag(null);
                    Glide.with((Context) mContext).load(path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.i("ImageLoad", "加载失败 errorMsg:" + (e != null ? e.getMessage() : "null"));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.i("ImageLoad", "成功  Drawable Name:" + resource.getClass().getCanonicalName());
                                    return false;
                                }
                            }).into(porlile_img_n);
                }
                BackgroudDialog.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BackgroudDialog.dismiss();
            }
        });
    }

    /**
     * Turns the numeric identity into its label: 0 is an art-exam student, 1 is a senior student,
     * 2 is an institution. Any other value, such as 5, falls back to the same "unfilled" label
     * used for a null authType.
     */
    private String getAuthType(int authType) {
        String s;
        switch (authType) {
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
        return s;
    }
}
