/*
 * Blocks two other users one after the other from their profile pages, then opens the blacklist
 * from settings. Each block is awaited in the signed-in user's stored blacklist before the next
 * one starts, so b is blocked after a. The list is therefore expected as b then a. Tapping 移除 on
 * row 0 must drop b from both the screen and the store, while a stays in both.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Users blocked from their pages (屏蔽TA) show in 设置 → 黑名单, newest first; 移除 unblocks one. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    @Test
    public void blacklistListsBlockedUsersAndUnblocks() {
        Store.User a = Profiles.other("13800156001");
        Store.User b = Profiles.other("13800156002");
        UserBean me = Backend.signedIn("13800156003");
        for (Store.User u : Arrays.asList(a, b)) {
            UserInfoActivity page = Profiles.userPage(u.id);
            // item_down opens a popup, and clicking its root is the block action here.
            page.findViewById(R.id.item_down).performClick();
            Profiles.popup().findViewById(R.id.dialog_root).performClick();
            // Waiting here fixes the order of blocking, which the newest-first assertion below
            // depends on.
            Backend.idleUntil(() -> Profiles.stored(me).blacklist.contains(u.id));
        }

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The blacklist is shown by ReportActivity.
        ReportActivity list = Profiles.tapOpen(setting.findViewById(R.id.bt_blacklist), ReportActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(b.username, a.username), ShowsAndQuestions.shown(rows, R.id.item_name));

        // Row 0 is b, the newest block, and item_bt_in is its 移除 button.
        Circles.row(rows, 0).findViewById(R.id.item_bt_in).performClick();
        Backend.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(a.username), ShowsAndQuestions.shown(rows, R.id.item_name));
        assertFalse(Profiles.stored(me).blacklist.contains(b.id));
        assertTrue(Profiles.stored(me).blacklist.contains(a.id));
    }
}
