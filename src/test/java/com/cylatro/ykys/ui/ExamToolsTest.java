package com.cylatro.ykys.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.ExamHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.activity.CreatGaoJianActivity;
import com.cylatro.ykys.ui.activity.HtmlTaiciActivity;
import com.cylatro.ykys.ui.activity.MainActivity;
import com.cylatro.ykys.ui.activity.StrokeActivity;
import com.cylatro.ykys.ui.activity.TaiciActivity;
import com.cylatro.ykys.ui.activity.YiKaoManagerActivity;
import com.cylatro.ykys.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 艺考 tab's tools: 约考, 艺考管家, trips, manuscripts, and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class ExamToolsTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Store store() {
        return Backend.server().store();
    }

    static Store.User stored(UserBean user) {
        return store().users.get(user.getId());
    }

    /** The first view under root showing exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** MainActivity with the 艺考 tab shown. */
    static Fragment examTab(MainActivity main) {
        main.findViewById(R.id.tab_exam).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertManagerEntries(View root, String token) {
        root.findViewById(R.id.bt_stroke).performClick();
        assertEquals(StrokeActivity.class.getName(), nextStarted().getComponent().getClassName());
        root.findViewById(R.id.bt_taici).performClick();
        Intent html = nextStarted();
        assertEquals(HtmlTaiciActivity.class.getName(), html.getComponent().getClassName());
        assertTrue(html.getStringExtra("WebUrl").endsWith("/html/manuscript.html?token=" + token));
    }

    @Test
    public void j71_managerOpensTripsAndManuscriptsFromTheTabAndTheHomeShortcut() {
        UserBean me = Backend.signedIn("13800140001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View exam = examTab(main).getView();
        withText(exam, "艺考管家").performClick();
        idle();
        assertManagerEntries(exam, me.getToken().getToken());

        main.findViewById(R.id.tab_home).performClick();
        idle();
        main.findViewById(R.id.view_bt3).performClick();
        YiKaoManagerActivity manager = open(YiKaoManagerActivity.class, nextStarted());
        assertNotNull(withText(manager.getWindow().getDecorView(), "艺考管家"));
        assertManagerEntries(manager.getWindow().getDecorView(), me.getToken().getToken());
    }

    @Test
    public void j75_weChatCallbackStartsFromItsManifestEntryAndFinishes() {
        Intent callback = new Intent().setClassName("com.cylatro.ykys", "com.cylatro.ykys.wxapi.WXEntryActivity");
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0));
        assertTrue(open(WXEntryActivity.class, callback).isFinishing());
    }
}
