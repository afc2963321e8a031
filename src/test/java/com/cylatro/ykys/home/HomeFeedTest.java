/*
 * One user creates a circle with 23 posts and two shows. A second user then drives the 推荐 page:
 * paging, the header entries, the shortcuts, and each action on a row (like, open, follow, report,
 * hide, delete). Every action is checked against the intent it starts or the server's stored
 * state. `started` takes recorded intents in order, so each click that opens a screen must be
 * matched by exactly one `started` call before the next such click.
 */
package com.cylatro.ykys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.CircleDetailsActivity;
import com.cylatro.ykys.ui.activity.FeedbackActivtiy;
import com.cylatro.ykys.ui.activity.InstitutionActivity;
import com.cylatro.ykys.ui.activity.InstitutionDetailsActivity;
import com.cylatro.ykys.ui.activity.SchoolActivity;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.ui.activity.YiKaoManagerActivity;
import com.cylatro.ykys.ui.fragment.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 推荐 page shows its header parts and the feed; a post made in a circle can be liked, its author followed, and hidden. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void feedShowsACirclePostThatCanBeLikedFollowedAndHidden() {
        UserBean author = Backend.register("13800110021", "secret1");
        int circle = Circles.circle(author, "首页圈").id;
        Circles.post(author, circle, "首页最早的帖子");
        // In all there are 23 posts: the earliest, these 20, and the two below. At 20 a page, page
        // one holds 新帖子, 留着, and 帖子19 down to 帖子2, which leaves 帖子1, 帖子0 and 最早 for page two.
        for (int i = 0; i < 20; i++) Circles.post(author, circle, "首页的帖子" + i);
        // This post sits on page one and is checked again after the reload, to show that hiding
        // one post leaves the others.
        Circles.post(author, circle, "首页留着的帖子");
        PostHandlers.Post post = Circles.post(author, circle, "首页的新帖子");
        show(author, "首页的show");
        // Only the newest show's id is kept. Tapping the author's row in the show strip must open
        // this show.
        int show = show(author, "首页最新的show");

        String phone = "13800110022";
        RecommendFragment home = HomeViews.recommend(phone);
        // This is the server's own record for the signed-in phone. Its id and follow set are
        // checked directly after the actions in the UI.
        Store.User me = Backend.server().store().byPhone.get(phone);
        View page = home.getView();
        RecyclerView feed = page.findViewById(R.id.mRecyclerView);
        // The newest post appearing means page one has loaded.
        Backend.idleUntil(() -> HomeViews.row(feed, "首页的新帖子") != null);
        // 20 a page: the oldest comes with the next page
        assertNull(HomeViews.row(feed, "首页最早的帖子"));
        // Passing `false` pulls up to load the next page. `pull` first scrolls the list to its end
        // so the spring view accepts the drag.
        HomeViews.pull(page.findViewById(R.id.springView), false);
        Backend.idleUntil(() -> HomeViews.row(feed, "首页最早的帖子") != null);
        // This view is kept and used for every row action below.
        View row = HomeViews.row(feed, "首页的新帖子");
        assertEquals("来自首页圈圈", ((TextView) row.findViewById(R.id.item_circle_name)).getText().toString());
        // the header: ticker, the row of shows, gold institutions
        Backend.idleUntil(() -> ((RecyclerView) page.findViewById(R.id.jg_recyclerView)).getAdapter().getItemCount() > 0);
        assertTrue(((android.view.ViewGroup) page.findViewById(R.id.marqueeView)).getChildCount() > 0);
        HomeViews.tapRow(page.findViewById(R.id.show_recyclerView), "考生0021");
        assertEquals(String.valueOf(show), started(ShowDetailsActivity.class).getStringExtra("id"));
        // the last show stands for "more": the home tab turns to its 艺生show page
        RecyclerView shows = page.findViewById(R.id.show_recyclerView);
        // `findViewHolderForAdapterPosition` returns null for a position that has no bound view.
        // So the list is scrolled to the last position and laid out before that item's view is
        // fetched.
        int last = shows.getAdapter().getItemCount() - 1;
        shows.scrollToPosition(last);
        HomeViews.layout(shows);
        shows.findViewHolderForAdapterPosition(last).itemView.performClick();
        // The switch of the parent tab is posted, so the main looper runs before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = home.getParentFragment().getView().findViewById(R.id.view_pager);
        assertEquals(2, tabs.getCurrentItem());
        // The test turns back to 推荐 without animation, so the header views used next belong to the
        // shown page.
        tabs.setCurrentItem(0, false);
        RecyclerView gold = page.findViewById(R.id.jg_recyclerView);
        HomeViews.layout(gold);
        gold.getChildAt(0).performClick();
        assertTrue(started(InstitutionDetailsActivity.class).getIntExtra("id", 0) > 0);
        page.findViewById(R.id.view_bt1).performClick();
        // `getIntExtra` falls back to 0, so a missing `school_type` extra fails this check just as
        // a wrong value would.
        assertEquals(1, started(SchoolActivity.class).getIntExtra("school_type", 0));
        page.findViewById(R.id.view_bt2).performClick();
        started(InstitutionActivity.class);
        page.findViewById(R.id.view_bt3).performClick();
        started(YiKaoManagerActivity.class);

        row.findViewById(R.id.item_bt_zan).performClick();
        // The like count on the row turns to "1" only after the server answers. The stored post's
        // likes then hold this user's id.
        Backend.idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.item_zan)).getText().toString()));
        assertTrue(post.likes.contains(me.id));

        row.findViewById(R.id.item_content).performClick();
        assertEquals(String.valueOf(post.id), started(TopicDetailsActivity.class).getStringExtra("id"));
        row.findViewById(R.id.item_avatar).performClick();
        assertEquals(post.userId, started(UserInfoActivity.class).getIntExtra("id", 0));
        row.findViewById(R.id.bt_circle).performClick();
        assertEquals(String.valueOf(circle), started(CircleDetailsActivity.class).getStringExtra("id"));

        row.findViewById(R.id.item_down).performClick();
        // `item_down` opens a PopupWindow, and the shadow of the application returns the newest
        // one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView follow = menu.getContentView().findViewById(R.id.dialog_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The label toggles to 取消关注 once the follow request succeeds.
        Backend.idleUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(me.follows.contains(post.userId));
        // 举报-style entry `dialog_tv2` opens feedback. The menu is then opened again because this
        // tap closes it.
        menu.getContentView().findViewById(R.id.dialog_tv2).performClick();
        started(FeedbackActivtiy.class);
        row.findViewById(R.id.item_down).performClick();

        // `menu` still refers to the first popup, so this line relies on the row showing the same
        // window again.
        menu.getContentView().findViewById(R.id.dialog_tv1).performClick();
        Backend.idleUntil(() -> HomeViews.row(feed, "首页的新帖子") == null);
        assertTrue(post.hiddenBy.contains(me.id));
        // pulled down, the list reloads: a newer post shows, the hidden one stays away
        Circles.post(author, circle, "刷新后的帖子");
        // Passing `true` reloads from the top. The new post arrives, and the hidden post stays out
        // because the server now leaves it out for this user.
        HomeViews.pull(page.findViewById(R.id.springView), true);
        Backend.idleUntil(() -> HomeViews.row(feed, "刷新后的帖子") != null);
        assertNotNull(HomeViews.row(feed, "首页留着的帖子"));
        assertNull(HomeViews.row(feed, "首页的新帖子"));

        // one's own post: no follow, but delete
        PostHandlers.Post mine = Circles.post(App.getInstance().getUser_2(), circle, "我自己的帖子");
        HomeViews.pull(page.findViewById(R.id.springView), true);
        Backend.idleUntil(() -> HomeViews.row(feed, "我自己的帖子") != null);
        HomeViews.row(feed, "我自己的帖子").findViewById(R.id.item_down).performClick();
        // `follow` is the view from the first popup, read again after this row's menu has been
        // opened.
        assertEquals(View.GONE, follow.getVisibility());
        menu.getContentView().findViewById(R.id.dialog_delete).performClick();
        Backend.idleUntil(() -> HomeViews.row(feed, "我自己的帖子") == null);
        assertTrue(mine.deleted);
    }

    /**
     * Posts the text as a topic with type 3 and one picture, and blocks until the request
     * completes. It then returns the id of the newest stored post with that text.
     */
    private static int show(UserBean author, String text) {
        PostReleaseBean show = new PostReleaseBean();
        show.setType(3L);
        show.setContent(text);
        show.setPictures(new String[]{"shows/h11.jpg"});
        Backend.await(DataManager.getInstance().postTopic(show, Circles.token(author)));
        return Circles.last(text).id;
    }

    /**
     * This returns null's component and throws if nothing was started. Otherwise it fails when the
     * next recorded intent targets another class.
     */
    private static Intent started(Class<?> type) {
        Intent next = HomeViews.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
