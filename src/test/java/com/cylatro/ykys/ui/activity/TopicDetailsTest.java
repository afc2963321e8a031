/*
 * TopicDetailsActivity is opened for the signed-in user's own circle post, which has been given a
 * voice clip. The test checks the header's author and voice length, then a like and a favourite, a
 * comment added through Circles.comment, and deletion from the more menu, which finishes the
 * screen.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's detail with its voice; like, favourite, comment through CommentDialogFragment, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsTest {

    @Test
    public void detailShowsThePostAndLikesFavouritesCommentsAndDeletes() {
        UserBean me = Backend.signedIn("13800090291");
        PostHandlers.Post post = Circles.post(me, Circles.circle(me, "J29圈").id, "J29详情帖");
        // voice and voiceSecond are set on the stored post before the screen opens, so the loaded
        // header shows the voice view. voiceSecond 3 must appear as "3s".
        post.voice = "http://127.0.0.1:8090/voice/j29.mp3";
        post.voiceSecond = 3;

        // The post id is passed as a String extra under "id".
        TopicDetailsActivity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("id", String.valueOf(post.id)));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> "J29详情帖".equals(Circles.text(list, 0, R.id.top_content)));
        View header = Circles.row(list, 0);
        assertEquals(me.getUsername(), ((TextView) header.findViewById(R.id.top_name)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.vocie_view).getVisibility());
        assertEquals("3s", ((TextView) header.findViewById(R.id.tv_length)).getText().toString());

        header.findViewById(R.id.top_img_zan).performClick();
        a.findViewById(R.id.bt_favorite).performClick();
        // The like is checked in the post's likes set and the favourite by the count text. The
        // next line confirms the collect list in the store.
        Backend.idleUntil(() -> post.likes.contains(me.getId()) && "1".contentEquals(((TextView) a.findViewById(R.id.tv_favorite)).getText()));
        assertTrue(Backend.server().store().users.get(me.getId()).collects.get(PostHandlers.COLLECT).contains(post.id));

        Circles.comment(a, "J29的评论");
        // Two rows are the header and the one comment; commentCount confirms that the store holds
        // exactly one.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("J29的评论", Circles.text(list, 1, R.id.item_content));
        assertEquals(1, PostHandlers.commentCount(Backend.server().store(), post));

        header.findViewById(R.id.item_more).performClick();
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_delete);
        // Delete is visible because the viewer is the post's author.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Backend.idleUntil(a::isFinishing);
        assertTrue(post.deleted);
    }
}
