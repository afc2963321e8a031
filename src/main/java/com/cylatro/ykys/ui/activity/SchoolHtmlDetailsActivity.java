/*
 * Shows a school's web page in a WebView under a custom top bar that has a share button. Intent
 * extras supply the page URL, school id, logo and title. initView sizes the bar, configures the
 * WebView and builds the share board, and initData sets the title and loads the URL. Picking a
 * platform on the board builds a share link from the id and shares it, with results reported
 * through shareListener. onActivityResult forwards results to UMShareAPI so that platform flows
 * can finish.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.cylatro.ykys.utils.UITools;

/**
 * 院校网页详情（简介、简章、招生计划）：显示 WebUrl，分享的是 id 对应的院校。
 */
public class SchoolHtmlDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener {
    /**
     * Each of the four extras is null when the caller omits it. The id becomes part of the share
     * link, and the logo and title feed the share card.
     */
    private String web_url;
    private String id;
    private String share_logo;
    private String share_title;
    private WebView webView;
    private RelativeLayout root_top;
    private ImageView img_back;
    private ImageView img_share;
    private TextView tv_title;
    /**
     * Built once in initView and reopened on every tap of img_share.
     */
    private ShareAction mShareAction;

    @Override
    protected int getLayout() {
        return R.layout.activity_school_html_details;
    }

    @Override
    protected void initIntent() {
        web_url = getIntent().getStringExtra("WebUrl");
        id = getIntent().getStringExtra("id");
        share_logo = getIntent().getStringExtra("share_logo");
        share_title = getIntent().getStringExtra("share_title");
    }

    @Override
    protected void initView() {
        root_top = findViewById(R.id.root_top);
        // The cast requires root_top's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        // The bar's height is replaced with the value from UITools.getTopHeight before layout.
        layoutParams.height = UITools.getTopHeight(mContext);
        root_top.setLayoutParams(layoutParams);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load go to the network rather than use a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Must come before initListener so that mShareAction exists by the time img_share can be
        // tapped.
        initShare();
    }

    @Override
    protected void initData() {
        // The same share_title is used for the bar text and for the shared link's title.
        tv_title.setText(share_title);
        Log.i("TAG", "url:" + web_url);
        webView.loadUrl(web_url);
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                // Opens the board listing the five platforms set in initShare.
                mShareAction.open();
                break;
        }
    }

    private void initShare() {
        mShareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Choices are told apart by their display label. The two copy labels only
                        // toast, and every other choice goes on to share.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // 与院校详情页分享同一所院校
                            UMWeb web = new UMWeb("http://school.example/html/share/school_details.html?id=" + id);
                            web.setTitle(share_title);//标题
                            // The description names the current user from App, so a user must be
                            // present when sharing.
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                            web.setThumb(new UMImage(mContext, share_logo));  //缩略图
                            // A new ShareAction is built for each share, separate from the board,
                            // and shareListener is its callback.
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("TAG", "开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success is toasted for every platform except those listed. The text begins with the
            // platform's string form.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult, so failures on those platforms are also
            // silent.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is toasted for every platform, with no exclusion list.
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed so that share flows returning through an activity result can reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
