/*
 * Drives identity verification end to end against the in-process Backend. It starts in settings,
 * opens the approval detail screen, and follows its button into the three-step ApproveActivity.
 * Step two is first given an ID number the screen refuses, so the toast and the still-hidden third
 * step are checked before the accepted number goes in. The photo step is answered by handing a
 * temporary file's URI back to the activity's started-for-result intent. The test ends by checking
 * the stored auth record and the detail screen's new status, waiting on each asynchronous step
 * with Backend.idleUntil.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.bean.UserBean;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** 设置 → 身份认证 → ApproveActivity's three steps (a wrong ID number refused) → the status shows pending. */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest {
    /**
     * The photo file is created here, and the rule deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Casts to EditText, so id must name an EditText in a's layout or a ClassCastException
     * follows.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void verificationIsSentWithItsPhotoAndShowsPending() throws Exception {
        // The signed-in user's id is what the stored auth record is later matched on.
        UserBean me = Backend.signedIn("13800155901");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ApproveDetailsActivity details = Profiles.tapOpen(setting.findViewById(R.id.bt_approve), ApproveDetailsActivity.class);
        // the button shows 开始认证 before the status comes too; it leads on only once the status (not verified) is in
        Profiles.drain();
        // The click is repeated on each idle pass until the screen finishes, since it only leads
        // on once the not-verified status has arrived.
        Backend.idleUntil(() -> {
            details.findViewById(R.id.bt_approve).performClick();
            return details.isFinishing();
        });
        // ApproveActivity is built from the intent the detail screen started, so it gets whatever
        // extras that screen put in.
        ApproveActivity approve = Robolectric.buildActivity(ApproveActivity.class, Screens.started(ApproveActivity.class)).setup().get();

        // This choice is what makes the stored identity 师哥师姐, which is asserted further down.
        approve.findViewById(R.id.bt_2).performClick();
        approve.findViewById(R.id.bt_next_1).performClick();
        // This number differs from the accepted one only in its last character, and the screen
        // refuses it.
        type(approve, R.id.edit_idcard, "110105194912310021");
        type(approve, R.id.edit_name, "张三");
        approve.findViewById(R.id.bt_next_2).performClick();
        assertEquals("请输入正确的身份证号码", Screens.toast());
        // view_3 staying GONE shows that the refused number kept the flow on step two.
        assertEquals(View.GONE, approve.findViewById(R.id.view_3).getVisibility());
        type(approve, R.id.edit_idcard, "11010519491231002X");
        approve.findViewById(R.id.bt_next_2).performClick();
        assertEquals(View.VISIBLE, approve.findViewById(R.id.view_3).getVisibility());

        // The three bytes are never read back; only the file's presence on the server, under the
        // photo URI's path, is checked.
        File photo = tmp.newFile("id.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        approve.findViewById(R.id.img_photo).performClick();
        ShadowActivity shadow = shadowOf(approve);
        // Answers the picker request the photo click started, as if the user had chosen this file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        type(approve, R.id.edit_area, "北京");
        type(approve, R.id.edit_school, "北京一中");
        type(approve, R.id.edit_major, "表演");
        type(approve, R.id.edit_speciality, "朗诵");
        approve.findViewById(R.id.bt_next_3).performClick();
        // The activity finishes only after the submit completes, so the store can be read safely
        // after this wait.
        Backend.idleUntil(approve::isFinishing);

        JsonObject sent = null;
        // If several records match, the last one wins; if none do, sent stays null and the next
        // line throws.
        for (JsonObject a : Backend.server().store().auths) if (a.get("userId").getAsInt() == me.getId()) sent = a;
        assertEquals("师哥师姐", sent.get("identity").getAsString());
        assertEquals("11010519491231002X", sent.get("idCard").getAsString());
        // The record keeps the photo as a URI, and that URI's path is the key under which the
        // uploaded file sits in the store.
        assertTrue(Backend.server().store().files.containsKey(Uri.parse(sent.get("photo").getAsString()).getPath()));

        // Reopening from the same settings screen fetches the status again, and the button text
        // changes from 开始认证 to 审核中.
        ApproveDetailsActivity again = Profiles.tapOpen(setting.findViewById(R.id.bt_approve), ApproveDetailsActivity.class);
        Backend.idleUntil(() -> ((TextView) again.findViewById(R.id.bt_approve)).getText().toString().equals("审核中"));
    }
}
