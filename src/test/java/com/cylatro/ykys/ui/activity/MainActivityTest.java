/*
 * Robolectric tests follow the start-up routing. On a first run with no user, MainActivity goes to
 * the welcome guide and then to the login hub. With a signed-in user it shows the tabs, and
 * logging out from settings returns to the hub. Started activities are read in order from the
 * application's shadow through nextStarted.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.fragment.HomeFragment;
import com.cylatro.ykys.ui.fragment.MineFragment;
import com.cylatro.ykys.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher → guide → login hub on a first run, the tabs with a saved user, and log out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call takes the next queued intent off Robolectric's list of started activities, so
     * successive calls see successive starts.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheLoginHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved user on a first run, MainActivity finishes itself and starts the guide
        // with type 0.
        assertTrue(main.isFinishing());
        Intent guide = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getIntExtra("type", -1));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
        View enter = welcome.findViewById(R.id.bt_in);
        ((ViewPager) welcome.findViewById(R.id.viewpage)).setCurrentItem(3, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        assertEquals(LoginActivity_one.class.getName(), nextStarted().getComponent().getClassName());
        // Entering stores isFrist as 1, which is why the second start below skips the guide.
        assertEquals(1, SPUtils.getInt(welcome, "isFrist"));
        // a second start with no user goes to the hub directly
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity_one.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedUserOpensTheTabsAndLogsOutFromSettings() {
        Backend.signedIn("13800000101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work MainActivity posted, so the fragment checks below
        // see the added tabs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());

        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the mine tab adds MineFragment under "tab4" and hides the home fragment rather
        // than removing it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab4") instanceof MineFragment);
        assertTrue(home.isHidden());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bt_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(App.getInstance().getUser_2());
        assertEquals("", SPUtils.getString(setting, "user"));
        assertTrue(main.isFinishing());
        Intent next;
        // Intents are taken off the queue until the login hub appears, because other activities
        // may have been started before it during logout.
        do {
            next = nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(LoginActivity_one.class.getName()));
        assertEquals(LoginActivity_one.class.getName(), next.getComponent().getClassName());
    }
}
