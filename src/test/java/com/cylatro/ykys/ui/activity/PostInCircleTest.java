/*
 * Builds a circle post from the main screen's publish dialog. The circle is picked in
 * SelectCircleActivtiy. A #topic# comes from HuaTiActivity, opened by typing #. A voice clip is
 * recorded for about a second. Each child screen's result is handed back with receiveResult,
 * because Robolectric does not deliver it. After posting, the test checks the stored post's
 * author, circle, voice length, uploaded file and topic, then its place first in the circle's new
 * posts and in the topic's list.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.widget.voiceManager.Voice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** From the "+" dialog, a post in a circle picked in SelectCircleActivtiy, with a #topic# and a voice clip. */
@RunWith(RobolectricTestRunner.class)
public class PostInCircleTest {

    @Test
    public void postWithTopicAndVoiceShowsFirstInTheCircleAndUnderItsTopic() throws Exception {
        UserBean me = Backend.signedIn("13800090271");
        // The circle is created by this user, so it is listed first in the picker.
        CircleHandlers.Circle circle = Circles.circle(me, "J27发帖圈");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mainPublish_dialog_llBtnMiniBlog).performClick();
        PostActivity post = Screens.open(Screens.started(PostActivity.class));
        ShadowActivity shadow = shadowOf(post);

        // the circle, picked in SelectCircleActivtiy (followed circles first)
        post.findViewById(R.id.tv_circle).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        SelectCircleActivtiy select = Screens.open(pick);
        RecyclerView circles = select.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> circles.getAdapter().getItemCount() > 0);
        // Row 0 is J27发帖圈, whose name the post screen then shows.
        Screens.tapRow(circles, 0);
        shadow.receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("J27发帖圈", ((TextView) post.findViewById(R.id.tv_circle)).getText().toString());

        // a #topic#: typing # opens HuaTiActivity, whose pick comes back into the text
        EditText text = post.findViewById(R.id.mentionedittext);
        // Appending # is enough to start HuaTiActivity for a result; no key event is needed.
        text.getText().append("#");
        Intent topic = shadow.getNextStartedActivityForResult().intent;
        HuaTiActivity huati = Screens.open(topic);
        RecyclerView tags = huati.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> tags.getAdapter().getItemCount() > 0);
        // The first tag row is 艺考日记, which becomes #艺考日记# at the front of the text.
        Screens.tapRow(tags, 0);
        shadow.receiveResult(topic, Activity.RESULT_OK, shadowOf(huati).getResultIntent());
        text.getText().append("今天练了两小时");
        assertEquals("#艺考日记#今天练了两小时", text.getText().toString().trim());

        // one voice clip of a second
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        post.findViewById(R.id.button_rec).findViewById(R.id.iv_voice).performClick();
        // Idling the main looper runs the recording start before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // the recorder counts wall-clock seconds
        post.findViewById(R.id.button_rec).findViewById(R.id.iv_voice).performClick();
        Voice voice = (Voice) ((ListView) post.findViewById(R.id.lv)).getAdapter().getItem(0);
        // The clip file is given four bytes before posting, so the upload sends a non-empty file.
        try (FileOutputStream out = new FileOutputStream(voice.getFilePath())) {
            out.write(new byte[]{1, 2, 3, 4});
        }

        post.findViewById(R.id.bt_post).performClick();
        Backend.idleUntil(post::isFinishing);
        PostHandlers.Post stored = Circles.last("#艺考日记#今天练了两小时");
        assertEquals(me.getId(), stored.userId);
        // circleId is compared as an Integer because assertEquals would otherwise compare a boxed
        // value with an int.
        assertEquals(Integer.valueOf(circle.id), stored.circleId);
        assertEquals(1, stored.voiceSecond);
        // Store files are keyed by path, so the host prefix is stripped from the stored voice URL.
        assertNotNull(Backend.server().store().files.get(stored.voice.replace("http://127.0.0.1:8090", "")));
        int issue = CircleHandlers.issue(Backend.server().store(), "艺考日记", null).id;
        assertTrue(stored.issues.contains(issue));

        // first in the circle's new posts and in the #topic's new posts
        ActivityController<CircleDetailsActivity> screen = Circles.detail(circle.id);
        CircleDetailsActivity detail = screen.get();
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        detail.findViewById(R.id.bt_2).performClick();
        // bt_2 switches the circle to new posts. A count of 2 means the post has arrived, and row
        // 1 holds it with its length shown as 1s.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1s", Circles.text(list, 1, R.id.tv_length));
        assertEquals(stored.id, Backend.await(com.cylatro.ykys.api.DataManager.getInstance()
                .getTagTopicList(Circles.token(me), String.valueOf(issue), 2, 1, 20)).getList().get(0).getId());
        // The circle screen is closed through its controller when the test ends.
        Circles.close(screen);
    }
}
