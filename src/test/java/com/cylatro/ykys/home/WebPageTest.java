/*
 * Opens HtmlActivity in two ways. From the registration screen, the agreement and privacy links
 * load their pages with no share button. From the first home banner, the page loads the banner's
 * target address with the user's token added, and sharing to the first target ends in the expected
 * failure toast. The `open` helper checks the target class, the title and the loaded address for
 * both paths.
 */
package com.cylatro.ykys.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.fragment.RecommendFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cylatro.ykys.ui.activity.HtmlActivity;
import com.cylatro.ykys.ui.activity.RegisteredActivity_one;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HtmlActivity shows its title and loads its address; from a banner it shares through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        // The registration screen is built without signing in first.
        RegisteredActivity_one register = Robolectric.buildActivity(RegisteredActivity_one.class).setup().get();
        register.findViewById(R.id.bt_tv1).performClick();
        // `open` asserts the activity class, the title and the WebView's loaded URL all at once.
        HtmlActivity agreement = open(HomeViews.nextStarted(), "用户协议");
        // no address to share: no share button
        assertEquals(View.GONE, agreement.findViewById(R.id.title_right_share).getVisibility());
        register.findViewById(R.id.bt_tv2).performClick();
        open(HomeViews.nextStarted(), "隐私政策");
    }

    @Test
    public void bannerOpensItsPageWithItsShare() {
        RecommendFragment home = HomeViews.recommend("13800110004");
        RecyclerView feed = home.getView().findViewById(R.id.mRecyclerView);
        // The banner sits in the feed header, so the list is laid out again on every poll until
        // the banner pager has a page.
        Backend.idleUntil(() -> {
            HomeViews.layout(feed);
            return pages(home).getChildCount() > 0;
        });
        pages(home).getChildAt(0).performClick();
        Intent intent = HomeViews.nextStarted();
        String title = intent.getStringExtra("title_tv");
        JsonObject banner = null;
        // The seeded banner is matched by title. If two banners share a title, the last one wins;
        // if none matches, `banner` stays null and the next line throws.
        for (JsonElement e : Backend.server().store().seedList("banners")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) banner = e.getAsJsonObject();
        }
        assertEquals(0, banner.get("type").getAsInt());
        String token = App.getInstance().getUser_2().getToken().getToken();
        String target = banner.get("targetUrl").getAsString();
        // The token joins the target with `?` or, when a query exists already, with `&`. For
        // example, a target of /a with token t gives /a?token=t, while /a?b=1 gives
        // /a?b=1&token=t.
        assertEquals(target + (target.contains("?") ? "&" : "?") + "token=" + token, intent.getStringExtra("WebUrl"));

        HtmlActivity page = open(intent, title);
        page.findViewById(R.id.title_right_share).performClick();
        // The share button shows an AlertDialog list. Its first item is clicked, and the looper
        // runs so the resulting toast is posted.
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ 分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The banner view's first child is taken to be its ViewPager, and it holds one child view per
     * page.
     */
    private static ViewPager pages(RecommendFragment home) {
        return (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.rx_banner)).getChildAt(0);
    }

    /**
     * Builds HtmlActivity from the intent, then checks the target class, the title text and the
     * loaded address.
     */
    private static HtmlActivity open(Intent intent, String title) {
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(intent.getStringExtra("WebUrl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        return page;
    }
}
