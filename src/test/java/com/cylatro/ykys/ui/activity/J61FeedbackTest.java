package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.bean.UserBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J61: 设置 → 意见反馈: empty content is refused by the screen; a filled one is kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class J61FeedbackTest {

    @Test
    public void feedbackRefusesEmptyContentAndKeepsAFilledOne() {
        UserBean me = Backend.signedIn("13800156101");
        List<JsonObject> kept = Backend.server().store().feedback;
        int before = kept.size();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FeedbackActivtiy feedback = Profiles.tapOpen(setting.findViewById(R.id.bt_feedback), FeedbackActivtiy.class);

        ((EditText) feedback.findViewById(R.id.ed_contactInformation)).setText("13800156101");
        feedback.findViewById(R.id.bt_post).performClick();
        assertEquals("请输入反馈内容", Screens.toast());
        assertEquals(before, kept.size());

        feedback.findViewById(R.id.bt_3).performClick();
        ((EditText) feedback.findViewById(R.id.ed_feed)).setText("  搜索不到我的学校  ");
        feedback.findViewById(R.id.bt_post).performClick();
        Backend.idleUntil(feedback::isFinishing);
        JsonObject last = kept.get(kept.size() - 1);
        assertEquals(me.getId(), last.get("userId").getAsInt());
        assertEquals("搜索不到我的学校", last.get("content").getAsString());
        assertEquals("3", last.get("type").getAsString());
        assertEquals("感谢您的反馈", Screens.toast());
        assertFalse(last.get("model").getAsString().isEmpty());
    }
}
