/*
 * Opens EditUserInfoActivity from the 我的 tab. The nickname and signature are changed through their
 * sub-screens with editText, and a school is set by handing back the first seeded college's name
 * and id. Last, the nearby switch is turned on. Each change is checked in App's current user, in
 * the server store's user, in the "user" JSON saved through SPUtils and on screen, and the name
 * must show on the 我的 tab after switching tabs. A second test taps the region entry on a screen
 * that is only created and expects the loading toast.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.fragment.MineFragment;
import com.cylatro.ykys.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 我的 → 编辑资料: nickname, signature and school sub-screens and the nearby switch are kept, saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Opens the sub-screen the entry starts for a result, types the text, taps 修改 and hands the result back. */
    private static void editText(EditUserInfoActivity edit, int entry, Class<? extends Activity> screen, String text) {
        edit.findViewById(entry).performClick();
        ShadowActivity shadow = shadowOf(edit);
        // The request intent is kept so that receiveResult below answers that exact request.
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        Activity sub = Robolectric.buildActivity(screen, asked).setup().get();
        ((EditText) sub.findViewById(R.id.ed_name)).setText(text);
        sub.findViewById(R.id.title_right_tv).performClick();
        // Saving must close the sub-screen; its result code and intent are then read from its
        // shadow.
        assertTrue(sub.isFinishing());
        shadow.receiveResult(asked, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    @Test
    public void changesAreKeptSavedAndShownOnMine() {
        UserBean me = Backend.signedIn("13800155301");
        Store.User stored = Profiles.stored(me);
        MineFragment mine = Profiles.mineTab();
        EditUserInfoActivity edit = Profiles.tapOpen(mine.getView().findViewById(R.id.tv_edit), EditUserInfoActivity.class);

        editText(edit, R.id.bt_name, EditUserNameActivity.class, "小艺");
        // Each edit is awaited before the next so that two requests are never in flight together.
        Backend.idleUntil(() -> "小艺".equals(App.getInstance().getUser_2().getUsername()));
        editText(edit, R.id.bt_autograph, EditUserAutographActivity.class, "考上中戏");
        Backend.idleUntil(() -> "考上中戏".equals(App.getInstance().getUser_2().getAutograph()));

        // The first seeded college supplies both the shown name and the id expected in the store.
        JsonObject college = Backend.server().store().seedList("colleges").get(0).getAsJsonObject();
        edit.findViewById(R.id.bt_academy).performClick();
        Intent school = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Falls back to -1 when the extra is missing, so only an explicit 0 passes.
        assertEquals(0, school.getIntExtra("school_type", -1));
        // Skips the school screen and answers the request with name and id extras directly, the id
        // as a string.
        shadowOf(edit).receiveResult(school, Activity.RESULT_OK, new Intent()
                .putExtra("name", college.get("name").getAsString()).putExtra("id", college.get("id").getAsString()));
        Backend.idleUntil(() -> college.get("name").getAsString().equals(App.getInstance().getUser_2().getAcademyName()));
        // The id handed back as a string must be stored as a number in the user's academys field.
        assertEquals(college.get("id").getAsInt(), stored.academys);

        ((SwitchButton) edit.findViewById(R.id.switch_button)).toggle(false);
        // Waits until App's user reports nearby after the switch is turned on; the store's user
        // must then agree.
        Backend.idleUntil(() -> App.getInstance().getUser_2().isNearby());
        assertTrue(stored.nearby);

        // The user saved as JSON under "user" must carry all three edits and keep the same token.
        UserBean saved = new Gson().fromJson(SPUtils.getString(edit, "user"), UserBean.class);
        assertEquals("小艺", saved.getUsername());
        assertEquals("考上中戏", saved.getAutograph());
        assertEquals(college.get("name").getAsString(), saved.getAcademyName());
        assertEquals(me.getToken().getToken(), saved.getToken().getToken());
        assertEquals("考上中戏", ((TextView) edit.findViewById(R.id.user_autograph)).getText().toString());
        assertEquals("考上中戏", stored.autograph);

        edit.finish();
        // Switching to another tab and back makes the 我的 tab show the new name.
        mine.getActivity().findViewById(R.id.tab_home).performClick();
        mine.getActivity().findViewById(R.id.tab_mine).performClick();
        Backend.idleUntil(() -> "小艺".equals(((TextView) mine.getView().findViewById(R.id.user_name)).getText().toString()));
    }

    @Test
    public void regionTappedBeforeItsDataIsReadSaysItIsLoading() {
        Backend.signedIn("13800155302");
        // only created: the region data read on a worker thread has not reached the screen yet
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).create().get();
        // Tapped straight after create(), before the region data can reach the screen.
        edit.findViewById(R.id.bt_region).performClick();
        assertEquals("地区数据加载中，请稍候", Screens.toast());
    }
}
