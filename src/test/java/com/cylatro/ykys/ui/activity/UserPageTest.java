/*
 * The signed-in user opens another user's page and checks the name, a fan count of 0 and the
 * single show. Follow and then unfollow are checked on both sides by opening fresh pages. The fans
 * and favourites entries are checked for the page owner's id. Block-and-report must store a report
 * with the chosen reason, add the user to the blacklist, and make getUserInfo tell the blocked
 * user.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Another user's page shows their profile and posts; follow and unfollow move both counts; fans and favourites entries; block and report. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    private static String text(UserInfoActivity page, int id) {
        // Reads a TextView's text by view id on the given page.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void followMovesBothCountsAndBlockAndReportAreKept() {
        UserBean other = Backend.register("13800155401", "secret1");
        String post = Profiles.post(other, 3, null, "J54 Ta的展播").content;
        UserBean me = Backend.signedIn("13800155402");
        Store.User stored = Profiles.stored(me);

        UserInfoActivity theirs = Profiles.userPage(other.getId());
        assertEquals(other.getUsername(), text(theirs, R.id.user_name));
        assertEquals("0", text(theirs, R.id.tv_fensi));
        RecyclerView posts = theirs.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> posts.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(post), ShowsAndQuestions.shown(posts, R.id.item_content));

        theirs.findViewById(R.id.tv_follow).performClick();
        Backend.idleUntil(() -> text(theirs, R.id.tv_follow).equals("已关注"));
        // A fresh page is opened for each count because theirs loaded before the follow. One
        // follow makes their 粉丝 1 and my 关注 1.
        assertEquals("1", text(Profiles.userPage(other.getId()), R.id.tv_fensi));
        assertEquals("1", text(Profiles.userPage(me.getId()), R.id.tv_guanzhu));
        theirs.findViewById(R.id.tv_follow).performClick();
        Backend.idleUntil(() -> text(theirs, R.id.tv_follow).equals("+关注"));
        // Unfollowing must remove the id from the stored follows and return their fan count to
        // "0".
        assertFalse(stored.follows.contains(other.getId()));
        assertEquals("0", text(Profiles.userPage(other.getId()), R.id.tv_fensi));

        // Queued intents are drained first so that Screens.started reads the fans entry's intent.
        Profiles.drain();
        theirs.findViewById(R.id.ll_fensi).performClick();
        Intent fans = Screens.started(FansActivity.class);
        assertEquals(other.getId(), fans.getIntExtra("id", 0));
        // The fans screen gets the page owner's id and type 2.
        assertEquals(2, fans.getIntExtra("type", 0));
        theirs.findViewById(R.id.ll_collection).performClick();
        assertEquals(other.getId(), Screens.started(MyCollectActivtiy.class).getIntExtra("id", 0));

        // 拉黑并举报 → a reason
        theirs.findViewById(R.id.item_down).performClick();
        // dialog_add_user opens a second popup whose dialog_tv2 picks the reason. The stored
        // report's content, 广告骚扰, comes from that choice.
        Profiles.popup().findViewById(R.id.dialog_add_user).performClick();
        Profiles.popup().findViewById(R.id.dialog_tv2).performClick();
        Backend.idleUntil(() -> "感谢您的反馈,我们将尽快处理.".equals(Screens.toast()));
        // The report is read as the last entry of the store's reports list.
        JsonObject report = Backend.server().store().reports.get(Backend.server().store().reports.size() - 1);
        assertEquals(me.getId(), report.get("userId").getAsInt());
        assertEquals(other.getId(), report.get("reportUserId").getAsInt());
        assertEquals("广告骚扰", report.get("content").getAsString());
        assertTrue(stored.blacklist.contains(other.getId()));
        // they now see that they are blocked on my page
        assertTrue(Backend.await(DataManager.getInstance().getUserInfo(other.getToken().getToken(), me.getId())).isBlacklistUser());
    }
}
