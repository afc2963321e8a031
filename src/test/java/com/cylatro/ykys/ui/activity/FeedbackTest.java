/*
 * Reaches 意见反馈 the way a user would, from the more menu of a post's detail screen, then submits
 * the form twice. The first submit, with only contact info filled in, must show a toast and leave
 * the server's feedback list unchanged. The second picks category 3 and enters padded text. It
 * must finish the screen and store the trimmed content together with the user's id, the type and a
 * non-empty model.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.UserBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A post's 举报 entry opens 意见反馈: empty content is refused by the screen; a filled one is kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackRefusesEmptyContentAndKeepsAFilledOne() {
        UserBean me = Backend.signedIn("13800156101");
        List<JsonObject> kept = Backend.server().store().feedback;
        // The feedback list is shared store state that may already hold entries, so the test
        // checks only whether it grows.
        int before = kept.size();
        PostHandlers.Post post = Profiles.post(me, 1, Circles.circle(me, "J61的圈子").id, "J61 要举报的帖子");
        TopicDetailsActivity detail = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("id", String.valueOf(post.id))).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        // Waits until the first row shows the post's content, meaning the detail has loaded,
        // before it opens that row's menu.
        Backend.idleUntil(() -> post.content.equals(Circles.text(list, 0, R.id.top_content)));
        Circles.row(list, 0).findViewById(R.id.item_more).performClick();
        FeedbackActivtiy feedback = Profiles.tapOpen(Profiles.popup().findViewById(R.id.dialog_report), FeedbackActivtiy.class);

        ((EditText) feedback.findViewById(R.id.ed_contactInformation)).setText("13800156101");
        feedback.findViewById(R.id.bt_post).performClick();
        // The refusal is checked with no wait, so the empty-content check happens before any
        // request is sent.
        assertEquals("请输入反馈内容", Screens.toast());
        assertEquals(before, kept.size());

        // bt_3 selects the category that is stored as type "3".
        feedback.findViewById(R.id.bt_3).performClick();
        ((EditText) feedback.findViewById(R.id.ed_feed)).setText("  搜索不到我的学校  ");
        feedback.findViewById(R.id.bt_post).performClick();
        Backend.idleUntil(feedback::isFinishing);
        // The newest entry is the one this submit added.
        JsonObject last = kept.get(kept.size() - 1);
        assertEquals(me.getId(), last.get("userId").getAsInt());
        assertEquals("搜索不到我的学校", last.get("content").getAsString());
        assertEquals("3", last.get("type").getAsString());
        assertEquals("感谢您的反馈", Screens.toast());
        assertFalse(last.get("model").getAsString().isEmpty());
    }
}
