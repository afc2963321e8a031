package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** J10's school picker: SchoolActivity (school_type 0) lists getCollegeList by province and hands the pick back. */
@RunWith(RobolectricTestRunner.class)
public class J10SchoolPickTest {

    /** The names a list shows in the given text view of each row, after letting it lay out. */
    static List<String> shown(RecyclerView list, int textId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void provinceFilterListsItsSchoolsAndThePickGoesBack() {
        Backend.signedIn("13800080001");
        Intent intent = new Intent().putExtra("school_type", 0);
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, intent).setup().get();
        RecyclerView cities = school.findViewById(R.id.school_recyclerview);
        RecyclerView schools = school.findViewById(R.id.zhuanye_recyclerview);
        Backend.idleUntil(() -> schools.getAdapter() != null && schools.getAdapter().getItemCount() > 0);
        // 为你推荐 and 我的收藏 come first, then the provinces of city.json
        assertEquals("江苏省", shown(cities, R.id.item_tv_school).get(4));
        int all = schools.getAdapter().getItemCount();

        tap(cities, 4);
        Backend.idleUntil(() -> schools.getAdapter().getItemCount() < all);
        assertEquals(java.util.Arrays.asList("金陵影视学院", "姑苏设计学院"), shown(schools, R.id.tv_title));

        tap(schools, 1);
        ShadowActivity shadow = shadowOf(school);
        assertTrue(school.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("姑苏设计学院", shadow.getResultIntent().getStringExtra("name"));
        assertEquals("6", shadow.getResultIntent().getStringExtra("id"));
    }
}
