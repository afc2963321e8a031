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

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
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

/** J2 the login hub, J3 password login, J4 code login, J5 forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** A login screen sent the user to the tabs: saved, held by App (also after a new start), logged in to chat. */
    static void assertLoggedIn(Store.User user) {
        Intent main = started(MainActivity.class);
        UserBean saved = new Gson().fromJson(SPUtils.getString(App.getInstance(), "user"), UserBean.class);
        assertEquals(user.id, saved.getId());
        assertEquals(1, SPUtils.getInt(App.getInstance(), "isFrist"));
        assertEquals(user.id, App.getInstance().getUser_2().getId());
        assertEquals(String.valueOf(user.id), EMClient.getInstance().getCurrentUser());
        // a new start restores the saved user, token and all
        String token = App.getInstance().getUser_2().getToken().getToken();
        App.getInstance().setUser(null);
        App.getInstance().onCreate();
        assertEquals(token, App.getInstance().getUser_2().getToken().getToken());
        assertEquals(user, Backend.server().store().byToken.get(token));
        MainActivity tabs = open(main);
        assertFalse(tabs.isFinishing());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);
    }

    @Test
    public void hubOpensLoginRegisterAndQuickRegister() {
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
        tap(page, R.id.bt_login);
        assertEquals("请输入手机号和密码", toast());

        type(page, R.id.ed_phone, "13800080101");
        type(page, R.id.ed_pwd, "wrong12");
        tap(page, R.id.bt_login);
        Backend.idleUntil(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(page, R.id.ed_pwd, "secret1");
        tap(page, R.id.bt_login);
        Backend.idleUntil(login::isFinishing);
        assertLoggedIn(Backend.server().store().byPhone.get("13800080101"));
    }

    @Test
    public void codeLoginWithTheSentCodeAfterAWrongOne() {
        Backend.register("13800080102", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.withText(login.findViewById(R.id.magic_indicator), "验证码登陆").performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem());
        View page = page(login, LoginFragment_2.class);
        type(page, R.id.ed_phone, "13800080102");
        tap(page, R.id.bt_getCode);
        Backend.idleUntil(() -> "发送成功".equals(toast()));
        String code = Backend.server().lastCode("13800080102");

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
        tap(page(login, LoginFragment_1.class), R.id.tv_froget);
        ForgetActivity forget = open(started(ForgetActivity.class));
        View root = forget.getWindow().getDecorView();
        type(root, R.id.ed_phone, "13800080103");
        tap(root, R.id.bt_getCode);
        Backend.idleUntil(() -> "发送成功".equals(toast()));
        type(root, R.id.ed_code, Backend.server().lastCode("13800080103"));
        type(root, R.id.ed_pwd, "newpass1");
        tap(root, R.id.bt_pwd);
        Backend.idleUntil(forget::isFinishing);
        assertEquals("修改成功,请登陆", toast());
        Store.User user = Backend.server().store().byPhone.get("13800080103");
        assertFalse(Store.passwordMatches(user, "secret1"));
        assertTrue(Store.passwordMatches(user, "newpass1"));
    }
}
