/*
 * Course page: intent extras supply the URL, course id, phone number, chat contact, title and
 * discount. initData loads the URL in a WebView and fetches course info, which fills
 * mClassDetailsBean and switches the price text and button label between a normal course and a
 * group-buy. The bottom bar opens a chat, confirms and places a phone call after a permission
 * check, or routes sign-up by class type. Chat and call both record a consultation using the
 * institution id from the loaded course info.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.ClassDetailsBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.utils.UITools;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 课程详情：网页 + 课程信息（getCourseInfo），底部咨询、电话和报名（普通课程进预约报名，拼团课程进拼团）。
 */
public class ClassDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private String web_url;
    private int courseId;
    private String phone;
    private int userId;
    private String userName, userAvatar;
    private String title;
    private int discount;

    private RelativeLayout root_top;
    private WebView webView;
    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_discount;
    private RelativeLayout view_msg_bg;
    private ImageView img_bottom_delete;
    private RelativeLayout bt_chat, bt_phone;
    private TextView bt_sgin_up;
    private BaseDialog baseDialog;
    private RxPermissions rxPermissions;
    /**
     * 课程信息，加载完成前为 null；报名按钮和咨询记录要用其中的机构 id。
     */
    private ClassDetailsBean mClassDetailsBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_class_details;
    }

    @Override
    protected void initIntent() {
        web_url = getIntent().getStringExtra("WebUrl");
        // A missing extra gives 0, and course info is still requested for that id.
        courseId = getIntent().getIntExtra("courseId", 0);
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getIntExtra("userId", 0);
        userName = getIntent().getStringExtra("userName");
        userAvatar = getIntent().getStringExtra("userAvatar");
        title = getIntent().getStringExtra("title");
        discount = getIntent().getIntExtra("discount", 0);
    }

    @Override
    protected void initView() {
        rxPermissions = new RxPermissions(mContext);
        root_top = findViewById(R.id.root_top);
        // The cast requires root_top's parent to be a LinearLayout, or a ClassCastException is
        // thrown here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = UITools.getTopHeight(mContext);
        root_top.setLayoutParams(layoutParams);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        // Each load goes to the network rather than the cache. JavaScript is on so the page's
        // scripts run.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_discount = findViewById(R.id.tv_discount);
        view_msg_bg = findViewById(R.id.view_msg_bg);
        img_bottom_delete = findViewById(R.id.img_bottom_delete);
        bt_chat = findViewById(R.id.bt_chat);
        bt_phone = findViewById(R.id.bt_phone);
        bt_sgin_up = findViewById(R.id.bt_sgin_up);
        baseDialog = new BaseDialog(mContext);
    }

    @Override
    protected void initData() {
        tv_title.setText(title);
        // The dialog shows the phone number as its title, and its right button places the call.
        baseDialog.setTitle(phone);
        // A missing discount extra shows as 0.
        tv_discount.setText("报名机构立减" + discount + "元");
        Log.i("TAG", "url:" + web_url);
        webView.loadUrl(web_url);
        // The request is asynchronous. Until it returns, the title comes from the intent and
        // sign-up only shows a loading toast.
        initInfo();
    }

    private void initInfo() {
        DataManager.getInstance().getCourseInfo(courseId)
                .subscribe(new Consumer<ClassDetailsBean>() {
                    @Override
                    public void accept(ClassDetailsBean classDetailsBean) throws Exception {
                        mClassDetailsBean = classDetailsBean;
                        // The server's course name replaces the title passed in the intent.
                        tv_title.setText(classDetailsBean.getName());
                        // The label, the price shown and the sign-up route in onClick all use
                        // classType 1 to mean a normal course, so they must change together.
                        if (classDetailsBean.getClassType() == 1) {
                            tv_price.setText("课程价格¥" + classDetailsBean.getPrice());
                            bt_sgin_up.setText("预约报名");
                        } else {
                            tv_price.setText("拼团价¥" + classDetailsBean.getGroupbookingPrice());
                            bt_sgin_up.setText("参与拼团");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure mClassDetailsBean stays null, so sign-up keeps showing the
                        // loading toast and consult records nothing.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(this);
        img_bottom_delete.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        bt_phone.setOnClickListener(this);
        bt_sgin_up.setOnClickListener(this);

        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                // lightOn here and in the dismiss listener undoes the lightOff done on the phone
                // click, whichever way the dialog closes.
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                // The dialog is dismissed before the permission request and dialer start.
                call();
            }
        });
        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_bottom_delete:
                // Hides the message banner, and nothing in this class shows it again.
                view_msg_bg.setVisibility(View.GONE);
                break;
            case R.id.bt_phone:
                lightOff();
                baseDialog.showPop(v);
                break;
            case R.id.bt_chat:
                toChat();
                break;
            case R.id.bt_sgin_up:
                // 与机构详情页点课程一致：普通课程（classType 1）预约报名，其他进拼团
                if (mClassDetailsBean == null) {
                    Toast.makeText(mContext, "课程信息加载中", Toast.LENGTH_SHORT).show();
                } else if (mClassDetailsBean.getClassType() == 1) {
                    // SignUpActivity gets the institution id as a String under "id".
                    // GroupOrderActivity gets the course id as an int under "order_id", plus the
                    // institution id, and the receivers must read the same keys and types.
                    startActivity(new Intent(mContext, SignUpActivity.class).putExtra("id", String.valueOf(mClassDetailsBean.getInstitutionId())));
                } else {
                    startActivity(new Intent(mContext, GroupOrderActivity.class).putExtra("order_id", courseId).putExtra("institution_id", mClassDetailsBean.getInstitutionId()));
                }
                break;
        }
    }

    private void toChat() {
        // A known contact is updated and an unknown one is created. Either way the nickname and
        // avatar from the intent are saved before the chat opens, so it shows them.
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
        // Recorded as soon as the chat screen is started, with type 2.
        consult(2);
    }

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
                            intent.setData(Uri.parse("tel:" + phone));
                            // ACTION_CALL needs CALL_PHONE, and this re-check sits right before
                            // starting the call, so consult(1) runs only when the call intent was
                            // actually started.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                                consult(1);
                            }
                        } else {
                            // A refusal only shows a toast, and no consultation is recorded.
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
     * 记录咨询（1 电话，2 聊天）；机构 id 来自课程信息，未加载时不记录。
     */
    private void consult(int type) {
        if (mClassDetailsBean == null) {
            return;
        }
        // Both the result and any error are ignored, so a failed record has no effect on the
        // screen.
        DataManager.getInstance().consult(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(mClassDetailsBean.getInstitutionId()), type)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
