/*
 * Shows script pages in a WebView and keeps the title bar in step with the page being loaded.
 * showPage runs for the first address and again from onPageStarted on each navigation, pulling out
 * a numeric id query parameter. With no id, the right-hand text opens CreatGaoJianActivity; with
 * an id, the heart replaces the text and isCollect fetches the collect state. id, isTaiciCollect
 * and isCollectFailed are shared state. Each network callback compares its captured pageId with
 * the current id, so late answers for a page already left are dropped.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

/**
 * 台词稿件（网页）。调用方只传 WebUrl：稿件列表页（带 token）或稿件详情页（带 id）。
 * 当前页面网址带数字 id 时标题栏右侧显示收藏；页面内跳到别的稿件时跟着换。列表页右侧为投稿。
 */
public class HtmlTaiciActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private WebView webView;
    private String web_url;
    /**
     * 当前页面的稿件 id，取自网址的 id 参数；列表页为 null。查收藏用 int，收藏/取消用 String
     */
    private String id;
    /**
     * Reset to false on every id change, before the server answers.
     */
    private boolean isTaiciCollect;
    /**
     * 当前稿件的收藏状态是否查询失败
     */
    private boolean isCollectFailed;

    @Override
    protected int getLayout() {
        return R.layout.activity_html;
    }

    @Override
    protected void initIntent() {
        web_url = getIntent().getStringExtra("WebUrl");
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        titleView.setTitleTv("台词稿件");
        titleView.setRightResource(R.mipmap.img_topci_detail_heart_no);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setRightTv("投稿");
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showPage(url);
            }
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(web_url);
        // When onPageStarted later reports the same address, the id is unchanged and that call
        // returns early.
        showPage(web_url);
    }

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightImg() {
                setCollect();
            }

            @Override
            public void rightText() {
                startActivity(new Intent(mContext, CreatGaoJianActivity.class));
            }
        });
    }

    /**
     * 按页面网址取稿件 id；id 变了才重新查收藏状态
     */
    private void showPage(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs have no query parameters, so they count as having no id. For example, an
        // address ending in ?id=42 gives 42, while ?id=abc or a missing id gives null.
        String pageId = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        if (TextUtils.isEmpty(pageId) || !TextUtils.isDigitsOnly(pageId)) {
            pageId = null;
        }
        // TextUtils.equals treats two nulls as equal. Moving between list pages therefore changes
        // nothing, and reloading the same script sends no new query.
        if (TextUtils.equals(pageId, id)) {
            return;
        }
        id = pageId;
        // State is cleared before the query so the heart never shows the previous script's value.
        isTaiciCollect = false;
        isCollectFailed = false;
        showCollect();
        titleView.setRightImgVisibility(id == null ? View.GONE : View.VISIBLE);
        titleView.setRightTvVisibility(id == null ? View.VISIBLE : View.GONE);
        if (id != null) {
            isCollect(id);
        }
    }

    private void isCollect(final String pageId) {
        // pageId has passed the digits-only check, so parseInt succeeds for any value within int
        // range.
        DataManager.getInstance().isCollect(App.getInstance().getUser_2().getToken().getToken(), Integer.parseInt(pageId))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // 回来时页面可能已换成别的稿件
                        if (pageId.equals(id)) {
                            isTaiciCollect = aBoolean;
                            isCollectFailed = false;
                            showCollect();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure marks only the page still being shown; the next heart tap then
                        // retries the query instead of toggling.
                        if (pageId.equals(id)) {
                            isCollectFailed = true;
                            showError("网络异常,请稍后重试。");
                        }
                    }
                });
    }

    /**
     * 收藏/取消收藏，服务器返回成功后才改图标
     */
    private void setCollect() {
        if (id == null) {
            return;
        }
        // When the state is unknown after a failed query, a tap re-queries instead of guessing
        // between add and delete.
        if (isCollectFailed) {
            isCollect(id);
            return;
        }
        // Captured so the success callback can tell whether the user has since moved to another
        // script.
        final String pageId = id;
        Consumer<ApiBean> onResult = new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                if (apiBean.getStatus() == 0) {
                    // A success for a script already left changes nothing here; returning to that
                    // script re-queries through showPage.
                    if (pageId.equals(id)) {
                        isTaiciCollect = !isTaiciCollect;
                        showCollect();
                    }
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
        String token = App.getInstance().getUser_2().getToken().getToken();
        if (isTaiciCollect) {
            DataManager.getInstance().deleteTaiciCollect(token, pageId).subscribe(onResult, onError);
        } else {
            DataManager.getInstance().addTaiciCollect(token, pageId).subscribe(onResult, onError);
        }
    }

    private void showCollect() {
        titleView.setRightResource(isTaiciCollect ? R.mipmap.img_heart_blue : R.mipmap.img_topci_detail_heart_no);
    }
}
