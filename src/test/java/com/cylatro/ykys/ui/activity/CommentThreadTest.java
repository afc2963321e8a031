/*
 * Builds a post with a top-level comment and one reply through DataManager, both as the other
 * user. It then opens the post's detail screen and taps the comment row to start CommentActivity.
 * The thread must list the comment followed by its reply. A reply posted by the signed-in user
 * must appear as a third row and be stored with the comment as its parent and that user as its
 * author.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.ReplayBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment's thread, opened from the post's detail, lists the replies under it and takes a new one. */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest {

    @Test
    public void threadShowsRepliesAndANewReplyJoinsIt() {
        UserBean other = Backend.register("13800090301", "secret1");
        UserBean me = Backend.signedIn("13800090302");
        PostHandlers.Post post = Circles.post(other, Circles.circle(other, "J30圈").id, "J30的帖子");
        // A null parent makes a top-level comment; its returned id becomes the parent of the reply
        // sent through commentTopic2.
        ReplayBean.ListBeanX comment = Backend.await(DataManager.getInstance().commentTopic(bean(post.id, "J30楼主说", null), Circles.token(other)));
        Backend.await(DataManager.getInstance().commentTopic2(bean(post.id, "J30第一条回复", comment.getId()), Circles.token(other)));

        TopicDetailsActivity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("id", String.valueOf(post.id)));
        RecyclerView comments = detail.findViewById(R.id.recyclerview);
        // The detail list must hold exactly two rows before row 1, the comment, is tapped to open
        // its thread.
        Backend.idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        Screens.tapRow(comments, 1);

        // Screens.started yields the intent the detail screen started, and Screens.open builds the
        // thread screen from it.
        CommentActivity thread = Screens.open(Screens.started(CommentActivity.class));
        RecyclerView replies = thread.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> replies.getAdapter().getItemCount() == 2);
        // The parent comment at row 0 uses tv_content while replies use item_content, so the two
        // rows are read from different view ids.
        assertEquals("J30楼主说", Circles.text(replies, 0, R.id.tv_content));
        assertEquals("J30第一条回复", Circles.text(replies, 1, R.id.item_content));

        Circles.comment(thread, "J30我的回复");
        Backend.idleUntil(() -> replies.getAdapter().getItemCount() == 3);
        assertEquals(me.getUsername(), Circles.text(replies, 2, R.id.item_name));
        PostHandlers.Comment stored = null;
        // Scans every stored comment by text; the last match wins, and stored stays null if none
        // matches.
        for (PostHandlers.Comment c : Backend.server().store().comments.values()) if ("J30我的回复".equals(c.content)) stored = c;
        assertEquals(Integer.valueOf(comment.getId()), stored.parentId);
        assertEquals(me.getId(), stored.userId);
    }

    /**
     * The id field carries the post id, not a comment id; parentId null means a top-level comment,
     * a comment id means a reply under it.
     */
    private static PostCommentBean bean(int postId, String content, Integer parentId) {
        PostCommentBean bean = new PostCommentBean();
        bean.setId(postId);
        bean.setContent(content);
        bean.setParentId(parentId);
        return bean;
    }
}
