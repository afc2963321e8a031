package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 圈子 tab's 我的圈子 (AllCircleActivtiy) lists the circles one follows and opens their detail. */
@RunWith(RobolectricTestRunner.class)
public class MyCirclesTest {

    @Test
    public void followedCirclesAreListedAndOpen() {
        UserBean other = Backend.register("13800090321", "secret1");
        UserBean me = Backend.signedIn("13800090322");
        CircleHandlers.Circle followed = Circles.circle(other, "J32关注的圈");
        Circles.circle(other, "J32没关注的圈");
        Backend.await(DataManager.getInstance().CircleFollow(Circles.token(me), followed.id));

        Profiles.tab(R.id.tab_group, 2).getView().findViewById(R.id.bt_my_circle).performClick();
        AllCircleActivtiy a = Screens.open(Screens.started(AllCircleActivtiy.class));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so the test waits for any item and then requires exactly
        // one: the unfollowed circle must be left out.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("J32关注的圈", Circles.text(list, 0, R.id.item_name));
        // The count reads 2 although this test sends only one follow.
        assertEquals("2关注数", Circles.text(list, 0, R.id.item_guanzhu));

        Screens.tapRow(list, 0);
        assertEquals(String.valueOf(followed.id), Screens.started(CircleDetailsActivity.class).getStringExtra("id"));
    }
}
