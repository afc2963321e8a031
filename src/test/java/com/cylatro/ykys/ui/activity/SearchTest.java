/*
 * Robolectric tests drive the search flow through real screens against the test backend. The home
 * tab's search box starts SearchActivity. A submitted word is written to the "name" preference and
 * opens SearchResultActivity, and the server's per-word count later feeds the hot-word list. Other
 * tests seed users, circles and posts, then read the result pager's user, post and combined pages,
 * and the rows of SearchContentActivity with the screens they start. Both helpers read the
 * application's queue of started activities, so each click's intent must be taken from the queue
 * before the next click is checked.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.fragment.SearchFragment_5;
import com.cylatro.ykys.ui.fragment.SearchFragment_1;
import com.cylatro.ykys.ui.fragment.SearchFragment_2;
import com.cylatro.ykys.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search: the entry with its hot words and the result tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The next screen of the app that was started (the system's permission dialog passed over). */
    private static Intent nextStarted() {
        Intent next;
        // Intents with no component are skipped. The loop stops at the first intent that has one,
        // or at null once the queue is empty, so null means no screen was started.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The search screen as the home tab's search box opens it. */
    private static SearchActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the activity through create, start and resume. Idling the main looper lets
        // work posted during setup run before the search box is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_search).performClick();
        // The click only queues the intent. It is read here and handed to buildActivity, so
        // SearchActivity gets the extras the app put on it.
        Intent next = nextStarted();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Nothing lays views out in this test, so an explicit measure and a 1000 by 4000 layout
        // make the RecyclerView bind holders. Without them, findViewHolderForAdapterPosition
        // returns null for the rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void aQueryIsSavedCountedAndOpensTheResults() {
        Backend.signedIn("13800160101");
        SearchActivity search = openFromHome();
        // With the box still empty, the tap must only toast. The null check after it proves that
        // no screen was queued.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The same word is submitted twice so that its server count can reach 2. Each pass builds
        // the result screen from the queued intent, so that screen's setup runs before the count
        // is checked.
        for (int i = 0; i < 2; i++) {
            ((EditText) search.findViewById(R.id.ed_search)).setText("琵琶考级");
            search.findViewById(R.id.tv_search).performClick();
            assertEquals("琵琶考级", SPUtils.getString(search, "name"));
            Intent results = nextStarted();
            assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
            Robolectric.buildActivity(SearchResultActivity.class, results).setup();
        }
        // searchCounts maps a word to its count. Calling equals on Integer.valueOf(2) keeps the
        // check from unboxing null while the entry is still absent.
        Backend.idleUntil(() -> Integer.valueOf(2).equals(Backend.server().store().searchCounts.get("琵琶考级")));

        SearchActivity again = openFromHome();
        RecyclerView hot = laidOut(again.findViewById(R.id.recyclerview_hot));
        // The list is laid out again inside the condition, so rows bound after the hot words
        // arrive also get holders.
        Backend.idleUntil(() -> laidOut(hot).getAdapter().getItemCount() > 0);
        // at stays -1 unless some row's item_name equals the word. If several rows match, the last
        // match wins.
        int at = -1;
        for (int i = 0; i < hot.getAdapter().getItemCount(); i++) {
            if ("琵琶考级".equals(((android.widget.TextView) hot.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.item_name)).getText().toString())) at = i;
        }
        assertTrue("the word searched twice is a hot word", at >= 0);
        // The preference is cleared first. The equality after the tap then proves that the
        // hot-word click wrote it, not the two earlier submissions.
        SPUtils.saveString(again, "name", "");
        hot.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertEquals("琵琶考级", SPUtils.getString(again, "name"));
        assertEquals(SearchResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resultsFindUsersByNameAndMoreSwitchesToTheirTab() {
        Store store = Backend.server().store();
        // Four users whose names contain 竖琴 are created, plus one whose name does not. Two posts
        // follow, and only one of them contains the word.
        for (int i = 1; i <= 4; i++) {
            Backend.register("1380016020" + i, "secret1");
            // Usernames are set directly on the stored users, looked up by phone, so the search
            // sees them without any rename request.
            store.byPhone.get("1380016020" + i).username = "竖琴手" + i;
        }
        Backend.register("13800160205", "secret1");
        store.byPhone.get("13800160205").username = "大提琴手";
        UserBean me = Backend.signedIn("13800160200");
        CircleHandlers.Circle circle = Circles.circle(me, "器乐圈16");
        Circles.post(me, circle.id, "周末竖琴重奏排练");
        Circles.post(me, circle.id, "周末小号重奏排练");
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "name", "竖琴");
        // The result screen is built with no intent, so its query comes only from the "name"
        // preference written just above.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class).setup().get();

        RecyclerView list = Screens.page(results, SearchFragment_2.class).findViewById(R.id.recyclerview);
        // Exactly four rows are expected: 竖琴手1 to 竖琴手4. 大提琴手 has 琴手 but not the substring 竖琴, so
        // it is excluded, as the assertFalse checks.
        Backend.idleUntil(() -> laidOut(list).getAdapter().getItemCount() == 4);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            names.append(((android.widget.TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.item_name)).getText());
        }
        assertTrue(names.toString(), names.toString().contains("竖琴手1") && names.toString().contains("竖琴手4"));
        assertFalse(names.toString().contains("大提琴手"));
        // follow one of them from the results
        int first = store.byPhone.get("13800160200").follows.size();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bt_in).performClick();
        // Comparing with first plus one checks for exactly one new follow, whatever follows the
        // user had before.
        Backend.idleUntil(() -> store.byPhone.get("13800160200").follows.size() == first + 1);

        // posts: only those with the word in their text
        RecyclerView found = Screens.page(results, SearchFragment_5.class).findViewById(R.id.recyclerview);
        // Of 周末竖琴重奏排练 and 周末小号重奏排练, only the first contains 竖琴, so the page holds one row.
        Backend.idleUntil(() -> laidOut(found).getAdapter().getItemCount() == 1);
        assertEquals("周末竖琴重奏排练", Circles.text(found, 0, R.id.item_content));

        // 综合 shows three users and a "more" row that switches to the 用户 tab
        RecyclerView few = laidOut(Screens.page(results, SearchFragment_1.class).findViewById(R.id.recyclerview_user));
        // Four rows here means three users plus the "more" row at position 3, which is the one
        // clicked below.
        Backend.idleUntil(() -> laidOut(few).getAdapter().getItemCount() == 4);
        ViewPager pager = results.findViewById(R.id.view_pager);
        // The pager is set to page 0 first, so reading 1 afterwards proves that the "more" row
        // moved it.
        pager.setCurrentItem(0);
        few.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theOlderResultScreenListsCirclesUsersAndPostsThatOpenTheirScreens() {
        UserBean player = Backend.register("13800160301", "secret1");
        Backend.server().store().users.get(player.getId()).username = "唢呐手16";
        UserBean me = Backend.signedIn("13800160300");
        CircleHandlers.Circle circle = Circles.circle(me, "唢呐圈");
        Circles.post(me, circle.id, "唢呐考级曲目");
        SearchContentActivity content = Robolectric.buildActivity(SearchContentActivity.class,
                new Intent().putExtra("key", "唢呐")).setup().get();
        RecyclerView circles = content.findViewById(R.id.recyclerView);
        Backend.idleUntil(() -> laidOut(circles).getAdapter().getItemCount() == 2);
        // Row 0 nests two inner lists, one for users and one for posts. Each holds one match here,
        // 唢呐手16 and 唢呐考级曲目, while row 1 is the matching circle.
        RecyclerView users = Circles.row(circles, 0).findViewById(R.id.userRecyclerView);
        RecyclerView posts = Circles.row(circles, 0).findViewById(R.id.topIcRecyclerView);
        assertEquals(1, users.getAdapter().getItemCount());
        assertEquals(1, posts.getAdapter().getItemCount());

        Circles.row(circles, 1).performClick();
        Intent next = nextStarted();
        assertEquals(CircleDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The circle and post ids travel as String extras. The user id, checked last, is an int
        // extra read with a default of 0.
        assertEquals(String.valueOf(circle.id), next.getStringExtra("id"));
        Circles.row(posts, 0).performClick();
        next = nextStarted();
        assertEquals(TopicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(Circles.last("唢呐考级曲目").id), next.getStringExtra("id"));
        Circles.row(users, 0).performClick();
        next = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(player.getId(), next.getIntExtra("id", 0));
    }
}
