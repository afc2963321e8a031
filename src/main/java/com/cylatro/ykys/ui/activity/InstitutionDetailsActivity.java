/*
 * Shows one institution's profile (logo, name, brief, address, banner, teacher and environment
 * carousels, and a paged two-column course grid) and lets the user call, chat, sign up, favourite
 * and share it. The institution id and contact details come from intent extras read in initInject,
 * and every later request and outgoing intent reuses them. initView builds the views and adapters,
 * and initData starts the info and discount requests. Both outcomes of the info request call
 * initList, so the first course page is always asked for after the header content. Pull-up loading
 * advances a shared page counter, and favourite changes are broadcast through EventBus.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.leochuan.ScaleLayoutManager;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.FullyGridLayoutManager;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.ApkBean;
import com.cylatro.ykys.bean.InstitutionClassBean;
import com.cylatro.ykys.bean.InstitutionInfoBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.utils.GlideImageLoader;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UITools;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * initListener dereferences adapter_teacher, adapter_class and environmentAdapter, which initView
 * creates, so initView must run before initListener.
 */
public class InstitutionDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener {


    /**
     * Pixel height reported by UITools.getTopHeight; initView applies it to the top bar.
     */
    private int topHeight = 0;
    private RelativeLayout root_top;
    private RecyclerView recyclerView_teacher;
    private RecyclerView recyclerview_class;
    private View head_view;
    private Banner banner;
    private ImageView img_logo, img_back;//logo，标题栏返回键
    private TextView tv_name, tv_brief, tv_address;//名字，品牌文化，地址
    private RelativeLayout bt_phone;//电话
    private RelativeLayout bt_chat;//聊天
    private TextView bt_sginUp;
    private CommonAdapter<InstitutionInfoBean.TeachersBean> adapter_teacher;
    private CommonAdapter<InstitutionClassBean.ListBean> adapter_class;
    private BaseDialog baseDialog;
    /**
     * Institution id from the launching intent, defaulting to 0 when absent; used by every request
     * here and forwarded to child screens and share links.
     */
    private int id;
    /**
     * Number shown as the call dialog's title and dialled by call(); it is null if the launching
     * intent did not supply it.
     */
    private String phone;
    private RelativeLayout view_msg_bg;
    private TextView tv_discount;
    /**
     * Amount from initMSg, forwarded to the detail screens; it stays 0 until that request
     * succeeds, and for good if it fails.
     */
    private int discount;

    /**
     * One-based course page index: onLoadmore increments it before requesting, and the error path
     * of initList rolls it back.
     */
    private int page = 1;


    private RxPermissions rxPermissions;
    private LinearLayout view_teachers;
    private LinearLayout view_class;
    private LinearLayout view_environment;
    private RecyclerView recyclerview_environment;

    private CommonAdapter<String> environmentAdapter;
    private ImageView img_bottom_delete;
    private HeaderAndFooterWrapper headerAdapter;
    private SpringView springView;
    /**
     * Preview entries built from the environment picture URLs in the same order as
     * environmentAdapter's data, so a tapped adapter position indexes the matching preview image.
     */
    private List<LocalMedia> photoList = new ArrayList<>();
    private int userId;
    private String userName;
    private String userAvatar;
    /**
     * Seeds the heart icon, chooses add or delete in setCollect, and changes only after the server
     * answers with status 0.
     */
    private boolean isInstitutionCollect;
    private ImageView img_heart;
    private ImageView img_share;

    @Override
    protected int getLayout() {
        return R.layout.activity_institution_details;
    }

    @Override
    protected void initInject() {
        // Missing extras fall back to 0, null or false, so a launch without "id" requests
        // institution 0.
        id = getIntent().getIntExtra("id", 0);
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getIntExtra("userId", 0);
        userName = getIntent().getStringExtra("userName");
        userAvatar = getIntent().getStringExtra("userAvatar");
        isInstitutionCollect = getIntent().getBooleanExtra("collect", false);
    }

