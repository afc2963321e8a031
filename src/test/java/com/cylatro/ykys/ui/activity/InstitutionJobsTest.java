/*
 * Covers the institution screens. The tests exercise the list reached from the home shortcut with
 * its province filter and search, and the request form reached from the list header. They also
 * cover an institution's detail with favourite, group-buy course and chat, its intro page leading
 * to sign-up, a course detail, and the sign-up form. Each test signs in with its own phone number
 * and asserts against seed data and the server store's records. Shared helpers read the next
 * started intent, count rows when no adapter is set yet, reopen a screen after its first-visit
 * city setup, and pick from list-dialog pickers.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.InstitutionHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Institutions from the home shortcut, their detail, web pages, courses and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionJobsTest {

    static Intent nextStarted() {
        // Takes the next started activity from the application, so each call consumes one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as 0 rows, so idleUntil can poll before the adapter is
        // set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Signs in and taps the home feed's shortcut, returning the intent it started. */
    static Intent fromHomeShortcut(String phone, int shortcut) {
        Backend.signedIn(phone);
        // MainActivity is built after sign-in, so the home feed loads for that user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shortcut belongs to the home feed, which may not exist until it loads. Without the
        // wait, findViewById returns null.
        Backend.idleUntil(() -> main.findViewById(shortcut) != null);
        main.findViewById(shortcut).performClick();
        return nextStarted();
    }

    /**
     * The screen opened a second time: a first visit parses city.json into SPUtils "province" and
     * then loads its list again, which may land after a filter or search made meanwhile.
     */
    static <T extends Activity> T secondVisit(Class<T> type, Intent start) {
        // This first instance is discarded; only its side effect of filling province matters.
        Robolectric.buildActivity(type, start).setup();
        Backend.idleUntil(() -> !SPUtils.getString(RuntimeEnvironment.getApplication(), "province").isEmpty());
        return Robolectric.buildActivity(type, start).setup().get();
    }

    @Test
    public void searchByNameAndOpenOne() {
        Intent start = fromHomeShortcut("13800100042", R.id.view_bt2);
        assertEquals(InstitutionActivity.class.getName(), start.getComponent().getClassName());
        InstitutionActivity a = secondVisit(InstitutionActivity.class, start);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Four institutions plus one extra row. Later waits use the same 1 + n form.
        Backend.idleUntil(() -> rows(list) == 1 + 4);

        a.findViewById(R.id.rl_sheng).performClick();
        RecyclerView cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        // Entry 1 of the province popup is 北京市, and tapping its text applies the filter.
        assertEquals("北京市", ShowsAndQuestions.shown(cities, R.id.item_text).get(1));
        cities.getChildAt(1).findViewById(R.id.item_text).performClick();
        Backend.idleUntil(() -> rows(list) == 1 + 2);
        Screens.withText(list, "北辰传媒学堂");   // Beijing has institutions 1 and 4

        EditText search = a.findViewById(R.id.ed_search);
        search.setText("音乐");
        // The search runs on the IME search action. It returns institution 2, which is not among
        // Beijing's, so the search is not limited to the province picked before.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> rows(list) == 1 + 1);
        Screens.tapRow(list, 1);
        Intent detail = nextStarted();
        assertEquals(InstitutionDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals(90002, detail.getIntExtra("userId", 0));
        assertEquals("海声音乐艺考中心", detail.getStringExtra("userName"));
    }

    /** Once the picker that the view opens offers the n items the screen loads, picks one. */
    private static void pick(Activity screen, int opener, int n, int position) {
        // The picker's data loads asynchronously. Each poll opens the picker, and if its first
        // list lacks n items the dialog is dismissed, so the next tap opens a fresh one.
        Backend.idleUntil(() -> {
            Screens.tap(screen.getWindow().getDecorView(), opener);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first child of the dialog's custom view holds the lists, and its first child is
            // the first-level ListView that gets counted.
            ViewGroup levels = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
            boolean loaded = ((ListView) levels.getChildAt(0)).getAdapter().getCount() == n;
            if (!loaded) d.dismiss();
            return loaded;
        });
        Screens.pickOptions(position);
        // Idles the main looper so the selection's callbacks run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Store store() {
        return Backend.server().store();
    }

    /** What InstitutionActivity puts when its row for the seeded 北辰艺考画室 (id 1) is tapped. */
    private static Intent detailOfInstitution1() {
        // The extras copy the list row's tap for seeded institution 1, so these tests open the
        // detail without going through the list.
        return new Intent(RuntimeEnvironment.getApplication(), InstitutionDetailsActivity.class).putExtra("id", 1)
                .putExtra("phone", "010-66880001").putExtra("collect", false).putExtra("userId", 90001)
                .putExtra("userName", "北辰艺考画室").putExtra("userAvatar", "http://img.example/seed/inst1_contact.png");
    }

    @Test
    public void findAnInstitutionIsKept() {
        UserBean me = Backend.signedIn("13800100043");
        InstitutionActivity list = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        list.findViewById(R.id.headview_img).performClick();
        FindInstitutionActivity a = Screens.open(Screens.started(FindInstitutionActivity.class));
        // Position 1 of the three specialties shows 音乐 and is sent as specialityId "2".
        pick(a, R.id.bt_institution, 3, 1);   // of the 3 specialties
        assertEquals("音乐", ((TextView) a.findViewById(R.id.tv_institution)).getText().toString());
        Screens.type(a.getWindow().getDecorView(), R.id.ed_name, "王同学");
        Screens.type(a.getWindow().getDecorView(), R.id.ed_phone, "13800100143");
        Screens.tap(a.getWindow().getDecorView(), R.id.tv_post);
        Backend.idleUntil(a::isFinishing);
        // The newest find request is the one this submit made.
        InstitutionHandlers.FindRequest kept = store().findRequests.get(store().findRequests.size() - 1);
        assertEquals(me.getId(), kept.userId);
        assertEquals("2", kept.specialityId);
        assertEquals("13800100143", kept.mobile);
    }

    @Test
    public void detailShowsCoursesAndFavouritesAndChats() {
        UserBean me = Backend.signedIn("13800100044");
        InstitutionDetailsActivity a = Screens.open(detailOfInstitution1());
        RecyclerView courses = a.findViewById(R.id.recyclerview_class);
        Backend.idleUntil(() -> rows(courses) == 1 + 3);
        assertEquals("北辰艺考画室", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // The discount text needs its own wait, because the course rows don't mean the discount
        // has loaded.
        Backend.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_discount)).getText().toString().contains("300"));

        a.findViewById(R.id.img_heart).performClick();
        Store.User u = store().users.get(me.getId());
        // Favouriting is asynchronous, so the test polls the server's user record under the key
        // institution for id 1.
        Backend.idleUntil(() -> u.collects.containsKey("institution") && u.collects.get("institution").contains(1));

        Screens.tapRow(courses, 2);   // the group-buy course
        Intent group = Screens.started(GroupOrderActivity.class);
        // 102 is GroupBuy.COURSE, and the institution id travels alongside it.
        assertEquals(102, group.getIntExtra("order_id", 0));
        assertEquals(1, group.getIntExtra("institution_id", 0));

        // The consult count is read before the tap, so the new consult shows up as growth.
        int consults = store().consults.size();
        a.findViewById(R.id.bt_chat).performClick();
        // The chat starts at once with the contact's id as a String, while the consult is recorded
        // asynchronously.
        assertEquals("90001", Screens.started(ChatActivity.class).getStringExtra("userId"));
        Backend.idleUntil(() -> store().consults.size() > consults);
        InstitutionHandlers.Consult c = store().consults.get(store().consults.size() - 1);
        // The newest consult carries type 2 and this institution's id.
        assertEquals(2, c.type);
        assertEquals(1, c.institutionId);
    }

    @Test
    public void introPageShowsTheDiscountAndLeadsToSignUp() {
        Backend.signedIn("13800100045");
        InstitutionDetailsActivity detail = Screens.open(detailOfInstitution1());
        Backend.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_discount)).getText().toString().contains("300"));
        // a teacher's page, which carries the user's token, goes over https
        RecyclerView teachers = detail.findViewById(R.id.recyclerview_teacher);
        // The teachers load asynchronously, so row 0 can't be tapped before the wait.
        Backend.idleUntil(() -> rows(teachers) > 0);
        Screens.tapRow(teachers, 0);
        assertTrue(Screens.started(InstitutionHtmlDetailsActivity.class).getStringExtra("WebUrl").startsWith("https://"));
        detail.findViewById(R.id.tv_brief).performClick();
        InstitutionHtmlDetailsActivity a = Screens.open(Screens.started(InstitutionHtmlDetailsActivity.class));
        // The intro page shows the full discount sentence, while the detail was only required to
        // contain 300.
        assertEquals("报名机构立减300元", ((TextView) a.findViewById(R.id.tv_discount)).getText().toString());
        Screens.tap(a.getWindow().getDecorView(), R.id.bt_sgin_up);
        // The sign-up screen receives the institution id as the String "1".
        assertEquals("1", Screens.started(SignUpActivity.class).getStringExtra("id"));
    }

    @Test
    public void courseDetailShowsTheCourse() {
        Backend.signedIn("13800100046");
        InstitutionDetailsActivity detail = Screens.open(detailOfInstitution1());
        RecyclerView courses = detail.findViewById(R.id.recyclerview_class);
        Backend.idleUntil(() -> rows(courses) == 1 + 3);
        // Row 1 is the first course after the extra row. Its detail fills the price
        // asynchronously, hence the wait.
        Screens.tapRow(courses, 1);
        ClassDetailsActivity a = Screens.open(Screens.started(ClassDetailsActivity.class));
        TextView price = a.findViewById(R.id.tv_price);
        Backend.idleUntil(() -> price.getText().toString().equals("课程价格¥6800"));
        assertEquals("素描联考冲刺班", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void signUpNeedsANameAndIsKept() {
        UserBean me = Backend.signedIn("13800100047");
        SignUpActivity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("id", "2"));
        // Position 1 of institution 2's two courses is course 202, GroupBuy.COURSE_OF_TWO.
        pick(a, R.id.tv_kecheng, 2, 1);   // of the institution's 2 courses
        Screens.type(a.getWindow().getDecorView(), R.id.ed_phone, "13800100147");
        int before = store().enrolls.size();
        // Submitting without a name must be refused with a toast and no new enroll.
        Screens.tap(a.getWindow().getDecorView(), R.id.bt_post);
        // The toast is awaited, not read at once.
        Backend.idleUntil(() -> "请填写姓名".equals(Screens.toast()));
        assertEquals(before, store().enrolls.size());

        Screens.type(a.getWindow().getDecorView(), R.id.ed_name, "李同学");
        Screens.tap(a.getWindow().getDecorView(), R.id.bt_post);
        Backend.idleUntil(a::isFinishing);
        // The newest enroll is the one from the second submit, which carries the name.
        InstitutionHandlers.Enroll e = store().enrolls.get(store().enrolls.size() - 1);
        assertEquals(me.getId(), e.userId);
        assertEquals(202, e.courseId);
        assertEquals("李同学", e.realName);
    }
}
