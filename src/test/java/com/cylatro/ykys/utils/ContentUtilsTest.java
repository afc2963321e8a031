/*
 * Checks ContentUtils on one text that repeats a topic and has a #-pair holding only a line break.
 * getIssue must list each topic once, in order of first appearance. formatContent must make every
 * topic occurrence tappable. A tap must open HuaTiDetailActivity with the topic name in the
 * "huati" extra.
 */
package com.cylatro.ykys.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;

import com.cylatro.ykys.bean.postbean.PostIssueBean;
import com.cylatro.ykys.ui.activity.HuaTiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The #topic# rules that posting (topics sent with a post) and the feeds (tappable topics) rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContentUtilsTest {

    @Test
    public void topicsAreTakenOnceInOrderAndOpenTheirPage() {
        // Four #…# pairs: 素描, 色彩, 素描 again, and one holding only a line break, which neither call
        // counts as a topic.
        String content = "今天练#素描#，明天练#色彩#，还有#素描#。#\n#";
        List<PostIssueBean> issues = ContentUtils.getIssue(content);
        assertEquals(2, issues.size());
        assertEquals("素描", issues.get(0).getName());
        assertEquals("色彩", issues.get(1).getName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableString text = ContentUtils.formatContent(content, activity);
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Three spans, one per real occurrence, so the repeated 素描 stays tappable even though
        // getIssue drops it.
        assertEquals(3, spans.length);
        // The test expects the second span to belong to 色彩; the null view goes straight to
        // onClick.
        spans[1].onClick(null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuaTiDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("色彩", opened.getStringExtra("huati"));
    }
}
