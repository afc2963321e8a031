package com.cylatro.ykys.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.ui.fragment.MineFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Shared steps of the profile, settings and message tests. */
final class Profiles {
    private Profiles() {
    }

    /** MainActivity with the 我的 tab shown, for the signed-in user. */
    static MineFragment mineTab() {
        return (MineFragment) tab(R.id.tab_mine, 4);
    }

    /** MainActivity with the tab of the bar's view tabId (fragment number index) shown, for the signed-in user. */
    static Fragment tab(int tabId, int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** The 消息 tab's page, shown in a new MainActivity. */
    static View msgTab() {
        return tab(R.id.tab_msg, 3).getView();
    }

    /** Forgets the screens started so far, so that {@link Screens#started} sees only what comes after. */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** Taps the view and opens the screen it starts, which must be of the given class. */
    static <T extends Activity> T tapOpen(View v, Class<T> screen) {
        drain();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(screen, Screens.started(screen)).setup().get();
    }

    /** A user's page, opened as its starters open it (extra "id"), once the profile has loaded. */
    static UserInfoActivity userPage(int id) {
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
        Backend.idleUntil(() -> ((TextView) page.findViewById(R.id.user_number)).getText().length() > 0);
        return page;
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static Store.User stored(UserBean user) {
        return Backend.server().store().users.get(user.getId());
    }

    /** A post of the given type (1 in the circle, 2 question, 3 show) by author, made as the publish screens make it. */
    static PostHandlers.Post post(UserBean author, int type, Integer circleId, String content) {
        PostReleaseBean bean = new PostReleaseBean();
        bean.setType(type);
        if (circleId != null) bean.setCircleId(circleId);
        bean.setContent(content);
        Backend.await(DataManager.getInstance().postTopic(bean, author.getToken().getToken()));
        return Circles.last(content);
    }

    /** Another registered user (not signed in on this device). */
    static Store.User other(String phone) {
        Backend.register(phone, "secret1");
        return Backend.server().store().byPhone.get(phone);
    }
}
