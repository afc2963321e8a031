package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J42–J47: institutions from the home shortcut, their detail, web pages, courses and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionJobsTest {

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Signs in and taps the home feed's shortcut, returning the intent it started. */
    static Intent fromHomeShortcut(String phone, int shortcut) {
        Backend.signedIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil(() -> main.findViewById(shortcut) != null);
        main.findViewById(shortcut).performClick();
        return nextStarted();
    }

    @Test
    public void j42_searchByNameAndOpenOne() {
        Intent start = fromHomeShortcut("13800100042", R.id.view_bt2);
        assertEquals(InstitutionActivity.class.getName(), start.getComponent().getClassName());
        InstitutionActivity a = Robolectric.buildActivity(InstitutionActivity.class, start).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> rows(list) == 1 + 4);

        EditText search = a.findViewById(R.id.ed_search);
        search.setText("北辰");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> rows(list) == 1 + 2);
        Screens.tapRow(list, 2);
        Intent detail = nextStarted();
        assertEquals(InstitutionDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", 0));
        assertEquals(90004, detail.getIntExtra("userId", 0));
        assertEquals("北辰传媒学堂", detail.getStringExtra("userName"));
    }
}
