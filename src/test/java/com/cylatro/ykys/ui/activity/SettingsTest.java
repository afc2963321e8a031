/*
 * A signed-in user opens 设置 from the 我的 tab and clicks five entries in turn, each of which must
 * start its own screen. The guide entry then opens WelcomeActivity with type 1, and its enter
 * button only finishes it without starting anything.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的 → 设置, whose entries open their screens; the guide (type 1) only closes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingEntriesOpenTheirScreens() {
        Backend.signedIn("13800155701");
        MineFragment mine = Profiles.mineTab();
        SettingActivity setting = Profiles.tapOpen(mine.getView().findViewById(R.id.img_setting), SettingActivity.class);

        // entries and screens are parallel arrays: entry i must start screen i. Adding an entry
        // means adding to both arrays at the same index.
        int[] entries = {R.id.bt_account, R.id.bt_approve, R.id.bt_blacklist, R.id.bt_feedback, R.id.bt_about};
        Class<?>[] screens = {AccountManagerActivity.class, ApproveDetailsActivity.class, ReportActivity.class,
                FeedbackActivtiy.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Profiles.drain runs before every click, so Screens.started checks this click's
            // intent rather than one left over from an earlier click.
            Profiles.drain();
            setting.findViewById(entries[i]).performClick();
            Screens.started(screens[i].asSubclass(android.app.Activity.class));
        }

        WelcomeActivity guide = Profiles.tapOpen(setting.findViewById(R.id.bt_guide), WelcomeActivity.class);
        assertEquals(1, guide.getIntent().getIntExtra("type", 0));
        ((ViewPager) guide.findViewById(R.id.viewpage)).setCurrentItem(3, false);
        // The pager is moved to page 3 without animation so that bt_in is reachable when clicked.
        guide.findViewById(R.id.bt_in).performClick();
        assertTrue(guide.isFinishing());
        // The type-1 guide finishes and leaves the start queue empty; a null here means nothing
        // was queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
