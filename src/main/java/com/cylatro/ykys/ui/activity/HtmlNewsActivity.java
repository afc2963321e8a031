/*
 * Shows one news page in a WebView, with a collect toggle and a share board in the title bar.
 * initIntent reads the address, news type, id and optional title. initView sets up the title bar,
 * the WebView and the board. initData loads the page and asks the server whether this news is
 * collected. isNewsCollect is shared by the query, the toggle and the icon. setCollect chooses the
 * delete or add call from it, flips it only on a zero status, and then posts a MessageEvent
 * carrying type, id and the new state on the default EventBus.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 新闻详情（网页），标题栏右侧是收藏和分享
 */
public class HtmlNewsActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private WebView webView;
    private String web_url;
    /**
     * Defaults to 1 when the intent has no news_type; it is used only to fill the MessageEvent.
     */
    private int news_type;
    private String id;
    private String share_title;
    /**
     * Starts false and changes only through the server query or a successful toggle; showCollect
     * keeps the heart icon in step with it.
     */
    private boolean isNewsCollect;
    private ShareAction mShareAction;

    @Override
    protected int getLayout() {
        return R.layout.activity_html;
    }

    @Override
    protected void initIntent() {
        web_url = getIntent().getStringExtra("WebUrl");
        news_type = getIntent().getIntExtra("news_type", 1);
        // 新闻 id 以 String 传入，收藏接口要 int
        id = getIntent().getStringExtra("id");
        // 只有 NewsFragment_1 和收藏页带标题，其余为 null
        share_title = getIntent().getStringExtra("share_title");
        Log.i("TAG", "url:" + web_url);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        titleView.setTitleTv("新闻详情");
        // The heart shows the not-collected image until isCollect's answer arrives.
        titleView.setRightResource(R.mipmap.img_topci_detail_heart_no);
        titleView.setRightImgVisibility(View.VISIBLE);
        titleView.setShareResource(R.mipmap.img_bt_share);
        titleView.setShareVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient());
        // The board is built unconditionally because the share button is always made visible here.
        initShare();
    }

    @Override
    protected void initData() {
        webView.loadUrl(web_url);
        // The collect query runs alongside page loading; the icon changes only if the server
        // answers.
        isCollect();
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
                setCollect();
            }
        });
        titleView.setonShareListener(new TitleView.onShareListener() {
            @Override
            public void share() {
                mShareAction.open();
            }
        });
    }

    /**
     * 打开时向服务器查收藏状态，失败时保持未收藏
     */
    private void isCollect() {
        // The id extra is parsed with Integer.parseInt, so it must hold a decimal integer within
        // int range.
        DataManager.getInstance().news_Iscollect(Integer.parseInt(id), App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        isNewsCollect = aBoolean;
                        showCollect();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 收藏/取消收藏，服务器返回成功后才改图标
     */
    private void setCollect() {
        // The token is read once per tap and used by whichever request is sent below.
        String token = App.getInstance().getUser_2().getToken().getToken();
        Consumer<ApiBean> onResult = new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // Status 0 counts as success. Only then are the flag, the icon and the event
                // updated; any other status leaves all three unchanged and shows the server's
                // message.
                if (apiBean.getStatus() == 0) {
                    // Flipping rather than setting follows the call made. For example, if the flag
                    // is true, delete succeeds, the flag becomes false, and the event carries
                    // type_true false.
                    isNewsCollect = !isNewsCollect;
                    showCollect();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setNews_type(news_type);
                    messageEvent.setId(Integer.parseInt(id));
                    messageEvent.setType_true(isNewsCollect);
                    // Posted after the flag has changed, so subscribers receive the state that
                    // results from this tap.
                    EventBus.getDefault().post(messageEvent);
                } else {
                    showError(apiBean.getMsg());
                }
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showError("网络异常,请稍后重试。");
            }
        };
        // The call is chosen from the state before the flip: collected means delete, otherwise
        // add. Because the flag changes only on success, a second tap before the answer sends the
        // same call again.
        if (isNewsCollect) {
            DataManager.getInstance().deleteNewsCollect(token, Integer.parseInt(id)).subscribe(onResult, onError);
        } else {
            DataManager.getInstance().addNewsCollect(token, Integer.parseInt(id)).subscribe(onResult, onError);
        }
    }

    private void showCollect() {
        titleView.setRightResource(isNewsCollect ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
    }

    private void initShare() {
        mShareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The shared link is a fixed share-page address with this news id
                            // appended as its id parameter; it is not web_url.
                            UMWeb web = new UMWeb("http://news.example/html/share/new_details.html?id=" + id);
                            // Falls back to a fixed title when the intent had no share_title.
                            web.setTitle(share_title == null ? "艺考新闻" : share_title);//标题
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                            web.setThumb(new UMImage(mContext, R.mipmap.img_share_icon));  //缩略图
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media).setCallback(shareListener).share();
                        }
                    }
                });
    }

    /**
     * Same toast-only callback and twelve-platform exclusion as the one in HtmlActivity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            Log.d("TAG", "开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so shares that return through an activity result can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
