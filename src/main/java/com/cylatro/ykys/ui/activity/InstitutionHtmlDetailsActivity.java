/*
 * Shows an institution's web page in a WebView above a bottom bar for signing up, chatting and
 * phoning, with a share board in the top bar. initIntent copies the Intent extras into fields,
 * initView builds the views, the phone dialog and the share board, and initData then uses those
 * fields to fill the dialog title, load the page and set the discount text. Phoning goes through
 * the confirm dialog, a runtime CALL_PHONE request and then the dialer. Chat saves the contact
 * locally before it opens the chat screen. After a call starts or a chat opens, consult reports it
 * to the server as type 1 or type 2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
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
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.utils.UITools;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class InstitutionHtmlDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private String web_url;
    private WebView webView;
    private ImageView img_back;
    private RelativeLayout root_top, root_top2;
    private ImageView img_share;
    private TextView tv_discount;
    private RelativeLayout view_msg_bg;
    private ImageView img_bottom_delete;
    private TextView bt_sgin_up;
    /**
     * id is the institution id, sent as a string to sign-up, the share link and consult; discount
     * is a whole amount shown in the bottom label.
     */
    private int id, discount;
    private boolean isVisibility = false;
    private RelativeLayout bt_chat, bt_phone;
    private String phone;
    /**
     * Height in pixels of the top spacer, taken from UITools in initView.
     */
    private int topHeight = 0;
    private RxPermissions rxPermissions;
    /**
     * Chat peer id, 0 when the extra is absent; it is turned into a string wherever it is used.
     */
    private int userId;
    private String userName, userAvatar;
    /**
     * Confirm dialog for phoning; its title is the phone number and its right button dials.
     */
    private BaseDialog baseDialog;
    /**
     * Share board built once in initShare and opened by the share icon.
     */
    private ShareAction mShareAction;

    @Override
    protected int getLayout() {
        return R.layout.activity_institution_html_details;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        web_url = getIntent().getStringExtra("WebUrl");
        id = getIntent().getIntExtra("id", 0);
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getIntExtra("userId", 0);
        // The fallback is the field's own value, which is 0 as declared, so a missing extra gives
        // a zero discount.
        discount = getIntent().getIntExtra("discount", discount);
        userName = getIntent().getStringExtra("userName");
        userAvatar = getIntent().getStringExtra("userAvatar");
        isVisibility = getIntent().getBooleanExtra("isVisibility", false);
        Log.i("TAG", "url:" + web_url);
    }


    @Override
    protected void initView() {
        // Created here so that call() can later request CALL_PHONE through it.
        rxPermissions = new RxPermissions(mContext);
        root_top = findViewById(R.id.root_top);
        root_top2 = findViewById(R.id.root_top2);
        topHeight = UITools.getTopHeight(mContext);
        // The cast needs root_top to sit in a LinearLayout; the params object gets the new height
        // and is then set on root_top2, so both views share one params instance.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top2.setLayoutParams(layoutParams);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        // With no cache each load fetches the page again, and JavaScript is enabled so the page's
        // scripts run.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        tv_discount = findViewById(R.id.tv_discount);
        view_msg_bg = findViewById(R.id.view_msg_bg);
        img_bottom_delete = findViewById(R.id.img_bottom_delete);
        bt_sgin_up = findViewById(R.id.bt_sgin_up);
        bt_chat = findViewById(R.id.bt_chat);
        bt_phone = findViewById(R.id.bt_phone);
        // Created in initView because initData sets its title and initListener attaches its
        // buttons.
        baseDialog = new BaseDialog(mContext);

        Log.i("TAG", web_url);

        // The share board must exist before the share icon can be clicked, since onClick calls
        // mShareAction.open() directly.
        initShare();
    }

    @Override
    protected void initData() {
        baseDialog.setTitle(phone);
        webView.loadUrl(web_url);
        // With a discount of 200 the label reads "报名机构立减200元".
        tv_discount.setText("报名机构立减" + String.valueOf(discount) + "元");
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_bottom_delete.setOnClickListener(this);
        bt_sgin_up.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        bt_phone.setOnClickListener(this);

        // Both buttons call lightOn to undo the lightOff done when the dialog opened, then dismiss
        // it; only the right button goes on to dial.
        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                call();
            }
        });
    }

    /**
     * Asks for CALL_PHONE; once it is granted it starts an ACTION_CALL on a "tel:" URI made from
     * phone, and if it is refused it shows a toast.
     */
    private void call() {
        rxPermissions
                .request(Manifest.permission.CALL_PHONE)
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
                            // Android requires this explicit permission check before ACTION_CALL;
                            // consult(1) runs only after the dialer has started.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                                consult(1);
                            }
                        } else {
                            // A refusal only shows a toast and nothing is sent to the server.
                            ToastManage.s(mContext, getString(R.string.picture_call_phone));
                        }
                    }

                    // Errors from the permission request are ignored.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                mShareAction.open();
                break;
            case R.id.bt_phone:
                // lightOff comes before the popup is shown, and each dialog button later restores
                // the light with lightOn.
                lightOff();
                baseDialog.showPop(v);
                break;
            case R.id.bt_chat:
                toChat();
                break;
            case R.id.bt_sgin_up:
                // The sign-up screen gets the institution id as a string, not an int.
                startActivity(new Intent(mContext, SignUpActivity.class).putExtra("id", String.valueOf(id)));
                break;

            case R.id.img_bottom_delete:
                // This only hides the message bar, and nothing brings it back on this screen.
                view_msg_bg.setVisibility(View.GONE);
                break;
        }
    }

    private void initShare() {

        // The board offers five platforms; a tap on an entry goes to the callback below rather
        // than sharing at once.
        mShareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Entries labelled with either copy label only show a toast; any other
                        // entry builds and sends a web share to the tapped platform.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The shared link carries the institution id as a query parameter, and
                            // its title is the peer's userName.
                            UMWeb web = new UMWeb("http://app.example/html/share/Institutional_details.html?id=" + id);
                            web.setTitle(userName);
                            // The description names the logged-in user, taken from App's current
                            // user.
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");
                            web.setThumb(new UMImage(mContext, R.mipmap.img_share_icon));
                            // A new ShareAction is used per share, and its outcome is reported to
                            // shareListener.
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media).setCallback(shareListener).share();
                        }
                    }
                });

    }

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
            // The success toast is skipped for the twelve listed platforms and shown for all
            // others.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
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
            // Failures on the same twelve platforms get no toast either.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The cancel toast shows for every platform.
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Both branches write the avatar and nickname from this screen's extras before saving, so a
     * stored contact is overwritten and a missing one is created; the chat then opens with userId
     * as a string.
     */
    private void toChat() {
        EaseUser easeUser = EaseUserUtils.getUserInfo(String.valueOf(userId));
        if (easeUser != null) {
            easeUser.setAvatar(userAvatar);
            easeUser.setNickname(userName);
            DemoHelper.getInstance().saveContact(easeUser);
        } else {
            EaseUser easeUser1 = new EaseUser(String.valueOf(userId));
            easeUser1.setAvatar(userAvatar);
            easeUser1.setNickname(userName);
            DemoHelper.getInstance().saveContact(easeUser1);
        }

        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        startActivity(intent);
        // The consult is reported after the chat screen has been started.
        consult(2);
    }

    /**
     * Reports a consult of the given type for this institution with the current user's token; both
     * success and failure are ignored, so any error passes silently.
     */
    private void consult(int type) {
        DataManager.getInstance().consult(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(id), type)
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that platform apps it started can report
        // back to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
