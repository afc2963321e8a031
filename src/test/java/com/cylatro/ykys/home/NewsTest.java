/*
 * From the home ticker the test opens NewsActivity and checks that its school and institution
 * channels each show only their own items. It then opens a school article, favourites it, and
 * confirms on a fresh HtmlNewsActivity that the favourite was stored and can be removed.
 */
package com.cylatro.ykys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ui.activity.HtmlNewsActivity;
import com.cylatro.ykys.ui.activity.NewsActivity;
import com.cylatro.ykys.ui.fragment.NewsFragment_2;
import com.cylatro.ykys.ui.fragment.NewsFragment_3;
import com.cylatro.ykys.ui.fragment.RecommendFragment;
import com.cylatro.ykys.ui.widget.marqueeview.MarqueeView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ticker opens the news channels, each with its own news; an article's favourite sticks. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void tickerOpensChannelsAndFavouriteSticks() {
        String phone = "13800110001";
        RecommendFragment home = HomeViews.recommend(phone);
        RecyclerView feed = home.getView().findViewById(R.id.mRecyclerView);
        // The ticker lives in the feed's header, so the list is laid out before the ticker is
        // looked for.
        HomeViews.layout(feed);
        MarqueeView ticker = home.getView().findViewById(R.id.marqueeView);
        Backend.idleUntil(() -> ticker.getChildCount() > 0);
        // the newest news leads the ticker
        assertNotNull(HomeViews.text(ticker, "主页君：面试着装小贴士"));
        ticker.getChildAt(0).performClick();
        Intent open = HomeViews.nextStarted();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        // Each channel's list is found through its fragment class. The `list` helper fails fast if
        // that fragment is absent.
        RecyclerView schools = list(news, NewsFragment_2.class), institutions = list(news, NewsFragment_3.class);
        // Once the institution item appears, the school item must not be in the same list. The
        // reverse check follows on the school list.
        Backend.idleUntil(() -> HomeViews.row(institutions, "寒假集训班开始报名") != null);
        assertNull(HomeViews.row(institutions, "青溪音乐学院新增两个招生专业"));
        // `tapRow` waits for this school item itself, then taps it, which starts the article.
        HomeViews.tapRow(schools, "青溪音乐学院新增两个招生专业");
        assertNull(HomeViews.row(schools, "寒假集训班开始报名"));

        Intent article = HomeViews.nextStarted();
        assertEquals(HtmlNewsActivity.class.getName(), article.getComponent().getClassName());
        HtmlNewsActivity page = Robolectric.buildActivity(HtmlNewsActivity.class, article).setup().get();
        // The WebView must have loaded exactly the address carried in the intent's WebUrl extra.
        assertEquals(article.getStringExtra("WebUrl"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.title_right_img).performClick();
        // The icon is compared by the resource it was created from. A blue heart means favourited.
        Backend.idleUntil(() -> heart(page) == R.mipmap.img_heart_blue);
        // This is the same set object the server holds for the user's news favourites.
        Set<Integer> mine = Backend.server().store().byPhone.get(phone).collects.get("news");
        assertTrue(mine.contains(2));

        // reopened, the article asks news_Iscollect and shows the favourite
        HtmlNewsActivity again = Robolectric.buildActivity(HtmlNewsActivity.class, article).setup().get();
        Backend.idleUntil(() -> heart(again) == R.mipmap.img_heart_blue);
        again.findViewById(R.id.title_right_img).performClick();
        Backend.idleUntil(() -> heart(again) == R.mipmap.img_topci_detail_heart_no);
        // `mine` was fetched before the unfavourite, so this check holds only if the store removes
        // from that set in place instead of replacing it.
        assertTrue(mine.isEmpty());
    }

    /**
     * Returns the `recyclerview` inside the first fragment of the given class, or throws
     * AssertionError naming the missing fragment.
     */
    private static RecyclerView list(NewsActivity news, Class<? extends Fragment> type) {
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads which drawable resource the heart icon was last set from, through the shadow's record.
     */
    private static int heart(HtmlNewsActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.title_right_img)).getDrawable()).getCreatedFromResId();
    }
}
