/*
 * Loads one page into a WebView, with the address and title taken from the intent, and wires a
 * share board only when a share address is given. initView reads title and share_url, so it relies
 * on initIntent having filled them first; initData then loads web_url. Tapping the share icon
 * opens the board. Picking a platform builds a web share from share_url and title, and the outcome
 * comes back through shareListener and onActivityResult.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

/**
 * 网页（轮播图、用户协议、隐私政策）。带 share_url 时标题栏显示分享按钮，分享的就是这个地址。
 */
public class HtmlActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private WebView webView;
    private String web_url;
    private String title;
    private String share_url;
    /**
     * Stays null when share_url is empty; the share listener checks for null before opening it.
     */
    private ShareAction mShareAction;

    @Override
    protected int getLayout() {
        return R.layout.activity_html;
    }

    @Override
    protected void initIntent() {
        web_url = getIntent().getStringExtra("WebUrl");
        title = getIntent().getStringExtra("title_tv");
        share_url = getIntent().getStringExtra("share_url");
        Log.i("TAG", "url:" + web_url);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        titleView.setTitleTv(title);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the loaded pages. Both pinch zoom and the built-in zoom
        // controls are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // 页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        // 只有轮播图带分享地址，协议页没有分享按钮
        if (!TextUtils.isEmpty(share_url)) {
            titleView.setShareResource(R.mipmap.img_bt_share);
            titleView.setShareVisibility(View.VISIBLE);
            // The board is built once here and opened later from the title bar's share listener.
            initShare();
        }
    }

    @Override
    protected void initData() {
        webView.loadUrl(web_url);
    }

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightText() {

            }

            @Override
            public void rightImg() {

            }
        });
        // Registered even when there is no share address; the null check makes a tap do nothing in
        // that case.
        titleView.setonShareListener(new TitleView.onShareListener() {
            @Override
            public void share() {
                if (mShareAction != null) {
                    mShareAction.open();
                }
            }
        });
    }

    private void initShare() {
        // The board lists five platforms. Its click callback handles two buttons by their label
        // text and builds the actual share for every other pick.
        mShareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // mShowWord is compared with fixed strings, so these two branches fire
                        // only on an exact label match. Any other pick falls through to the share
                        // branch.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            UMWeb web = new UMWeb(share_url);
                            web.setTitle(title);//标题
                            // The user name is read from App.getInstance().getUser_2() at click
                            // time, not when the board is built.
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                            web.setThumb(new UMImage(mContext, R.mipmap.img_share_icon));  //缩略图
                            // A second ShareAction, separate from the board, sends the built web
                            // media straight to the chosen platform and reports to shareListener.
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media).setCallback(shareListener).share();
                        }
                    }
                });
    }

    /**
     * Callback for every share sent from this page; it only shows toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            Log.d("TAG", "开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success toasts are skipped for the twelve platforms in this chain; every other
            // platform gets one.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same twelve-platform exclusion as onResult, so failures on those platforms
            // produce no message.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation has no exclusion list and always shows a toast.
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to UMShareAPI so the sharing library can complete shares
        // that come back through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
