/*
 * Creates a circle owned by another user with three posts, made in the order theirs, mine, third.
 * The test then drives the circle's detail screen through following, liking, reordering, hiding
 * and deleting its posts, and finally posting from it. The adapter holds one row besides the
 * posts, so posts sit at rows 1 to 3, and the default order puts the newest post first. Each
 * action is confirmed on the backend's own Circle and Post objects. The last step calls the delete
 * API directly to show that another user's post is refused.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A circle's detail: info, posts in its orders, follow, like, hide, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailsTest {

    @Test
    public void circleDetailFollowsLikesHidesAndDeletesOnlyOwnPosts() {
        UserBean other = Backend.register("13800090251", "secret1");
        UserBean me = Backend.signedIn("13800090252");
        CircleHandlers.Circle circle = Circles.circle(other, "J25详情圈");
        PostHandlers.Post theirs = Circles.post(other, circle.id, "J25别人的帖子");
        PostHandlers.Post mine = Circles.post(me, circle.id, "J25我的帖子");
        PostHandlers.Post third = Circles.post(other, circle.id, "J25另一条");

        ActivityController<CircleDetailsActivity> screen = Circles.detail(circle.id);
        CircleDetailsActivity a = screen.get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        TextView follow = a.findViewById(R.id.tv_follow);
        TextView name = a.findViewById(R.id.tv_name);
        // the posts and the circle's info come from two requests
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 4 && name.getText().length() > 0);
        assertEquals("+关注", follow.getText().toString());
        assertEquals("J25详情圈", name.getText().toString());
        assertEquals("3个帖子", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());

        follow.performClick();
        Backend.idleUntil(() -> "已关注".contentEquals(follow.getText()));
        // circle is the backend's object, so the follow shows up in its members directly.
        assertTrue(circle.members.contains(me.getId()));

        // like the oldest post: it leads the hot order, the newest leads the new order
        Circles.row(list, 3).findViewById(R.id.item_bt_zan).performClick();
        // In the newest-first order row 3 is theirs, the oldest post.
        Backend.idleUntil(() -> theirs.likes.contains(me.getId()));
        a.findViewById(R.id.bt_3).performClick();
        // Under bt_3, theirs, now the only liked post, moves to row 1.
        Backend.idleUntil(() -> Circles.text(list, 1, R.id.item_content).equals(theirs.content));
        a.findViewById(R.id.bt_2).performClick();
        // Back under bt_2, third leads and theirs returns to row 3, showing one like.
        Backend.idleUntil(() -> Circles.text(list, 1, R.id.item_content).equals(third.content));
        assertEquals("1", Circles.text(list, 3, R.id.item_zan));

        // someone else's post: follow its author or hide it, no delete
        Circles.row(list, 1).findViewById(R.id.item_down).performClick();
        // The menu is read once here and reused after the second tap, so the test relies on the
        // same content view being shown again.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.dialog_delete).getVisibility());
        menu.findViewById(R.id.dialog_tv1).performClick();
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // Hiding removes third from this user's list, leaving mine at row 1 and theirs at row 2.
        assertTrue(third.hiddenBy.contains(me.getId()));

        // one's own post: delete
        Circles.row(list, 1).findViewById(R.id.item_down).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.dialog_delete).getVisibility());
        menu.findViewById(R.id.dialog_delete).performClick();
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Deleting sets a flag on the backend post; the post object itself stays.
        assertTrue(mine.deleted);

        // posting from here starts PostActivity in this circle
        a.findViewById(R.id.bt_show).performClick();
        // Posting from here passes both the circle's id and its name as string extras.
        Intent post = Screens.started(PostActivity.class);
        assertEquals(String.valueOf(circle.id), post.getStringExtra("circle_id"));
        assertEquals("J25详情圈", post.getStringExtra("circle_name"));

        // The menu offers no delete for others' posts, so the rule is checked here through the
        // API.
        ApiBean refused = Backend.await(DataManager.getInstance().topicDelete(Circles.token(me), theirs.id));
        assertEquals("只能删除自己发布的内容", refused.getMsg());
        assertFalse(theirs.deleted);
        Circles.close(screen);
    }
}