    @Override
    protected void initView() {
        rxPermissions = new RxPermissions(mContext);

        root_top = findViewById(R.id.root_top);
        topHeight = UITools.getTopHeight(mContext);
        // The cast assumes root_top's parent is a LinearLayout; any other parent type makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);


        springView = findViewById(R.id.springView);
        // Inflated with no parent because HeaderAndFooterWrapper later inserts it as the first row
        // of the course grid; header widgets are therefore looked up on head_view, not on the
        // activity.
        head_view = View.inflate(mContext, R.layout.headview_institution_details, null);
        banner = head_view.findViewById(R.id.banner);
        img_back = findViewById(R.id.img_back);
        bt_phone = findViewById(R.id.bt_phone);
        bt_chat = findViewById(R.id.bt_chat);
        bt_sginUp = findViewById(R.id.bt_sgin_up);
        view_msg_bg = findViewById(R.id.view_msg_bg);
        img_bottom_delete = findViewById(R.id.img_bottom_delete);
        img_share = findViewById(R.id.img_share);
        img_heart = findViewById(R.id.img_heart);
        tv_discount = findViewById(R.id.tv_discount);

        img_logo = head_view.findViewById(R.id.img_logo);
        tv_name = head_view.findViewById(R.id.tv_name);
        tv_brief = head_view.findViewById(R.id.tv_brief);
        tv_address = head_view.findViewById(R.id.tv_address);

        view_teachers = head_view.findViewById(R.id.view_teachers);

        view_class = head_view.findViewById(R.id.view_class);
        view_environment = head_view.findViewById(R.id.view_environment);
        baseDialog = new BaseDialog(mContext);

        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        // Pull-down refresh is off, so only the footer's pull-up load-more fires, which is why
        // onRefresh is left empty.
        springView.setEnableHeader(false);
        // These builders create the adapters and mShareAction that initListener and onClick later
        // use, so they must run before either.
        initTeacher();
        initEnvironment();
        initClass();
        initShare();
    }

    @Override
    protected void initData() {

        // Confirming the dialog through its right button is the only path to call().
        baseDialog.setTitle(phone);

        img_heart.setImageResource(isInstitutionCollect ? R.mipmap.img_heart_white_in : R.mipmap.img_heart_white_no);
        // initInfo and initMSg run independently; the course list is requested from inside
        // initInfo's callbacks, not here.
        initInfo();
        initMSg();



    }

