/*
 * Robolectric tests drive the login screens against the in-process Backend by typing into fields
 * and tapping buttons. After each tap the test waits with Backend.idleUntil for a toast or for the
 * screen to finish, then checks the server Store. Users are set up through Backend.register, and
 * the code each step needs is read back with Backend.server().lastCode. Password login and code
 * login both end in assertLoggedIn, which checks that the user was saved, is held by App, is
 * logged in to chat, and survives a simulated restart.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.ui.activity.Screens.open;
import static com.cylatro.ykys.ui.activity.Screens.page;
import static com.cylatro.ykys.ui.activity.Screens.started;
import static com.cylatro.ykys.ui.activity.Screens.tap;
import static com.cylatro.ykys.ui.activity.Screens.toast;
import static com.cylatro.ykys.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostCodeBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.fragment.HomeFragment;
import com.cylatro.ykys.ui.fragment.LoginFragment_1;
import com.cylatro.ykys.ui.fragment.LoginFragment_2;
import com.cylatro.ykys.utils.SPUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The login hub, password login, code login, a forgotten or changed password, account and security. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** A login screen sent the user to the tabs: saved, held by App (also after a new start), logged in to chat. */
    static void assertLoggedIn(Store.User user) {
        // The login screen must have started MainActivity; that intent is kept so the tabs can be
        // opened at the end, after the restart check.
        Intent main = started(MainActivity.class);
        UserBean saved = new Gson().fromJson(SPUtils.getString(App.getInstance(), "user"), UserBean.class);
        assertEquals(user.id, saved.getId());
        // A successful login also leaves isFrist at 1, the same flag the welcome guide sets in
        // MainActivityTest.
        assertEquals(1, SPUtils.getInt(App.getInstance(), "isFrist"));
        assertEquals(user.id, App.getInstance().getUser_2().getId());
        // The chat login uses the user id as text as its user name.
        assertEquals(String.valueOf(user.id), EMClient.getInstance().getCurrentUser());
        // a new start restores the saved user, token and all
        String token = App.getInstance().getUser_2().getToken().getToken();
        // Clearing App's user and then calling onCreate simulates a new start, so the next check
        // proves the token came back from saved preferences and not from memory; the token is read
        // on the line above, before the user is cleared.
        App.getInstance().setUser(null);
        App.getInstance().onCreate();
        assertEquals(token, App.getInstance().getUser_2().getToken().getToken());
        // The server must still map the restored token to the same user, so the restored session
        // is still valid on the server side.
        assertEquals(user, Backend.server().store().byToken.get(token));
        // With a user restored, MainActivity stays open rather than finishing and redirecting, and
        // it shows HomeFragment under the tag "tab0".
        MainActivity tabs = open(main);
        assertFalse(tabs.isFinishing());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);
    }

    @Test
    public void hubOpensLoginRegisterAndQuickRegister() {
        // Each of the hub's three buttons starts its own screen, and each tap is checked right
        // after it.
        LoginActivity_one hub = Robolectric.buildActivity(LoginActivity_one.class).setup().get();
        tap(hub.getWindow().getDecorView(), R.id.bt_login);
        started(LoginActivity.class);
        tap(hub.getWindow().getDecorView(), R.id.bt_registered);
        started(RegisteredActivity_one.class);
        tap(hub.getWindow().getDecorView(), R.id.bt_quick);
        started(RegisteredNewActivity.class);
    }

    @Test
    public void passwordLoginRefusesEmptyAndWrongThenOpensTheTabs() {
        Backend.register("13800080101", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, LoginFragment_1.class);
        // The empty-field prompt is asserted without idling, so this check happens on the screen
        // before any request is made.
        tap(page, R.id.bt_login);
        assertEquals("请输入手机号和密码", toast());

        type(page, R.id.ed_phone, "13800080101");
        type(page, R.id.ed_pwd, "wrong12");
        tap(page, R.id.bt_login);
        // The wrong password is refused by the server after an asynchronous call, so the test
        // idles until the toast appears; the screen must stay open.
        Backend.idleUntil(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(page, R.id.ed_pwd, "secret1");
        Screens.eyeShowsText(page, R.id.img_see, R.id.ed_pwd);
        tap(page, R.id.bt_login);
        // A successful login finishes the login screen, which is the cue to check the saved state.
        Backend.idleUntil(login::isFinishing);
        assertLoggedIn(Backend.server().store().byPhone.get("13800080101"));
    }

    @Test
    public void codeLoginWithTheSentCodeAfterAWrongOne() {
        Backend.register("13800080102", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second page is chosen by clicking its title in the indicator; the next line confirms
        // the ViewPager is at index 1 before that page's views are used.
        Screens.withText(login.findViewById(R.id.magic_indicator), "验证码登陆").performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem());
        View page = page(login, LoginFragment_2.class);
        type(page, R.id.ed_phone, "13800080102");
        tap(page, R.id.bt_getCode);
        Backend.idleUntil(() -> "发送成功".equals(toast()));
        String code = Backend.server().lastCode("13800080102");

        // The wrong code is chosen so it can never equal the sent one: if the server sent "000000"
        // the test types "111111", and otherwise it types "000000".
        type(page, R.id.ed_code, code.equals("000000") ? "111111" : "000000");
        tap(page, R.id.bt_login);
        Backend.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(page, R.id.ed_code, code);
        tap(page, R.id.bt_login);
        Backend.idleUntil(login::isFinishing);
        assertLoggedIn(Backend.server().store().byPhone.get("13800080102"));
    }

    @Test
    public void forgottenPasswordIsResetByCode() {
        Backend.register("13800080103", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link lives on the password page, and ForgetActivity is built from
        // the intent it started.
        tap(page(login, LoginFragment_1.class), R.id.tv_froget);
        ForgetActivity forget = open(started(ForgetActivity.class));
        View root = forget.getWindow().getDecorView();
        type(root, R.id.ed_phone, "13800080103");
        tap(root, R.id.bt_getCode);
        Backend.idleUntil(() -> "发送成功".equals(toast()));
        type(root, R.id.ed_code, Backend.server().lastCode("13800080103"));
        type(root, R.id.ed_pwd, "newpass1");
        Screens.eyeShowsText(root, R.id.img_see, R.id.ed_pwd);
        tap(root, R.id.bt_pwd);
        // A successful reset finishes ForgetActivity and asks the user to log in, and the stored
        // password is then replaced: the old one no longer matches.
        Backend.idleUntil(forget::isFinishing);
        assertEquals("修改成功,请登陆", toast());
        Store.User user = Backend.server().store().byPhone.get("13800080103");
        assertFalse(Store.passwordMatches(user, "secret1"));
        assertTrue(Store.passwordMatches(user, "newpass1"));
    }

    @Test
    public void accountSetsAPasswordThenChangesItByCode() {
        String phone = "13800080104";
        Backend.server();
        Backend.await(DataManager.getInstance().registerOrLogin_getCode(phone));
        UserBean user = Backend.await(DataManager.getInstance().registerOrLogin(
                new PostCodeBean(phone, Backend.server().lastCode(phone), null, null)));
        App.getInstance().setUser(user);
        SPUtils.saveString(App.getInstance(), "user", new Gson().toJson(user));
        Store.User stored = Backend.server().store().byPhone.get(phone);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.getWindow().getDecorView(), R.id.bt_account);
        ActivityController<AccountManagerActivity> account =
                Robolectric.buildActivity(AccountManagerActivity.class, started(AccountManagerActivity.class)).setup();
        TextView entry = account.get().findViewById(R.id.bt_getCode);
        // The phone is shown masked: 13800080104 keeps its first three and last four digits,
        // giving 138****0104.
        assertEquals("手机号： 138****0104", ((TextView) account.get().findViewById(R.id.tv_phone)).getText().toString());
        // The entry reads 设置密码 only after the account data loads; this code-created user has no
        // password yet.
        Backend.idleUntil(() -> "设置密码".equals(entry.getText().toString()));

        entry.performClick();
        SettingPwdActivity set = open(started(SettingPwdActivity.class));
        View root = set.getWindow().getDecorView();
        type(root, R.id.ed_pwd1, "secret9");
        Screens.eyeShowsText(root, R.id.img_see1, R.id.ed_pwd1);
        type(root, R.id.ed_pwd2, "secret8");
        tap(root, R.id.bt_setting);
        assertEquals("请确认密码相同", toast());
        type(root, R.id.ed_pwd2, "secret9");
        tap(root, R.id.bt_setting);
        Backend.idleUntil(set::isFinishing);
        assertTrue(Store.passwordMatches(stored, "secret9"));

        // back on the account screen the entry changes the password (the forgotten-password screen with type 1)
        account.pause().resume();
        Backend.idleUntil(() -> "修改密码".equals(entry.getText().toString()));
        entry.performClick();
        Intent change = started(ForgetActivity.class);
        assertEquals(1, change.getIntExtra("type", 0));
        ForgetActivity forget = open(change);
        root = forget.getWindow().getDecorView();
        type(root, R.id.ed_phone, phone);
        tap(root, R.id.bt_getCode);
        type(root, R.id.ed_code, Screens.sentCode(phone));
        type(root, R.id.ed_pwd, "secret10");
        tap(root, R.id.bt_pwd);
        // Changing the password this way logs the user out: the saved user becomes an empty string
        // and the login hub is started.
        Backend.idleUntil(() -> "".equals(SPUtils.getString(App.getInstance(), "user")));
        started(LoginActivity_one.class);
        assertFalse(Store.passwordMatches(stored, "secret9"));
        assertTrue(Store.passwordMatches(stored, "secret10"));
    }
}
