/*
 * Drives the third tab of MainActivity (index 2 passed to Profiles.tab) and checks four lists:
 * circles, suggested users, topics and hot circles. One user is registered with a new circle, and
 * a second is signed in to act. The test follows that circle and that user, then checks the button
 * labels and the backend store. Topic rows and the "more" button must start their screens with the
 * expected extras. Choosing another type must swap the circle list, and a freshly built tab must
 * show the follow labels as they were left.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 圈子 tab shows hot circles, hot #topics, recommended users and circles by type; follows stick. */
@RunWith(RobolectricTestRunner.class)
public class CircleSquareTest {

    @Test
    public void squareShowsCirclesTopicsAndUsersAndFollowsStick() {
        // other owns the new circle and is expected as the first suggested user; me is the
        // signed-in user whose memberships and follows are checked in the store.
        UserBean other = Backend.register("13800090241", "secret1");
        UserBean me = Backend.signedIn("13800090242");
        CircleHandlers.Circle circle = Circles.circle(other, "J24新圈");

        View tab = Profiles.tab(R.id.tab_group, 2).getView();
        RecyclerView circles = tab.findViewById(R.id.recyclerView);
        RecyclerView users = tab.findViewById(R.id.user_recycler);
        RecyclerView topics = tab.findViewById(R.id.huati_recycler);
        RecyclerView hot = tab.findViewById(R.id.rv);
        // The new circle is read at position 1, so the circle list needs at least two rows; the
        // other three lists need one row each before any row is read.
        Backend.idleUntil(() -> circles.getAdapter().getItemCount() > 1 && users.getAdapter().getItemCount() > 0
                && topics.getAdapter().getItemCount() > 0 && hot.getAdapter().getItemCount() > 0);
        assertEquals("J24新圈", Circles.text(circles, 1, R.id.item_name));
        assertEquals(other.getUsername(), Circles.text(users, 0, R.id.item_name));
        assertTrue(Circles.text(topics, 0, R.id.tv_content).startsWith("#"));

        // Both follow buttons are pressed before waiting, so both backend calls can finish within
        // one wait.
        Circles.row(circles, 1).findViewById(R.id.item_follow).performClick();
        Circles.row(users, 0).findViewById(R.id.bt_guanzhu).performClick();
        // The labels switch to "已关注" only after the calls return, so the store checks below must
        // wait for both.
        Backend.idleUntil(() -> "已关注".equals(Circles.text(circles, 1, R.id.item_follow))
                && "已关注".equals(Circles.text(users, 0, R.id.bt_guanzhu)));
        // Following a circle adds the user to its members; following a user adds to the follower's
        // own follows set in the store.
        assertTrue(circle.members.contains(me.getId()));
        assertTrue(Backend.server().store().users.get(me.getId()).follows.contains(other.getId()));

        // a hot #topic opens its page; "more" opens the #topic list to browse
        String topic = Circles.text(topics, 0, R.id.tv_content);
        Screens.tapRow(topics, 0);
        // The row shows the topic wrapped in '#' on both sides, and the "huati" extra holds the
        // bare name; for example, a row "#X#" must start the detail screen with "X".
        assertEquals(topic, "#" + Screens.started(HuaTiDetailActivity.class).getStringExtra("huati") + "#");
        tab.findViewById(R.id.bt_huati_more).performClick();
        // Falls back to 0 when the extra is missing, so only an explicit type of 1 passes.
        assertEquals(1, Screens.started(HuaTiActivity.class).getIntExtra("type", 0));

        // another type lists its own circles
        Circles.row(tab.findViewById(R.id.recyclerview), 1).performClick();
        // R.id.recyclerview, in lower case, is the type selector, a different list from
        // R.id.recyclerView. Picking its row 1 must put "播音发声练习" in the circle list's last row.
        Backend.idleUntil(() -> "播音发声练习".equals(Circles.text(circles, circles.getAdapter().getItemCount() - 1, R.id.item_name)));

        // a new start shows the follows as they were left
        View again = Profiles.tab(R.id.tab_group, 2).getView();
        RecyclerView circles2 = again.findViewById(R.id.recyclerView);
        RecyclerView users2 = again.findViewById(R.id.user_recycler);
        // A second tab instance has fresh views, so the labels it shows must come from backend
        // state and not from the clicks above.
        Backend.idleUntil(() -> circles2.getAdapter().getItemCount() > 1 && users2.getAdapter().getItemCount() > 0);
        assertEquals("已关注", Circles.text(circles2, 1, R.id.item_follow));
        assertEquals("已关注", Circles.text(users2, 0, R.id.bt_guanzhu));
    }
}
