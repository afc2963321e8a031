/*
 * Exercises the 艺考 tab's tools through shared helpers. These run the main looper, reach the server
 * store and find text in view trees, and they lay out a RecyclerView so that its rows exist.
 * examinee writes a registered user's school, sex and birthday straight into the store. The tests
 * cover the exam cloud's filters and the invisible switch, and trips added, edited and deleted
 * while mirrored in a fake calendar provider. Also covered are favouriting and submitting
 * manuscripts, whole-year age ranges, trips that only their owner can change or delete, the
 * manager entries from the tab and the home shortcut, and the WeChat callback's manifest entry.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.ExamHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.ExamBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostStrokeBean;
import com.cylatro.ykys.ui.fragment.TaiCiFragment_1;
import com.cylatro.ykys.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The 艺考 tab's tools: 约考, 艺考管家, trips, manuscripts, and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class ExamToolsTest {

    /**
     * Runs every task queued on the main looper, such as fragment transactions and posted UI
     * updates after a click.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The server-side store that the assertions read and that fixtures write into directly.
     */
    static Store store() {
        return Backend.server().store();
    }

    static Store.User stored(UserBean user) {
        return store().users.get(user.getId());
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the string,
     * ignoring case, not only exact matches.
     */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Whether a list shows this text, once it is laid out. */
    static boolean shownIn(RecyclerView list, String text) {
        // Without a measure and layout pass a RecyclerView has no child rows to search. The spec 0
        // means unspecified, and the 10000-pixel height lets many rows be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return shows(list, text);
    }

    /** MainActivity with the 艺考 tab shown. */
    static Fragment examTab(MainActivity main) {
        // The tab's fragment is committed on the main looper, so "tab1" can be found only after
        // idle().
        main.findViewById(R.id.tab_exam).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    static PopupWindow latestPopup() {
        // Filters and confirmations appear as PopupWindows, and this returns the most recently
        // shown one app-wide.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A registered user taking the exam at this school, of this sex and age. */
    static UserBean examinee(String phone, int school, int sex, int age) {
        // The birthday is today minus age years in ISO form, so the user reaches that age exactly
        // today.
        UserBean user = Backend.register(phone, "secret1");
        Store.User u = stored(user);
        u.academys = school;
        u.sex = sex;
        u.birthday = LocalDate.now().minusYears(age).toString();
        return user;
    }

    @Test
    public void theCloudFollowsTheFiltersAndHidesTheInvisible() {
        // Both examinees share school 3 with me, so the cloud shows both until the 女 filter drops
        // the boy (sex 1) and keeps the girl (sex 2).
        UserBean boy = examinee("13800140701", 3, 1, 19);
        UserBean girl = examinee("13800140702", 3, 2, 19);
        UserBean me = Backend.signedIn("13800140703");
        stored(me).academys = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cloud = examTab(main).getView().findViewById(R.id.tag_cloud);
        Backend.idleUntil(() -> shows(cloud, "考生0701") && shows(cloud, "考生0702"));

        // 筛选: a school through SchoolActivity, then 女
        main.findViewById(R.id.tv_bt_right).performClick();
        View filters = latestPopup().getContentView();
        filters.findViewById(R.id.tv_school).performClick();
        // The filters' school entry must start SchoolActivity with school_type 3.
        Intent pick = Screens.started(SchoolActivity.class);
        assertEquals(3, pick.getIntExtra("school_type", 0));
        SchoolActivity school = Screens.open(pick);
        RecyclerView schools = school.findViewById(R.id.zhuanye_recyclerview);
        Backend.idleUntil(() -> ShowsAndQuestions.shown(schools, R.id.tv_title).contains("白鹭美术学院"));
        // The row is found by its title, so the test does not depend on the order of schools.
        Screens.tapRow(schools, ShowsAndQuestions.shown(schools, R.id.tv_title).indexOf("白鹭美术学院"));
        assertTrue(school.isFinishing());
        assertEquals("白鹭美术学院", ((TextView) filters.findViewById(R.id.tv_school)).getText().toString());
        filters.findViewById(R.id.tv_girl).performClick();
        filters.findViewById(R.id.bt_right).performClick();
        Backend.idleUntil(() -> !shows(cloud, "考生0701") && shows(cloud, "考生0702"));

        ((View) Screens.withText(cloud, "考生0702").getParent()).performClick();
        // Tapping the parent view of the girl's name must open her profile by id.
        Intent info = Screens.started(UserInfoActivity.class);
        assertEquals(girl.getId(), info.getIntExtra("id", 0));

        // 设为不可见, confirmed: it sticks, and others no longer find me
        TextView visibility = main.findViewById(R.id.set_isVisibility);
        assertEquals("设为不可见", visibility.getText().toString());
        visibility.performClick();
        // The confirm button in the latest popup accepts the change to invisible.
        latestPopup().getContentView().findViewById(R.id.bt_right).performClick();
        Backend.idleUntil(() -> visibility.getText().toString().equals("设置可见"));
        assertTrue(store().invisible.contains(me.getId()));
        // A new MainActivity shows the label loaded from the server, not the one left on the first
        // screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView reopened = examTab(again).getView().findViewById(R.id.set_isVisibility);
        Backend.idleUntil(() -> reopened.getText().toString().equals("设置可见"));
        // The list fetched with the boy's token must still hold the girl but not the now-invisible
        // me.
        List<ExamBean> seen = Backend.await(DataManager.getInstance().getExamList(boy.getToken().getToken(), null, null, 3, null));
        List<Integer> ids = new ArrayList<>();
        for (ExamBean b : seen) ids.add(b.getId());
        assertTrue(ids.contains(girl.getId()));
        assertFalse(ids.contains(me.getId()));
    }

    /** The device's calendar: one calendar, and the events written to it by id. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Inserted events keyed by the id handed back in the returned Uri.
         */
        final Map<Long, ContentValues> events = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor calendars = new MatrixCursor(new String[]{"_id"});
            calendars.addRow(new Object[]{7L});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 100 and count the events held now; for example, the first insert gets
            // 100 and the second 101.
            long id = 100 + events.size();
            events.put(id, values);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Merges the new values into the event found by the id at the end of the Uri, and
            // reports one row changed.
            events.get(ContentUris.parseId(uri)).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports 1 row deleted if the id was held and 0 otherwise.
            return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static ExamHandlers.Trip tripOf(UserBean user) {
        // The first trip owned by this user, or null if none is left.
        for (ExamHandlers.Trip t : store().trips.values()) if (t.userId == user.getId()) return t;
        return null;
    }

    @Test
    public void addEditAndDeleteATripMirroredInTheCalendar() {
        UserBean me = Backend.signedIn("13800140721");
        // Calendar permissions are granted before the trip screens open, so the app can write
        // events to the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registered under the com.android.calendar authority, so CalendarContract Uris are
        // answered by this fake.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        StrokeActivity trips = Screens.open(new Intent(RuntimeEnvironment.getApplication(), StrokeActivity.class));
        RecyclerView list = trips.findViewById(R.id.recyclerview);
        // view_null shows only while the trip list is empty.
        Backend.idleUntil(() -> trips.findViewById(R.id.view_null).getVisibility() == View.VISIBLE);

        ((View) trips.findViewById(R.id.view_null).getParent()).performClick();
        // Kept so that the trip list can be answered at the end of adding, after the trip is
        // stored.
        ShadowActivity.IntentForResult toAdd = shadowOf(trips).getNextStartedActivityForResult();
        AddStrokeActivity add = Screens.open(toAdd.intent);
        add.findViewById(R.id.title_right_tv).performClick();
        // Saving before a school and major are chosen must be refused with this toast.
        assertEquals("请选择院校和专业", ShadowToast.getTextOfLatestToast());

        // school and major: SchoolActivity (school_type 2) → MajorActivity, handed back through SchoolActivity
        add.findViewById(R.id.tv_school).performClick();
        ShadowActivity.IntentForResult toSchool = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(2, toSchool.intent.getIntExtra("school_type", 0));
        SchoolActivity school = Screens.open(toSchool.intent);
        RecyclerView schools = school.findViewById(R.id.zhuanye_recyclerview);
        Backend.idleUntil(() -> ShowsAndQuestions.shown(schools, R.id.tv_title).contains("云岭传媒学院"));
        Screens.tapRow(schools, ShowsAndQuestions.shown(schools, R.id.tv_title).indexOf("云岭传媒学院"));
        // SchoolActivity starts MajorActivity for a result; results are relayed by hand, major to
        // school first, then school to the add screen.
        Intent toMajor = shadowOf(school).getNextStartedActivityForResult().intent;
        MajorActivity major = Screens.open(toMajor);
        RecyclerView majors = major.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> ShowsAndQuestions.shown(majors, R.id.item_name).contains("播音与主持艺术"));
        Screens.tapRow(majors, ShowsAndQuestions.shown(majors, R.id.item_name).indexOf("播音与主持艺术"));
        shadowOf(school).receiveResult(toMajor, shadowOf(major).getResultCode(), shadowOf(major).getResultIntent());
        shadowOf(add).receiveResult(toSchool.intent, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
        // The add screen joins the school and major with a single space.
        assertEquals("云岭传媒学院 播音与主持艺术", ((TextView) add.findViewById(R.id.tv_school)).getText().toString());

        add.findViewById(R.id.tv_date).performClick();
        Screens.pickDate(2027, 3, 15);
        // Lets the chosen date reach the screen before the time picker is opened.
        idle();
        add.findViewById(R.id.tv_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 14:30 on the dialog and presses its positive button, the same as a user confirming
        // the time.
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) add.findViewById(R.id.ed_text)).setText("带上准考证");
        add.findViewById(R.id.title_right_tv).performClick();
        Backend.idleUntil(add::isFinishing);
        ExamHandlers.Trip trip = tripOf(me);
        assertEquals("云岭传媒学院 播音与主持艺术 2027-03-15 14:30 带上准考证",
                trip.college + " " + trip.major + " " + trip.date + " " + trip.time + " " + trip.content);
        // The trip's eventId is the string form of the fake provider's key, and the event's title
        // is the trip's text.
        assertEquals("带上准考证", calendar.events.get(Long.parseLong(trip.eventId)).getAsString(CalendarContract.Events.TITLE));

        // A RESULT_OK with no data is enough for the trip list to show the new trip.
        shadowOf(trips).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
        Backend.idleUntil(() -> shownIn(list, "带上准考证"));

        // edit its text
        Screens.tapRow(list, 0);
        // Tapping a row starts the edit screen for a result, answered below with the edit screen's
        // own result.
        ShadowActivity.IntentForResult toEdit = shadowOf(trips).getNextStartedActivityForResult();
        EditStrokeActivity edit = Screens.open(toEdit.intent);
        EditText text = edit.findViewById(R.id.ed_text);
        // The edit screen fills in the stored text before it can be changed, so typing waits for
        // it.
        Backend.idleUntil(() -> text.getText().toString().equals("带上准考证"));
        text.setText("带上准考证和身份证");
        edit.findViewById(R.id.title_right_tv).performClick();
        Backend.idleUntil(edit::isFinishing);
        // tripOf returned the stored object, so the edit can be checked on the same reference.
        assertEquals("带上准考证和身份证", trip.content);
        shadowOf(trips).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(shownIn(list, "带上准考证和身份证"));
        // The plain "title" key is the same column as CalendarContract.Events.TITLE above.
        assertEquals("带上准考证和身份证", calendar.events.get(Long.parseLong(trip.eventId)).getAsString("title"));

        // delete it
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete).performClick();
        // Deleting asks for confirmation in a popup; its right button confirms.
        latestPopup().getContentView().findViewById(R.id.bt_right).performClick();
        Backend.idleUntil(() -> trips.findViewById(R.id.view_null).getVisibility() == View.VISIBLE);
        assertEquals(null, tripOf(me));
        // Deleting the trip must also delete its calendar event, leaving the fake calendar empty.
        assertTrue(calendar.events.isEmpty());
    }

    /**
     * The drawable resource the title image was last set from; it tells the empty heart from the
     * full one.
     */
    static int heart(HtmlTaiciActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.title_right_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteAManuscriptAndSubmitOne() {
        UserBean me = Backend.signedIn("13800140731");
        String token = me.getToken().getToken();
        // the manager's manuscript page, and a link in it to one manuscript
        HtmlTaiciActivity page = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HtmlTaiciActivity.class)
                .putExtra("WebUrl", "https://app.example/html/manuscript.html?token=" + token));
        // The heart is hidden on the list page and appears only for a single manuscript.
        assertEquals(View.GONE, page.findViewById(R.id.title_right_img).getVisibility());
        page.findViewById(R.id.title_right_tv).performClick();
        // The right text on the list page starts the submit screen; its intent is kept and opened
        // at the end.
        Intent submitting = Screens.started(CreatGaoJianActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // Calling the WebViewClient's onPageStarted with the details URL acts as navigation to
        // manuscript 2 and makes the empty heart show.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://app.example/html/manuscript_details.html?id=2", null);
        idle();
        assertEquals(R.mipmap.img_topci_detail_heart_no, heart(page));
        page.findViewById(R.id.title_right_img).performClick();
        Backend.idleUntil(() -> heart(page) == R.mipmap.img_heart_blue);
        // Favourites are kept per kind, and the TAICI set must now hold manuscript 2.
        assertTrue(stored(me).collects.get(ExamHandlers.TAICI).contains(2));

        // 台词稿件 lists it on its tabs; it opens with the heart full, and a tap takes the favourite back
        TaiciActivity taici = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TaiciActivity.class));
        assertTrue(shows(taici.getWindow().getDecorView(), "新闻稿件"));
        RecyclerView list = Screens.page(taici, TaiCiFragment_1.class).findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> ShowsAndQuestions.shown(list, R.id.item_text).contains("守夜人的独白"));
        Screens.tapRow(list, ShowsAndQuestions.shown(list, R.id.item_text).indexOf("守夜人的独白"));
        HtmlTaiciActivity details = Screens.open(Screens.started(HtmlTaiciActivity.class));
        // Opened from the list, the page must show the full heart because manuscript 2 is a
        // favourite.
        Backend.idleUntil(() -> heart(details) == R.mipmap.img_heart_blue);
        details.findViewById(R.id.title_right_img).performClick();
        Backend.idleUntil(() -> heart(details) == R.mipmap.img_topci_detail_heart_no);
        assertFalse(stored(me).collects.get(ExamHandlers.TAICI).contains(2));

        // 投稿 from the manuscript page: a one-letter title is refused on the screen, a good one waits for review
        CreatGaoJianActivity submit = Screens.open(submitting);
        Screens.type(submit.getWindow().getDecorView(), R.id.ed_title, "春");
        Screens.type(submit.getWindow().getDecorView(), R.id.ed_content, "春天来了，小站的站台上开满了花。");
        // Counted first, so the refused one-letter title can be shown to add nothing to the store.
        int before = store().submitted.size();
        submit.findViewById(R.id.title_right_tv).performClick();
        assertEquals("标题不可小于2字或者大于15字", Screens.toast());
        assertEquals(before, store().submitted.size());
        Screens.type(submit.getWindow().getDecorView(), R.id.ed_title, "春天的站台");
        submit.findViewById(R.id.title_right_tv).performClick();
        Backend.idleUntil(submit::isFinishing);
        assertEquals("上传成功，请等待管理员审核!", Screens.toast());
        // A new submission is appended, so it sits at the index equal to the earlier count.
        ExamHandlers.Manuscript sent = store().submitted.get(before);
        assertEquals(me.getId(), sent.userId);
        assertEquals("春天的站台", sent.title);
    }

    @Test
    public void examListAgeRangeCountsWholeYears() {
        UserBean nineteen = examinee("13800140741", 2, 2, 19);
        UserBean almost = examinee("13800140742", 2, 2, 19);
        // This birthday is one day short of 19 years, so the user is still 18 in whole years.
        stored(almost).birthday = LocalDate.now().minusYears(19).plusDays(1).toString();
        List<Integer> ids = new ArrayList<>();
        // Fetched with 19 and 23 as bounds: the user who turned 19 today is in, and the one a day
        // short is out.
        for (ExamBean b : Backend.await(DataManager.getInstance().getExamList(nineteen.getToken().getToken(), 19, 23, 2, 2))) {
            ids.add(b.getId());
        }
        assertTrue(ids.contains(nineteen.getId()));
        assertFalse(ids.contains(almost.getId()));
    }

    @Test
    public void aTripIsItsOwnersOnly() {
        String mine = Backend.register("13800140751", "secret1").getToken().getToken();
        String theirs = Backend.register("13800140752", "secret1").getToken().getToken();
        PostStrokeBean bean = new PostStrokeBean();
        bean.setCollege("青溪音乐学院");
        bean.setMajor("音乐表演");
        bean.setDate("2027-02-01");
        bean.setTime("08:30");
        bean.setContent("视唱练耳");
        // A status of 0 marks the add as accepted before the trip's id is read back from the
        // owner's list.
        assertEquals(0, Backend.await(DataManager.getInstance().addStroke(bean, mine)).getStatus());
        int id = Backend.await(DataManager.getInstance().getStrokeList(mine, 1, 20)).getList().get(0).getId();
        // Another user's delete and edit get the same "行程不存在" answer, and the stored content stays
        // unchanged.
        assertEquals("行程不存在", Backend.await(DataManager.getInstance().deleteStroke(theirs, id)).getMsg());
        assertEquals("行程不存在", Backend.await(DataManager.getInstance().editStroke(theirs, String.valueOf(id), "改")).getMsg());
        assertEquals("视唱练耳", store().trips.get(id).content);
    }

    private static void assertManagerEntries(View root, String token) {
        // Both manager entries must start their screens, and the manuscript page's WebUrl must end
        // with the signed-in user's token.
        root.findViewById(R.id.bt_stroke).performClick();
        Screens.started(StrokeActivity.class);
        root.findViewById(R.id.bt_taici).performClick();
        Intent html = Screens.started(HtmlTaiciActivity.class);
        assertTrue(html.getStringExtra("WebUrl").endsWith("/html/manuscript.html?token=" + token));
    }

    @Test
    public void managerOpensTripsAndManuscriptsFromTheTabAndTheHomeShortcut() {
        UserBean me = Backend.signedIn("13800140001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View exam = examTab(main).getView();
        // Tapping "艺考管家" shows the manager entries on the tab, and idle() lets the change apply.
        Screens.withText(exam, "艺考管家").performClick();
        idle();
        assertManagerEntries(exam, me.getToken().getToken());

        main.findViewById(R.id.tab_home).performClick();
        idle();
        // The home screen's shortcut opens YiKaoManagerActivity, which must offer the same two
        // entries.
        main.findViewById(R.id.view_bt3).performClick();
        YiKaoManagerActivity manager = Screens.open(Screens.started(YiKaoManagerActivity.class));
        assertTrue(shows(manager.getWindow().getDecorView(), "艺考管家"));
        assertManagerEntries(manager.getWindow().getDecorView(), me.getToken().getToken());
    }

    @Test
    public void weChatCallbackStartsFromItsManifestEntryAndFinishes() {
        Intent callback = new Intent().setClassName("com.cylatro.ykys", "com.cylatro.ykys.wxapi.WXEntryActivity");
        // A non-null resolve shows that the manifest declares the callback activity under this
        // package and class name.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0));
        // Started from that explicit intent, the callback screen finishes at once.
        assertTrue(Screens.open(callback).isFinishing());
    }
}
