package com.cylatro.ykys.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.ui.activity.MainActivity;
import com.cylatro.ykys.ui.fragment.RecommendFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers for the home tab: the 推荐 page of a started MainActivity and finding rows by their text. */
public final class HomeViews {
    private HomeViews() {
    }

    /** MainActivity started for a signed-in user; returns its 推荐 page once it is made. */
    static RecommendFragment recommend(String phone) {
        Backend.signedIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment[] found = new Fragment[1];
        Backend.idleUntil(() -> (found[0] = find(main, RecommendFragment.class)) != null && found[0].getView() != null);
        return (RecommendFragment) found[0];
    }

    private static Fragment find(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return child;
            }
        }
        return null;
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of the list that shows this text (laid out first), or null. */
    static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays the list out tall enough to hold all its rows (and its header's views). */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Waits for a row with this text to show, then taps it. */
    static void tapRow(RecyclerView list, String text) {
        Backend.idleUntil(() -> row(list, text) != null);
        row(list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down (reload) or up (next page) as a finger would. */
    public static void pull(SpringView spring, boolean down) {
        spring.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        spring.layout(0, 0, 1080, 1920);
        if (!down) {
            for (int i = 0; i < spring.getChildCount(); i++) {
                View list = spring.getChildAt(i);
                while (list instanceof RecyclerView && list.canScrollVertically(1)) list.scrollBy(0, 1920);
            }
        }
        float from = down ? 100 : 1800, to = down ? 1800 : 100;
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, from, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, from + (to - from) * i / 10, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, to, 0));
    }

    /** The next activity started (skipping none), or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
