/*
 * Walks the account-creation screens with taps and typing against the test backend and follows the
 * intents each screen starts. Two register paths fill one PostRegisterBean with phone, code,
 * password, name and an uploaded avatar, then hand it to RegisteredActivity_type. A code-only
 * quick path either creates a password-less user or logs an existing one in. A QQ sign-in from the
 * login hub first goes through a phone-binding screen that rejects a wrong code. After a logout in
 * settings, the same QQ sign-in returns as the same user. Shared steps live in static helpers that
 * other tests also import.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.ui.activity.LoginJobsTest.assertLoggedIn;
import static com.cylatro.ykys.ui.activity.Screens.open;
import static com.cylatro.ykys.ui.activity.Screens.page;
import static com.cylatro.ykys.ui.activity.Screens.sentCode;
import static com.cylatro.ykys.ui.activity.Screens.started;
import static com.cylatro.ykys.ui.activity.Screens.tap;
import static com.cylatro.ykys.ui.activity.Screens.toast;
import static com.cylatro.ykys.ui.activity.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.fragment.RegisteredNewOneFragment;
import com.cylatro.ykys.ui.fragment.RegisteredNewTwoFragment;
import com.maning.mndialoglibrary.MProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Register (both screens), quick register-or-login, a third-party sign-in from the hub and binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    /**
     * Gives each test a fresh folder for the picked avatar file, which is removed when the test
     * ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Steps 1 and 2 of the register screens: a new phone, its code and a password. */
    static void phoneCodeAndPassword(View root, String phone) {
        type(root, R.id.ed_phone, phone);
        tap(root, R.id.root_view_1_bt);
        // The second step appears asynchronously after the first button, so the test waits for its
        // view instead of checking at once.
        Backend.idleUntil(() -> root.findViewById(R.id.root_view_2).getVisibility() == View.VISIBLE);
        assertEquals(phone, ((TextView) root.findViewById(R.id.tv_phone)).getText().toString());
        tap(root, R.id.btnGetCode);
        // sentCode waits until the server has recorded a code for this phone, so the typed code is
        // the one actually sent.
        type(root, R.id.ed_code, sentCode(phone));
        type(root, R.id.ed_pwd, "secret1");
        Screens.eyeShowsText(root, R.id.img_see, R.id.ed_pwd);
        tap(root, R.id.root_view_2_bt);
        // The third step holds the name and avatar fields that the callers fill in next.
        Backend.idleUntil(() -> root.findViewById(R.id.root_view_3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerTakesPhoneCodePasswordNameAndUploadedAvatar() throws Exception {
        // This phone is registered first, so typing it on the register screen takes the
        // already-registered path.
        Backend.register("13800080201", "secret1");
        RegisteredActivity_one entry = Robolectric.buildActivity(RegisteredActivity_one.class).setup().get();
        tap(entry.getWindow().getDecorView(), R.id.bt_Registered);
        // The same intent is opened twice below, once for the registered-phone path and once for a
        // full registration.
        Intent toRegister = started(RegisteredActivity.class);

        // a registered phone gets the dialog to the login screen
        RegisteredActivity known = open(toRegister);
        type(known.getWindow().getDecorView(), R.id.ed_phone, "13800080201");
        // The popup appears asynchronously after the phone is typed, so the test waits for it
        // rather than reading it at once.
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("手机号已注册,是否登陆", ((TextView) dialog.getContentView().findViewById(R.id.tv_content)).getText().toString());
        tap(dialog.getContentView(), R.id.bt_right);
        assertEquals("13800080201", started(LoginActivity.class).getStringExtra("phone"));
        // Choosing to log in passes the phone to the login screen and closes the register screen.
        assertTrue(known.isFinishing());

        RegisteredActivity screen = open(toRegister);
        View root = screen.getWindow().getDecorView();
        phoneCodeAndPassword(root, "13800080202");
        tap(root, R.id.img_avatar);
        ShadowActivity shadow = shadowOf(screen);
        // Tapping the avatar asks for a picture with ACTION_GET_CONTENT. The result comes back as
        // a file Uri pointing at a six-byte file.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = tmp.newFile("me.jpg");
        Files.write(picture.toPath(), "avatar".getBytes(StandardCharsets.UTF_8));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the screen shows its loading dialog while the avatar goes up
        assertTrue(MProgressDialog.isShowing());
        // The name is typed only after the upload's dialog has closed.
        Backend.idleUntil(() -> !MProgressDialog.isShowing());
        type(root, R.id.ed_name, "小鹿");
        tap(root, R.id.root_view_3_bt);

        PostRegisterBean bean = started(RegisteredActivity_type.class).getParcelableExtra("postbean");
        assertEquals("13800080202", bean.getMobile());
        assertEquals(Backend.server().lastCode("13800080202"), bean.getCode());
        assertEquals("小鹿", bean.getUsername());
        byte[] served = new byte[6];
        // Six is the byte length of avatar, so the portrait URL must serve back exactly the
        // uploaded content.
        new URL(bean.getPortrait()).openStream().read(served);
        assertArrayEquals("avatar".getBytes(StandardCharsets.UTF_8), served);
        // No account exists yet, because registration goes on from the type screen that receives
        // this bean.
        assertNull(Backend.server().store().byPhone.get("13800080202"));
    }

    @Test
    public void accountTabOfQuickRegisterTakesTheSameSteps() {
        RegisteredNewActivity screen = Robolectric.buildActivity(RegisteredNewActivity.class).setup().get();
        View root = page(screen, RegisteredNewOneFragment.class);
        phoneCodeAndPassword(root, "13800080203");
        type(root, R.id.ed_name, "阿青");
        tap(root, R.id.root_view_3_bt);
        PostRegisterBean bean = started(RegisteredActivity_type.class).getParcelableExtra("postbean");
        assertEquals("13800080203", bean.getMobile());
        // On this path the bean also carries the password typed in step 2.
        assertEquals("secret1", bean.getPassword());
        assertEquals("阿青", bean.getUsername());
        // The quick-register screen closes after it hands off the bean.
        assertTrue(screen.isFinishing());
    }

    /** Asks a code on a register-or-login page and enters it. */
    static void codeFor(View root, String phone) {
        type(root, R.id.ed_phone, phone);
        tap(root, R.id.bt_getCode);
        type(root, R.id.ed_code, sentCode(phone));
        tap(root, R.id.bt_login);
    }

    @Test
    public void quickRegisterMakesANewPhoneAUserAndLogsAKnownOneIn() {
        Store store = Backend.server().store();
        // The phone ending in 4 is new, while the one ending in 5 is registered first with a
        // password, so the same code steps must create one user and log the other in.
        for (String phone : new String[]{"13800080204", "13800080205"}) {
            if (phone.endsWith("5")) Backend.register(phone, "secret1");
            RegisteredNewActivity screen = Robolectric.buildActivity(RegisteredNewActivity.class).setup().get();
            // Switches the indicator to the 快捷注册 tab so that its page is the one being filled.
            Screens.withText(screen.findViewById(R.id.magic_indicator), "快捷注册").performClick();
            codeFor(page(screen, RegisteredNewTwoFragment.class), phone);
            Backend.idleUntil(screen::isFinishing);
            assertLoggedIn(store.byPhone.get(phone));
        }
        // A user created from a code alone has no password hash, while the earlier account still
        // matches secret1.
        assertNull(store.byPhone.get("13800080204").passwordHash);
        assertTrue(Store.passwordMatches(store.byPhone.get("13800080205"), "secret1"));
    }

    @Test
    public void qqSignInFromTheHubBindsAPhoneOnceThenSignsStraightIn() {
        String phone = "13800190001";
        // this device's id, which the QQ sign-in stand-in makes the account's id from
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-19");
        LoginActivity_one hub = Robolectric.buildActivity(LoginActivity_one.class).setup().get();
        tap(hub.getWindow().getDecorView(), R.id.bt_qq);
        // The QQ sign-in finishes asynchronously, so the test waits until some activity has
        // started before checking which one.
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = started(RegisterOrLoginActivity.class);
        String type = bind.getStringExtra("thirdPartyType"), id = bind.getStringExtra("thirdPartyUnionId");
        // The hub stays open under the bind screen.
        assertFalse(hub.isFinishing());

        RegisterOrLoginActivity screen = open(bind);
        View root = screen.getWindow().getDecorView();
        assertEquals("绑定手机号", ((TextView) screen.findViewById(R.id.bt_login)).getText().toString());
        type(root, R.id.ed_phone, phone);
        tap(root, R.id.bt_getCode);
        String code = sentCode(phone);
        // Types a code that cannot match: if the real code is 000000 it types 111111, and
        // otherwise it types 000000.
        type(root, R.id.ed_code, code.equals("000000") ? "111111" : "000000");
        tap(root, R.id.bt_login);
        Backend.idleUntil(() -> "验证码错误".equals(toast()));
        // A wrong code creates no user for the phone.
        assertNull(Backend.server().store().byPhone.get(phone));
        type(root, R.id.ed_code, code);
        tap(root, R.id.bt_login);
        Backend.idleUntil(screen::isFinishing);
        Store.User user = Backend.server().store().byPhone.get(phone);
        assertLoggedIn(user);
        // The new user keeps the third-party type and id that the hub put in the bind intent.
        assertEquals(type, user.thirdPartyType);
        assertEquals(id, user.thirdPartyUnionId);

        // logged out in 设置, QQ again from the hub it opens goes straight to the tabs as the same user
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.getWindow().getDecorView(), R.id.bt_logout);
        // Logout is asynchronous, and getUser_2 returning null marks it as done.
        Backend.idleUntil(() -> App.getInstance().getUser_2() == null);
        // Logging out starts the hub, which is opened here from that intent.
        LoginActivity_one again = open(started(LoginActivity_one.class));
        tap(again.getWindow().getDecorView(), R.id.bt_qq);
        // With the phone now bound, the second QQ tap finishes the hub, and the signed-in user is
        // the one bound above.
        Backend.idleUntil(again::isFinishing);
        assertLoggedIn(user);
    }
}
