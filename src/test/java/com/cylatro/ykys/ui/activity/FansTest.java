/*
 * Drives the follow and fans screens against the backend. Two registered users follow the
 * signed-in user, and the signed-in user follows one of them back through the API before any
 * screen opens, so both lists have known contents. The test opens FansActivity from the 我的 tab and
 * checks the first tab. It then switches to the fans tab and follows the second fan back from the
 * list. Finally it opens the same screen for another user through explicit intent extras.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 我的 → 关注 lists whom I follow and, on its second tab, my fans, where I follow one back; another user's list too. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

    @Test
    public void followsAndFansListsAndFollowingBack() {
        UserBean x = Backend.register("13800155501", "secret1");
        UserBean y = Backend.register("13800155502", "secret1");
        UserBean me = Backend.signedIn("13800155503");
        for (UserBean fan : Arrays.asList(x, y)) {
            // Each fan follows me with their own token, x first and then y. The fans tab later
            // expects y, the later follower, above x.
            Backend.await(DataManager.getInstance().UserFollow(fan.getToken().getToken(), me.getId()));
        }
        // Following x back makes x the only entry on the first tab. It also shows x's row on the
        // fans tab as 已关注, while y's row shows 关注.
        Backend.await(DataManager.getInstance().UserFollow(me.getToken().getToken(), x.getId()));

        MineFragment mine = Profiles.mineTab();
        FansActivity fans = Profiles.tapOpen(mine.getView().findViewById(R.id.ll_guanzhu), FansActivity.class);
        RecyclerView list = fans.findViewById(R.id.recyclerview);
        // The list loads asynchronously. Asserting before the adapter reaches one row would read
        // an empty list.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(x.getUsername()), ShowsAndQuestions.shown(list, R.id.item_name));
        assertEquals("已关注", Circles.text(list, 0, R.id.item_follow));

        // bt_2 refills the same RecyclerView with the fans, so the `list` reference captured above
        // stays valid.
        fans.findViewById(R.id.bt_2).performClick();
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(y.getUsername(), x.getUsername()), ShowsAndQuestions.shown(list, R.id.item_name));
        assertEquals(Arrays.asList("关注", "已关注"), ShowsAndQuestions.shown(list, R.id.item_follow));
        // Row 0 is y, not yet followed back. Tapping its button follows y, and the test waits for
        // the label change before it checks the stored follows.
        Circles.row(list, 0).findViewById(R.id.item_follow).performClick();
        Backend.idleUntil(() -> Circles.text(list, 0, R.id.item_follow).equals("已关注"));
        assertTrue(Profiles.stored(me).follows.contains(y.getId()));

        // With own_type 2, type 1 and x's id, the screen lists whom x follows, which is only me.
        // Its first tab is then labelled Ta的关注.
        FansActivity theirs = Robolectric.buildActivity(FansActivity.class, new Intent()
                .putExtra("id", x.getId()).putExtra("own_type", 2).putExtra("type", 1)).setup().get();
        RecyclerView theirList = theirs.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> theirList.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(me.getUsername()), ShowsAndQuestions.shown(theirList, R.id.item_name));
        assertEquals("Ta的关注", ((TextView) theirs.findViewById(R.id.bt_1)).getText().toString());
    }
}
