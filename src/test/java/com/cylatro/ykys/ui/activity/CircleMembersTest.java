/*
 * Another user creates a circle, and the signed-in user follows it from the detail screen. The
 * members button then opens CirclePeopleActivity, which must list exactly two people, the creator
 * first and the follower second.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The members list of a circle, opened from its detail, holds its creator and whoever followed it. */
@RunWith(RobolectricTestRunner.class)
public class CircleMembersTest {

    @Test
    public void membersIncludeTheCreatorAndFollowers() {
        UserBean owner = Backend.register("13800090261", "secret1");
        UserBean me = Backend.signedIn("13800090262");
        CircleHandlers.Circle circle = Circles.circle(owner, "J26成员圈");

        ActivityController<CircleDetailsActivity> screen = Circles.detail(circle.id);
        CircleDetailsActivity detail = screen.get();
        TextView follow = detail.findViewById(R.id.tv_follow);
        TextView name = detail.findViewById(R.id.tv_name);
        // Waiting for both the name and "+关注" makes sure the click below follows the circle
        // instead of racing the load.
        Backend.idleUntil(() -> name.getText().length() > 0 && "+关注".contentEquals(follow.getText()));
        follow.performClick();
        Backend.idleUntil(() -> "已关注".contentEquals(follow.getText()));
        detail.findViewById(R.id.img_more_user).performClick();

        // The started intent is taken before the detail screen is closed.
        Intent people = shadowOf(detail).getNextStartedActivity();
        Circles.close(screen);
        assertEquals(CirclePeopleActivity.class.getName(), people.getComponent().getClassName());
        CirclePeopleActivity a = Robolectric.buildActivity(CirclePeopleActivity.class, people).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_list2);
        // Two rows are expected: the creator and the one follower.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(owner.getUsername(), Circles.text(list, 0, R.id.text_item_name));
        assertEquals(me.getUsername(), Circles.text(list, 1, R.id.text_item_name));
    }
}
