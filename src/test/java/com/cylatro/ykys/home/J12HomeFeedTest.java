package com.cylatro.ykys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.ui.fragment.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12: the 推荐 page shows its header parts and the feed; a post made in a circle can be liked, its author followed, and hidden. */
@RunWith(RobolectricTestRunner.class)
public class J12HomeFeedTest {

    @Test
    public void feedShowsACirclePostThatCanBeLikedFollowedAndHidden() {
        UserBean author = Backend.register("13800110021", "secret1");
        int circle = Circles.circle(author, "首页圈").id;
        Circles.post(author, circle, "首页留着的帖子");
        PostHandlers.Post post = Circles.post(author, circle, "首页的新帖子");
        PostReleaseBean show = new PostReleaseBean();
        show.setType(3L);
        show.setContent("首页的show");
        show.setPictures(new String[]{"shows/h11.jpg"});
        Backend.await(DataManager.getInstance().postTopic(show, Circles.token(author)));

        String phone = "13800110022";
        RecommendFragment home = HomeViews.recommend(phone);
        Store.User me = Backend.server().store().byPhone.get(phone);
        View page = home.getView();
        RecyclerView feed = page.findViewById(R.id.mRecyclerView);
        Backend.idleUntil(() -> HomeViews.row(feed, "首页的新帖子") != null);
        View row = HomeViews.row(feed, "首页的新帖子");
        assertEquals("来自首页圈圈", ((TextView) row.findViewById(R.id.item_circle_name)).getText().toString());
        // the header: ticker, the row of shows, gold institutions
        Backend.idleUntil(() -> ((RecyclerView) page.findViewById(R.id.jg_recyclerView)).getAdapter().getItemCount() > 0);
        assertTrue(((android.view.ViewGroup) page.findViewById(R.id.marqueeView)).getChildCount() > 0);
        assertNotNull(HomeViews.row(page.findViewById(R.id.show_recyclerView), "考生0021"));

        row.findViewById(R.id.item_bt_zan).performClick();
        Backend.idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.item_zan)).getText().toString()));
        assertTrue(post.likes.contains(me.id));

        row.findViewById(R.id.item_content).performClick();
        android.content.Intent detail = HomeViews.nextStarted();
        assertEquals(TopicDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(post.id), detail.getStringExtra("id"));

        row.findViewById(R.id.item_down).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView follow = menu.getContentView().findViewById(R.id.dialog_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        Backend.idleUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(me.follows.contains(post.userId));

        menu.getContentView().findViewById(R.id.dialog_tv1).performClick();
        Backend.idleUntil(() -> HomeViews.row(feed, "首页的新帖子") == null);
        assertTrue(post.hiddenBy.contains(me.id));
        // pulled down, the list reloads: a newer post shows, the hidden one stays away
        Circles.post(author, circle, "刷新后的帖子");
        HomeViews.pull(page.findViewById(R.id.springView), true);
        Backend.idleUntil(() -> HomeViews.row(feed, "刷新后的帖子") != null);
        assertNotNull(HomeViews.row(feed, "首页留着的帖子"));
        assertNull(HomeViews.row(feed, "首页的新帖子"));
    }
}
