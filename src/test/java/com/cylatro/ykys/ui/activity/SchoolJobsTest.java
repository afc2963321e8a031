/*
 * Covers the school screens against the seeded backend. The list opens from the first home
 * shortcut and is filtered by major through a popup. Search by name saves its query to the
 * history. The detail shows regulations and plans and opens their web pages. The heart button adds
 * and removes a favourite, which the test reads straight from the server's store. The major picker
 * sends the chosen major back to its caller. Row taps are checked through the intents they start,
 * and each screen is built from the intent captured at the step before.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.ui.activity.InstitutionJobsTest.fromHomeShortcut;
import static com.cylatro.ykys.ui.activity.InstitutionJobsTest.nextStarted;
import static com.cylatro.ykys.ui.activity.InstitutionJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.CollegeHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.home.HomeViews;
import com.cylatro.ykys.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Set;

/** Schools from the home shortcut, search, detail with favourites, and a school's majors. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    /**
     * Reads the user's favourites under CollegeHandlers.COLLECT and gives an empty set when there
     * are none yet, so the idle checks below can call contains without a null check.
     */
    private static Set<Integer> collected(UserBean user) {
        Store.User u = Backend.server().store().users.get(user.getId());
        Set<Integer> s = u.collects.get(CollegeHandlers.COLLECT);
        return s == null ? java.util.Collections.<Integer>emptySet() : s;
    }

    @Test
    public void majorFilterLeavesOthersOutAndATapOpensTheDetail() {
        Intent start = fromHomeShortcut("13800100038", R.id.view_bt1);
        // The first home shortcut opens the school list with school_type 1.
        assertEquals(1, start.getIntExtra("school_type", -1));
        SchoolActivity a = InstitutionJobsTest.secondVisit(SchoolActivity.class, start);
        RecyclerView schools = a.findViewById(R.id.zhuanye_recyclerview);
        // The first page shows eight schools before any filter.
        Backend.idleUntil(() -> rows(schools) == 8);
        // the next page (empty) is asked for first; the filter then starts again from page 1
        HomeViews.pull(a.findViewById(R.id.springView), false);

        a.findViewById(R.id.bt_2).performClick();
        // The filter options are in a popup whose RecyclerView has had no layout pass, so the test
        // measures and lays it out by hand before getChildAt can return rows.
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 2000);
        options.getChildAt(2).findViewById(R.id.item_text).performClick();   // 音乐
        // Three schools remain after the music filter.
        Backend.idleUntil(() -> rows(schools) == 3);
        assertEquals(Arrays.asList("青溪音乐学院", "北辰艺术大学", "钱塘音乐学院"), ShowsAndQuestions.shown(schools, R.id.tv_title));

        // Row 2 is 钱塘音乐学院. Its id 7 goes as a string extra, together with its title and logo for
        // sharing.
        Screens.tapRow(schools, 2);
        Intent detail = nextStarted();
        assertEquals(SchoolDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));
        assertEquals("钱塘音乐学院", detail.getStringExtra("share_title"));
        assertEquals("http://img.example/seed/college7_logo.png", detail.getStringExtra("share_logo"));
    }

    @Test
    public void searchByNameKeepsTheHistory() {
        Backend.signedIn("13800100039");
        SearchSchoolActivity a = Robolectric.buildActivity(SearchSchoolActivity.class,
                new Intent().putExtra("school_type", 1)).setup().get();
        EditText search = a.findViewById(R.id.ed_search);
        search.setText("音乐");
        // The search runs on the keyboard's search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = a.findViewById(R.id.recyclerview_school);
        // Two schools match the name.
        Backend.idleUntil(() -> rows(results) == 2);
        assertEquals(Arrays.asList("青溪音乐学院", "钱塘音乐学院"), ShowsAndQuestions.shown(results, R.id.tv_title));
        // The query is kept in preferences under search_str_school, which holds the search
        // history.
        assertTrue(SPUtils.getString(a, "search_str_school").contains("音乐"));

        Screens.tapRow(results, 1);
        // Row 1 of the results is the same school reached from the list above, id 7.
        assertEquals("7", nextStarted().getStringExtra("id"));
    }

    @Test
    public void detailShowsPlansAndTheFavouriteSticks() {
        UserBean me = Backend.signedIn("13800100040");
        // The detail is opened with collect false, so the heart starts unset.
        Intent open = new Intent().putExtra("id", "4").putExtra("collect", false).putExtra("share_title", "北辰艺术大学");
        SchoolDetailsActivity a = Robolectric.buildActivity(SchoolDetailsActivity.class, open).setup().get();
        TextView name = a.findViewById(R.id.tv_name);
        Backend.idleUntil(() -> "北辰艺术大学".equals(name.getText().toString()));
        assertEquals("本科·公办·综合类", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        // This school has three regulations.
        assertEquals(3, rows(a.findViewById(R.id.recyclerview_regulation)));
        // a regulation opens with this school's id and its own
        Screens.tapRow(a.findViewById(R.id.recyclerview_regulation), 1);
        // Row 1 of the regulations opens a page whose URL carries the school id 4 and that
        // regulation's id 7.
        assertTrue(nextStarted().getStringExtra("WebUrl").endsWith("school_regulations.html?id=4&regulation_id=7"));
        RecyclerView media = a.findViewById(R.id.recyclerview_painting_100);
        assertEquals(Arrays.asList("戏剧影视表演招生计划"), ShowsAndQuestions.shown(media, R.id.tv_name));
        // A plan row's button opens its web page, with the plan id in the URL.
        media.getChildAt(0).findViewById(R.id.item_bt).performClick();
        Intent page = nextStarted();
        assertTrue(page.getStringExtra("WebUrl").contains("plan_id="));
        SchoolHtmlDetailsActivity html = Robolectric.buildActivity(SchoolHtmlDetailsActivity.class, page).setup().get();
        // Opened with only the intent the detail sent, the page's title shows the school's name.
        assertEquals("北辰艺术大学", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.img_heart).performClick();
        // Tapping the heart makes the server record school 4 as this user's favourite.
        Backend.idleUntil(() -> collected(me).contains(4));

        // reopened from the list, which now says it is a favourite, and unfavourited
        SchoolActivity list = InstitutionJobsTest.secondVisit(SchoolActivity.class, new Intent().putExtra("school_type", 1));
        RecyclerView schools = list.findViewById(R.id.zhuanye_recyclerview);
        Backend.idleUntil(() -> rows(schools) == 8);
        // Row 3 of the unfiltered list has to be school 4: its intent must say collect true, and
        // the heart tapped from it must remove 4.
        Screens.tapRow(schools, 3);
        Intent again = nextStarted();
        assertTrue(again.getBooleanExtra("collect", false));
        SchoolDetailsActivity b = Robolectric.buildActivity(SchoolDetailsActivity.class, again).setup().get();
        b.findViewById(R.id.img_heart).performClick();
        Backend.idleUntil(() -> !collected(me).contains(4));
    }

    @Test
    public void majorsOfASchoolGoBack() {
        Backend.signedIn("13800100041");
        MajorActivity a = Robolectric.buildActivity(MajorActivity.class,
                new Intent().putExtra("school_id", 4).putExtra("college", "北辰艺术大学")).setup().get();
        RecyclerView majors = a.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> rows(majors) == 3);
        String first = ShowsAndQuestions.shown(majors, R.id.item_name).get(0);
        Screens.tapRow(majors, 0);
        ShadowActivity shadow = shadowOf(a);
        // Tapping a major returns RESULT_OK with the major's name and the college passed in.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(first, shadow.getResultIntent().getStringExtra("major"));
        assertEquals("北辰艺术大学", shadow.getResultIntent().getStringExtra("college"));
        // Ensures the compared major name is not empty, so the match above means something.
        assertFalse(first.isEmpty());
    }
}
