/*
 * Drives HuaTiActivity's search and create flow. A search that matches shows the existing #topic#,
 * and the create button appears. Creating a name that already exists gets the server's refusal as
 * a toast. Creating a new name finishes the screen with RESULT_OK and the new Tag under
 * RESULT_TAG, and the topic appears among the server's issues.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.bean.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HuaTiActivity searches #topics, creates a new one (an existing name gets the server's message) and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class PickTopicTest {

    @Test
    public void searchCreateAndHandBackATopic() {
        Backend.signedIn("13800090371");
        HuaTiActivity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HuaTiActivity.class));
        View root = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        View create = a.findViewById(R.id.tv_creat);

        Screens.type(root, R.id.ed_search, "校考");
        // Results and the create button update asynchronously, so both conditions are waited for
        // together.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 1 && create.getVisibility() == View.VISIBLE);
        // The list shows topic names wrapped in #.
        assertEquals("#校考经验#", Circles.text(list, 0, R.id.item_name));

        // a name taken before the search could say so: the server refuses it
        Screens.type(root, R.id.ed_search, "艺考日记");
        create.performClick();
        // The toast text only has to end with the server's message, so a prefix is allowed.
        Backend.idleUntil(() -> Screens.toast() != null && Screens.toast().endsWith("该话题已存在"));

        Screens.type(root, R.id.ed_search, "J37新话题");
        // A name with no match leaves the list empty, and the create button stays visible.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 0 && create.getVisibility() == View.VISIBLE);
        create.performClick();
        Backend.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("J37新话题", ((Tag) shadowOf(a).getResultIntent().getSerializableExtra("RESULT_TAG")).getName());
        boolean stored = false;
        // Every stored issue is scanned, because the new topic's id is not known here.
        for (CircleHandlers.Issue i : Backend.server().store().issues.values()) stored |= i.name.equals("J37新话题");
        assertTrue(stored);
    }
}
