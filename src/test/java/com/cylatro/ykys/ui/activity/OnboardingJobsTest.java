/*
 * Drives registration from the identity choice to a signed-in account. identityScreen asks the
 * backend for a code for a fresh phone, fills a PostRegisterBean with it, and opens the identity
 * screen carrying that bean. The student path goes through the guide's three pages, then the
 * direction page, whose school comes from SchoolActivity through request 188. It then checks every
 * stored field and the profile read back from the server. The institution path checks that its
 * screen registers with the bean's username, portrait and password under authType 2.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.ui.activity.LoginJobsTest.assertLoggedIn;
import static com.cylatro.ykys.ui.activity.Screens.open;
import static com.cylatro.ykys.ui.activity.Screens.pickDate;
import static com.cylatro.ykys.ui.activity.Screens.pickOptions;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static com.cylatro.ykys.ui.activity.Screens.started;
import static com.cylatro.ykys.ui.activity.Screens.tap;
import static com.cylatro.ykys.ui.activity.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserInfoBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Identity, the onboarding profile (with the school picked in SchoolActivity), institution. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    /** RegisteredActivity_type as the register screens start it, for a new phone with its code. */
    static RegisteredActivity_type identityScreen(String phone) {
        Backend.server();
        Backend.await(DataManager.getInstance().getCode(phone));
        PostRegisterBean bean = new PostRegisterBean();
        bean.setMobile(phone);
        // The code is the last one the server issued for this phone, so the registration it later
        // receives passes its code check.
        bean.setCode(Backend.server().lastCode(phone));
        bean.setPassword("secret1");
        bean.setPortrait("http://127.0.0.1:8090/ykys/avatar-" + phone + ".jpg");
        // substring(7) keeps the last four digits: for 13800080301 the username becomes 新生0301,
        // which the student test expects from the server.
        bean.setUsername("新生" + phone.substring(7));
        return open(new Intent(RuntimeEnvironment.getApplication(), RegisteredActivity_type.class).putExtra("postbean", bean));
    }

    /**
     * Reads the shown text of a TextView by id; the cast fails if the id names another kind of
     * view.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void studentOnboardingKeepsEveryFieldAndOpensTheTabs() throws Exception {
        String phone = "13800080301";
        RegisteredActivity_type identity = identityScreen(phone);
        // bt_1 chooses the student identity, and the guide intent carries it as people_type 1.
        tap(identity.getWindow().getDecorView(), R.id.bt_1);
        tap(identity.getWindow().getDecorView(), R.id.bt_post);
        Intent toGuide = started(RegisteredActivity_guide.class);
        assertEquals(1, toGuide.getIntExtra("people_type", 0));

        // the guide registers the account as it opens
        RegisteredActivity_guide guide = open(toGuide);
        Store store = Backend.server().store();
        // The account exists only after the guide's registration request lands, so the test waits
        // for the phone in the store before holding its record.
        Backend.idleUntil(() -> store.byPhone.containsKey(phone));
        Store.User user = store.byPhone.get(phone);
        tap(guide.getWindow().getDecorView(), R.id.root_view_1_bt);
        ((RadioButton) guide.findViewById(R.id.rb_woman)).setChecked(true);
        tap(guide.getWindow().getDecorView(), R.id.tv_data);
        // The picked month shows as passed: 2003, 5, 17 reads 2003年05月17日 on screen and is stored
        // as 2003-05-17.
        pickDate(2003, 5, 17);
        assertEquals("2003年05月17日", text(guide, R.id.tv_data));
        tap(guide.getWindow().getDecorView(), R.id.root_view_2_bt);
        // the first tap warns that the sex can't be changed
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.bt_right);
        tap(guide.getWindow().getDecorView(), R.id.root_view_2_bt);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.root_view_3).getVisibility());
        // isLoaded is private and read by reflection, so renaming it breaks this test. The city
        // picker is only tapped once it is true.
        Field loaded = RegisteredActivity_guide.class.getDeclaredField("isLoaded");
        loaded.setAccessible(true);
        Backend.idleUntil(() -> loaded.getBoolean(guide));
        tap(guide.getWindow().getDecorView(), R.id.tv_3_city);
        // Picking indexes 2, 1, 2 gives 江苏省 苏州市 姑苏区, which is later stored with region codes
        // 320000, 320500 and 320508.
        pickOptions(2, 1, 2);
        assertEquals("江苏省 苏州市 姑苏区", text(guide, R.id.tv_3_city));
        tap(guide.getWindow().getDecorView(), R.id.root_view_3_bt);

        RegisteredActivity_direction direction = open(started(RegisteredActivity_direction.class));
        tap(direction.getWindow().getDecorView(), R.id.tv_bt);
        // Indexes 1, 2 give 高中 高三, stored later as grade 20 and gradeDetails 23.
        pickOptions(1, 2);
        assertEquals("高中 高三", text(direction, R.id.tv_bt));
        ((RadioButton) direction.findViewById(R.id.rb_2)).setChecked(true);
        tap(direction.getWindow().getDecorView(), R.id.tv_bt_school);
        ShadowActivity.IntentForResult pick = shadowOf(direction).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);

        // the school picker, before the user is signed in: the provinces of city.json, the first one's schools
        SchoolActivity school = open(pick.intent);
        RecyclerView provinces = school.findViewById(R.id.school_recyclerview);
        RecyclerView schools = school.findViewById(R.id.zhuanye_recyclerview);
        // The schools list fills asynchronously; before any province is tapped it shows the first
        // province's single school.
        Backend.idleUntil(() -> schools.getAdapter() != null && schools.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("北辰艺术大学"), shown(schools, R.id.tv_title));
        assertEquals("江苏省", shown(provinces, R.id.item_tv_school).get(2));
        // Row 2 is 江苏省, whose two schools replace the list.
        tapRow(provinces, 2);
        Backend.idleUntil(() -> schools.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("金陵影视学院", "姑苏设计学院"), shown(schools, R.id.tv_title));
        tapRow(schools, 0);
        assertTrue(school.isFinishing());
        // Robolectric does not deliver the picker's result by itself, so the finished
        // SchoolActivity's code and intent are handed to the direction screen here.
        shadowOf(direction).receiveResult(pick.intent, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
        assertEquals("金陵影视学院", text(direction, R.id.tv_bt_school));

        tap(direction.getWindow().getDecorView(), R.id.root_view_1_bt);
        Backend.idleUntil(direction::isFinishing);
        assertLoggedIn(user);
        // Sex 2 comes from the woman radio and direction 200 from rb_2, which the server later
        // reports as 音乐. authType 0 is the student identity.
        assertEquals(Arrays.asList(2, "2003-05-17", "江苏省 苏州市 姑苏区", "320000", "320500", "320508", 20, 23, 200, 5, 0),
                Arrays.asList(user.sex, user.birthday, user.region, user.province, user.city, user.area,
                        user.grade, user.gradeDetails, user.direction, user.academys, user.authType));
        assertEquals("金陵影视学院", App.getInstance().getUser_2().getAcademyName());
        // Reading the profile back through the API checks what the server returns, not only what
        // the store holds.
        UserInfoBean info = Backend.await(DataManager.getInstance().getUserInfo(App.getInstance().getUser_2().getToken().getToken(), null));
        assertEquals(Arrays.asList("新生0301", 2, 0, "音乐"),
                Arrays.asList(info.getUsername(), info.getSex(), info.getAuthType(), info.getDirection()));
    }

    @Test
    public void institutionRegistersFromItsIdentity() {
        String phone = "13800080302";
        RegisteredActivity_type identity = identityScreen(phone);
        // bt_3 chooses the institution identity, which leads to ImInstitutionActivity rather than
        // the guide.
        tap(identity.getWindow().getDecorView(), R.id.bt_3);
        tap(identity.getWindow().getDecorView(), R.id.bt_post);
        ImInstitutionActivity institution = open(started(ImInstitutionActivity.class));
        assertEquals("我是机构", ((TextView) Screens.withText(institution.getWindow().getDecorView(), "我是机构")).getText().toString());
        tap(institution.getWindow().getDecorView(), R.id.bt_post);
        Backend.idleUntil(institution::isFinishing);
        Store.User user = Backend.server().store().byPhone.get(phone);
        assertLoggedIn(user);
        // The institution account keeps the username, portrait URL and password set in
        // identityScreen, with authType 2.
        assertEquals(Arrays.asList(2, "新生0302", "http://127.0.0.1:8090/ykys/avatar-" + phone + ".jpg", true),
                Arrays.asList(user.authType, user.username, user.portrait, Store.passwordMatches(user, "secret1")));
    }
}