    @Override
    protected void initListener() {
        bt_phone.setOnClickListener(this);
        img_back.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        bt_sginUp.setOnClickListener(this);
        img_bottom_delete.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_heart.setOnClickListener(this);
        tv_brief.setOnClickListener(this);

        adapter_teacher.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the teacher's web page, passing the teacher id, share flag 2 and the
                // current user's token in the query, plus the institution extras; isVisibility is
                // set only on this path, not on the brief link in onClick.
                startActivity(new Intent(mContext,
                        InstitutionHtmlDetailsActivity.class).
                        putExtra("WebUrl","https://portal.example/html/faculty.html?teachers_id="+adapter_teacher.getDatas().get(position).getId()+"&share=2&token="+ App.getInstance().getUser_2().getToken().getToken())
                        .putExtra("id", id)
                        .putExtra("phone", phone)
                        .putExtra("userId", userId)
                        .putExtra("userName", userName)
                        .putExtra("userAvatar", userAvatar)
                        .putExtra("discount", discount)
                        .putExtra("isVisibility", true)
                );
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        adapter_class.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The wrapped grid counts the header as row 0, so position - 1 indexes the course
                // list and position 1 is the first course. Class type 1 opens the course details
                // screen; any other type opens the group-order screen with the course and
                // institution ids.
                if (adapter_class.getDatas().get(position - 1).getClassType() == 1) {
                    startActivity(new Intent(mContext,
                            ClassDetailsActivity.class).putExtra("WebUrl", "http://portal.example/html/share/Institutional_details.html?id=" + id).putExtra("courseId", adapter_class.getDatas().get(position - 1).getId()).putExtra("phone", phone)
                            .putExtra("userId", userId)
                            .putExtra("userName", userName)
                            .putExtra("userAvatar", userAvatar)
                            .putExtra("title", adapter_class.getDatas().get(position - 1).getName()).putExtra("discount", discount));
                } else {
                    startActivity(new Intent(mContext,
                            GroupOrderActivity.class).putExtra("order_id", adapter_class.getDatas().get(position - 1).getId()).putExtra("institution_id", id));
                }
                // Reported for every course tap, whichever screen was opened; the response is
                // ignored.
                checkCourse(adapter_class.getDatas().get(position - 1).getId());


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        environmentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens PictureSelector's full-screen preview at the tapped index over photoList,
                // which initInfo fills in the same order as the adapter data.
                PictureSelector.create(mContext)
                        .themeStyle(R.style.picture_white_style)
                        .openExternalPreview(position, photoList);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                // Every way the dialog closes calls lightOn, undoing the lightOff done before it
                // was shown in onClick.
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                // Only the right button goes on to dial; the left one just closes the dialog.
                call();

            }
        });
        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        //设置上拉加载
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                // The counter rises first, so initList asks for the next page; if that request
                // fails, initList lowers it again.
                page++;
                initList();
            }
        });
    }


    /**
     * Loads the background URLs into the banner with Glide and autoplay, but playback starts only
     * when initList's callback calls banner.start(). initInfo calls initList after this method, so
     * the images are set before playback begins.
     */
    private void initBanner(List<String> mList) {
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        banner.setImages(mList);
    }

    /**
     * 老师列表
     */
    private void initTeacher() {
        recyclerView_teacher = head_view.findViewById(R.id.recyclerview_teacher);
        adapter_teacher = new CommonAdapter<InstitutionInfoBean.TeachersBean>(mContext, R.layout.item_teacher) {
            @Override
            protected void convert(ViewHolder holder, InstitutionInfoBean.TeachersBean teachersBean, int position) {
                ImageView imageView = holder.getView(R.id.image);
                TextView item_techer_type = holder.getView(R.id.item_techer_type);
                TextView item_name = holder.getView(R.id.item_name);
                ImageUtils.setImageUrl(mContext, imageView, teachersBean.getPhoto());
                item_techer_type.setText(teachersBean.getTitle());
                item_name.setText(teachersBean.getName());

            }
        };
        // Carousel layout with 8dp spacing and at most five visible items; the LinearSnapHelper
        // settles each scroll on the nearest item.
        ScaleLayoutManager scaleLayoutManager = new ScaleLayoutManager(this, UIUtils.Dp2px(this, 8));
        scaleLayoutManager.setMaxVisibleItemCount(5);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView_teacher);
        recyclerView_teacher.setAdapter(adapter_teacher);
        recyclerView_teacher.setLayoutManager(scaleLayoutManager);
    }

    /**
     * 环境列表
     */
    private void initEnvironment() {
        recyclerview_environment = head_view.findViewById(R.id.recyclerview_environment);
        environmentAdapter = new CommonAdapter<String>(mContext, R.layout.item_environment) {
            @Override
            protected void convert(ViewHolder holder, String apkBean, int position) {
                ImageView imageView = holder.getView(R.id.image);
                ImageUtils.setImageUrl(mContext, imageView, apkBean);
            }
        };
        // Same carousel set-up as the teacher list.
        ScaleLayoutManager scaleLayoutManager = new ScaleLayoutManager(this, UIUtils.Dp2px(this, 8));
        scaleLayoutManager.setMaxVisibleItemCount(5);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerview_environment);
        recyclerview_environment.setLayoutManager(scaleLayoutManager);
        recyclerview_environment.setAdapter(environmentAdapter);
    }

    /**
     * 课程列表
     */
    private void initClass() {
        // Unlike the two carousels, this RecyclerView lives in the activity layout, and head_view
        // becomes its first row.
        recyclerview_class = findViewById(R.id.recyclerview_class);
        adapter_class = new CommonAdapter<InstitutionClassBean.ListBean>(mContext, R.layout.item_class) {
            @Override
            protected void convert(ViewHolder holder, InstitutionClassBean.ListBean classTypeBean, int position) {
                CardView cardview = holder.getView(R.id.cardview);
                ImageView item_bg = holder.getView(R.id.item_bg);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_price = holder.getView(R.id.item_price);
                TextView item_tv_price = holder.getView(R.id.item_tv_price);
                RelativeLayout item_classType = holder.getView(R.id.item_classType);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Even positions get 10dp on the left and 20dp on the right, odd positions the
                // reverse, both with 15dp below; position 2, for example, yields margins of 10, 0,
                // 20 and 15 dp, converted to pixels.
                if (position % 2 == 0) {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), 0, UIUtils.dip2px(mContext, 20), UIUtils.dip2px(mContext, 15));
                } else {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 20), 0, UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 15));
                }
                cardview.setLayoutParams(layoutParams);
                // item_tv_price shows the group-booking price and item_price the regular course
                // price.
                item_tv_price.setText("¥" + classTypeBean.getGroupbookingPrice());
                // The type badge is hidden for class type 1 and shown for every other type,
                // matching the split made by the click handler.
                item_classType.setVisibility(classTypeBean.getClassType() == 1 ? View.GONE : View.VISIBLE);
                item_content.setText(classTypeBean.getName());
                item_price.setText("课程价格¥" + classTypeBean.getPrice());
                ImageUtils.setImageUrl(mContext, item_bg, classTypeBean.getHeadPicture());

            }


        };
        // Wrapping makes head_view row 0 of the grid and shifts every course position by one,
        // which the course click handler compensates for.
        headerAdapter = new HeaderAndFooterWrapper<>(adapter_class);
        headerAdapter.addHeaderView(head_view);

        // Two columns, vertical scrolling.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        recyclerview_class.setLayoutManager(manager);
        recyclerview_class.setAdapter(headerAdapter);
    }

    private void initInfo() {
        DataManager.getInstance().getInstitutionInfo(id).subscribe(new Consumer<InstitutionInfoBean>() {
            @Override
            public void accept(InstitutionInfoBean institutionInfoBean) throws Exception {
                ImageUtils.setCirclecrop(mContext, img_logo, institutionInfoBean.getLogo());
                tv_name.setText(institutionInfoBean.getName());
                tv_brief.setText(institutionInfoBean.getBrief());
                tv_address.setText(institutionInfoBean.getAddress());

                initBanner(institutionInfoBean.getBackgrounds());

                // An empty teacher list hides the whole teachers section rather than showing an
                // empty carousel; a null list would make the size check throw.
                if (institutionInfoBean.getTeachers().size() > 0) {
                    adapter_teacher.setNewDatas(institutionInfoBean.getTeachers());
                } else {
                    view_teachers.setVisibility(View.GONE);
                }

                // Likewise, an empty picture list hides the environment section.
                if (institutionInfoBean.getPictures().size() > 0) {
                    environmentAdapter.setNewDatas(institutionInfoBean.getPictures());
                } else {
                    view_environment.setVisibility(View.GONE);
                }

                // Both callbacks of this request call initList, so the grid and the banner start
                // follow the header content whether or not the info arrived.
                initList();
                // photoList is filled only here, and initInfo is called only from initData, so it
                // holds one entry per picture.
                for (String url : institutionInfoBean.getPictures()) {
                    LocalMedia bean = new LocalMedia();
                    // Concatenating with "" turns a null URL into the text "null" instead of a
                    // null path.
                    bean.setPath("" + url);
                    photoList.add(bean);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the header keeps its layout defaults, but courses are still
                // requested.
                initList();
            }
        });

    }

    private void initMSg() {
        // A failed request is ignored, so the discount line keeps its layout text and discount
        // stays 0.
        DataManager.getInstance().get_discount(String.valueOf(id)).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                discount=integer;
                // An amount of 50, for example, reads as a reduction of 50 yuan for signing up,
                // with group courses excluded.
                tv_discount.setText("报名机构立减" + integer + "元（拼团课程不参与此活动）");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    private void initList() {

        // Requests six courses per page for this institution at the current page.
        DataManager.getInstance().curriculum(id, page, 6).subscribe(new Consumer<InstitutionClassBean>() {
            @Override
            public void accept(InstitutionClassBean institutionClassBeen) throws Exception {
                // Page 1 replaces the course data and also prepares the header: both carousels
                // jump to their second item and the banner starts. Later pages only append.
                if (page == 1) {
                    recyclerview_environment.scrollToPosition(1);

                    recyclerView_teacher.scrollToPosition(1);
                    adapter_class.setNewDatas(institutionClassBeen.getList());
                    banner.start();
                    headerAdapter.notifyDataSetChanged();
                    // Ends the footer's loading state so the next pull-up can trigger again.
                    springView.onFinishFreshAndLoad();
                } else {
                    adapter_class.append(institutionClassBeen.getList());
                    headerAdapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();
                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Undoes onLoadmore's increment so the same page is asked for again. If page 2
                // fails, page returns to 1 and the next pull asks for 2; a failed page 1 stays 1.
                if (page > 1) page--;
                // The header set-up of the page-1 branch also runs on failure, so the carousels
                // and banner start even when no course data arrives.
                recyclerview_environment.scrollToPosition(1);
                recyclerView_teacher.scrollToPosition(1);
                banner.start();
                headerAdapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each id here belongs to a view registered in
        // initListener.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                // mShareAction is built in initShare, which initView calls, so it exists before
                // any click.
                mShareAction.open();
                break;
            case R.id.img_heart:
                // Passing the current state makes setCollect send a delete when the institution is
                // already favourited and an add otherwise.
                setCollect(isInstitutionCollect, App.getInstance().getUser_2().getToken().getToken(), String.valueOf(id));
                break;
            case R.id.bt_phone:
                // Pairs with the lightOn calls in the dialog's close handlers.
                lightOff();
                baseDialog.showPop(v);
                break;
            case R.id.bt_chat:
              toChat();
                break;
            case R.id.bt_sgin_up:
                // SignUpActivity receives the id as a String, whereas the other screens get the
                // int.
                startActivity(new Intent(mContext, SignUpActivity.class).putExtra("id", String.valueOf(id)));
                break;
            case R.id.img_bottom_delete:
                // Hides the discount message bar for the rest of this screen's life.
                view_msg_bg.setVisibility(View.GONE);
                break;
            case R.id.tv_brief:
                // Opens the institution introduction page with share flag 1 and the same
                // institution extras as the teacher link, minus isVisibility.
                startActivity(new Intent(mContext,
                        InstitutionHtmlDetailsActivity.class).
                        putExtra("WebUrl","http://portal.example/html/Institutional_Introduction.html?id="+String.valueOf(id)+"&share=1")
                        .putExtra("id", id)
                        .putExtra("phone", phone)
                        .putExtra("userId", userId)
                        .putExtra("userName", userName)
                        .putExtra("userAvatar", userAvatar)
                        .putExtra("discount", discount));
                break;
        }
    }

    /**
     * Saves the institution user's avatar and nickname as a chat contact, updating the existing
     * EaseUser or creating one keyed by the userId string, then opens ChatActivity with that same
     * string and records a type 2 consultation.
     */
    private void toChat() {
        EaseUser easeUser = EaseUserUtils.getUserInfo(String.valueOf(userId));
        if (easeUser != null) {
            easeUser.setAvatar(userAvatar);
            easeUser.setNickname(userName);
            DemoHelper.getInstance().saveContact(easeUser);
        } else {
            EaseUser user = new EaseUser(String.valueOf(userId));
            user.setAvatar(userAvatar);
            user.setNickname(userName);
            DemoHelper.getInstance().saveContact(user);
        }
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        startActivity(intent);
        consult(2);
    }

    /**
     * Requests CALL_PHONE through RxPermissions and, once it is granted, dials phone directly with
     * ACTION_CALL; a denial shows a toast, and errors are ignored.
     */
    private void call() {

        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            // Checks the grant again right before starting the intent, since
                            // ACTION_CALL throws SecurityException without CALL_PHONE.
                            if (ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.CALL_PHONE) ==
                                    PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                                // Type 1 is recorded only when the call intent actually starts.
                                consult(1);
                            }

                        } else {
                            ToastManage.s(mContext, getString(R.string.picture_call_phone));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports a contact attempt for this institution under the user's token: type 1 follows a
     * phone call and type 2 a chat. The result and any error are ignored.
     */
    private void consult(int type) {
        DataManager.getInstance().consult(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(id), type).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * The parameter id is the course id and shadows the institution field; the result and any
     * error are ignored.
     */
    private void checkCourse(int id) {
        DataManager.getInstance().checkCourse(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(id)).subscribe(new Consumer<ApkBean>() {
            @Override
            public void accept(ApkBean apkBean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    /**
     * Sends a delete when isCollect is true and an add otherwise. On status 0 the flag flips, the
     * heart icon follows it, and a type 1 MessageEvent carrying the institution id and the new
     * state is posted on EventBus. Any other status, or an error, leaves everything unchanged.
     * Here id is the String form of the field and is parsed back to int.
     */
    private void setCollect(boolean isCollect, String token, String id) {
        if (isCollect) {
            DataManager.getInstance().deleteInstitutionCollect(token, Integer.parseInt(id)).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    if (apiBean.getStatus() == 0) {
                        isInstitutionCollect = false;
                        // The flag was just set false, so this picks the empty heart.
                        img_heart.setImageResource(isInstitutionCollect ? R.mipmap.img_heart_white_in : R.mipmap.img_heart_white_no);
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(1);
                        messageEvent.setId(Integer.parseInt(id));
                        messageEvent.setType_true(isInstitutionCollect);
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        } else {
            DataManager.getInstance().addInstitutionCollect(token, Integer.parseInt(id)).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    if (apiBean.getStatus() == 0) {
                        isInstitutionCollect = true;
                        // The flag was just set true, so this picks the filled heart.
                        img_heart.setImageResource(isInstitutionCollect ? R.mipmap.img_heart_white_in : R.mipmap.img_heart_white_no);
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(1);
                        messageEvent.setId(Integer.parseInt(id));
                        messageEvent.setType_true(isInstitutionCollect);
                        EventBus.getDefault().post(messageEvent);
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
     * Share board built once in initShare and opened from the share button.
     */
    private ShareAction mShareAction;

    private void initShare() {
        // Offers five share targets; the callback decides what a tap on the board does.
        mShareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Entries labelled for copying text or copying a link only show a toast;
                        // any other entry shares the institution's web page to the chosen
                        // platform.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The link carries the institution id, the title is userName from the
                            // launching intent, the description names the logged-in user, and the
                            // thumbnail is a bundled image.
                            UMWeb web = new UMWeb("http://portal.example/html/share/Institutional_details.html?id=" + id);
                            web.setTitle(userName);//标题
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                            web.setThumb(new UMImage(mContext, R.mipmap.img_share_icon));
                            // A fresh ShareAction targets only the tapped platform, and
                            // shareListener reports the outcome.
                            new ShareAction(mContext)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener).share();
                        }
                    }
                });

    }

    /**
     * onStart only logs; onResult and onError toast only for platforms outside the excluded set,
     * while onCancel toasts for every platform.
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
            // No success toast is shown for the platforms listed in this condition.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS     //短信
                    && platform != SHARE_MEDIA.EMAIL                            //邮件
                    && platform != SHARE_MEDIA.FLICKR                           //FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE                       //Foursquare
                    && platform != SHARE_MEDIA.TUMBLR                           //tumblr
                    && platform != SHARE_MEDIA.POCKET                           //pocket
                    && platform != SHARE_MEDIA.PINTEREST                        //Pinterest
                    && platform != SHARE_MEDIA.INSTAGRAM                        //Instagram 图片分享
                    && platform != SHARE_MEDIA.GOOGLEPLUS                       //google+ 谷歌
                    && platform != SHARE_MEDIA.YNOTE                            //有道云笔记
                    && platform != SHARE_MEDIA.EVERNOTE) {                      //evernote（印象笔记）
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same exclusion list suppresses the failure toast.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS     //短信
                    && platform != SHARE_MEDIA.EMAIL                            //邮件
                    && platform != SHARE_MEDIA.FLICKR                           //FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE                       //Foursquare
                    && platform != SHARE_MEDIA.TUMBLR                           //tumblr
                    && platform != SHARE_MEDIA.POCKET                           //pocket
                    && platform != SHARE_MEDIA.PINTEREST                        //Pinterest
                    && platform != SHARE_MEDIA.INSTAGRAM                        //Instagram 图片分享
                    && platform != SHARE_MEDIA.GOOGLEPLUS                       //google+ 谷歌
                    && platform != SHARE_MEDIA.YNOTE                            //有道云笔记
                    && platform != SHARE_MEDIA.EVERNOTE) {                      //evernote（印象笔记）
                Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel has no exclusion list, so every platform gets this toast.
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so shares that round-trip through another app can report
        // back to shareListener.
        UMShareAPI.get(InstitutionDetailsActivity.this).onActivityResult(requestCode, resultCode, data);

    }


}
