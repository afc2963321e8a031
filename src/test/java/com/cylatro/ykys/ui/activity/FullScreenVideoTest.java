/*
 * Gives a circle post a video URL, shows the post in the circle's list and starts it playing. It
 * then rotates to landscape and double-taps the player view. The expected result is an intent for
 * DetailPageActivity carrying the URL, and that page opens with one child in its container.
 * AssistPlayer is a shared singleton, so listeners from other screens are pruned before the
 * gesture and only this screen reacts.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.player.play.AssistPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** A circle's video post, played in the list and double-tapped full screen, opens DetailPageActivity on its URL. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

    @Test
    public void doubleTapOnAListVideoOpensItFullScreen() throws Exception {
        UserBean me = Backend.signedIn("13800090741");
        PostHandlers.Post post = Circles.post(me, Circles.circle(me, "J74圈").id, "J74的视频");
        post.videoUrl = "http://127.0.0.1:8090/video/j74.mp4";   // videos come from outside the app's post screens

        ActivityController<CircleDetailsActivity> c = Circles.detail(post.circleId);
        RecyclerView list = c.get().findViewById(R.id.recyclerview);
        // The assertions treat position 1 as the post's row.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, Circles.row(list, 1).findViewById(R.id.video_view).getVisibility());
        // Tapping the album area starts playback in the row. The player is then found as the first
        // child of layoutContainer.
        Circles.row(list, 1).findViewById(R.id.album_layout).performClick();
        // Runs after playback starts and before the gesture, so listeners from other screens can't
        // react to it.
        onlyThisScreenListens(c.get());

        // turned sideways the player takes gestures; a double tap asks for the full-screen page
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers only changes the resources. configurationChange delivers the new landscape
        // configuration to the activity itself.
        c.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        ViewGroup player = (ViewGroup) ((ViewGroup) Circles.row(list, 1).findViewById(R.id.layoutContainer)).getChildAt(0);
        // Two taps 120 ms apart, each 50 ms long. The second down has to fall within the
        // platform's double-tap timeout for the gesture to count as a double tap.
        long t = SystemClock.uptimeMillis();
        tap(player, t, t + 50);
        tap(player, t + 120, t + 170);

        Intent full = Screens.started(DetailPageActivity.class);
        assertEquals(post.videoUrl, full.getStringExtra("item_data"));
        DetailPageActivity page = Screens.open(full);
        // The full-screen page must hold exactly one view in its container.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.container)).getChildCount());
        Circles.close(c);
    }

    /** Screens that earlier tests left open would hear the shared player too; on a device they are paused or gone. */
    private static void onlyThisScreenListens(Object screen) throws Exception {
        // Reaches the private listener list of the AssistPlayer singleton by reflection. removeIf
        // keeps only the entries that are this very screen.
        Field listeners = AssistPlayer.class.getDeclaredField("mReceiverListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(AssistPlayer.get())).removeIf(l -> l != screen);
    }

    private static void tap(View v, long down, long up) {
        // Both events carry the same down time and point (20, 20) in view coordinates. Only the up
        // event uses `up` as its event time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 20, 20, 0));
    }
}
