/*
 * From the signed-in home page, the fourth header shortcut starts ContestActivity. The test builds
 * that activity from the recorded intent, checks its title, switches the indicator's two tabs by
 * their labels, and then checks that each contest fragment's list holds five rows.
 */
package com.cylatro.ykys.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.ui.activity.ContestActivity;
import com.cylatro.ykys.ui.fragment.ContestFragment_1;
import com.cylatro.ykys.ui.fragment.ContestFragment_2;
import com.cylatro.ykys.ui.fragment.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fourth shortcut opens the contests, two tabs of rows. */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    @Test
    public void fourthShortcutOpensTheTwoContestTabs() {
        RecommendFragment home = HomeViews.recommend("13800110003");
        // The shortcut buttons sit in the feed's header, so the list is laid out first to make
        // them real views.
        HomeViews.layout(home.getView().findViewById(R.id.mRecyclerView));
        home.getView().findViewById(R.id.view_bt4).performClick();
        // Robolectric does not start the activity. It records the intent, and this line takes that
        // recorded intent.
        Intent open = HomeViews.nextStarted();
        assertEquals(ContestActivity.class.getName(), open.getComponent().getClassName());

        ContestActivity contests = Robolectric.buildActivity(ContestActivity.class, open).setup().get();
        assertEquals("比赛", ((TextView) contests.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pager = contests.findViewById(R.id.view_pager);
        HomeViews.text(contests.findViewById(R.id.magic_indicator), "已结束").performClick();
        // The page change from the tab click is posted, so the main looper is run before the
        // pager's current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        HomeViews.text(contests.findViewById(R.id.magic_indicator), "进行中").performClick();
        assertEquals(0, pager.getCurrentItem());
        int tabs = 0;
        // Other fragments are skipped. The count must reach 2, so both contest tabs must have been
        // created and have views.
        for (Fragment tab : contests.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof ContestFragment_1 || tab instanceof ContestFragment_2)) continue;
            RecyclerView rows = tab.getView().findViewById(R.id.recyclerview);
            assertEquals(5, rows.getAdapter().getItemCount());
            tabs++;
        }
        assertEquals(2, tabs);
    }
}
