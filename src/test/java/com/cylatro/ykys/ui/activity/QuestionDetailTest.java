/*
 * Drives ProblemDetailsActivity for a question that has two answers, one by the signed-in user and
 * one by another user, and checks each step against both the screen and the backend store. The
 * list holds a header row and then the answers. The test praises and follows on the other user's
 * row. It then shows that the API refuses to delete that answer. Finally it deletes the user's own
 * answer through the popup, and the list shrinks to match.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.Circles.row;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static com.cylatro.ykys.Circles.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.ProblemHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.ProblemListBean;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The question detail lists its answers; praise one, follow its author, delete one's own (another's is refused). */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

    @Test
    public void praiseFollowAndDeleteOwnAnswer() {
        UserBean asker = Backend.register("13800120211", "secret1");
        UserBean other = Backend.register("13800120212", "secret1");
        // me is the user signed in on the device, so the screen acts as me, while asker and other
        // are only registered.
        UserBean me = Backend.signedIn("13800120213");
        int q = ShowsAndQuestions.ask(asker, "J21 联考和校考哪个更重要？");
        ProblemListBean.ListBean theirs = ShowsAndQuestions.answer(other, q, "两个都重要，联考是门槛");
        ProblemListBean.ListBean mine = ShowsAndQuestions.answer(me, q, "校考决定能去哪所学校");
        Store store = Backend.server().store();

        ProblemDetailsActivity detail = Robolectric.buildActivity(ProblemDetailsActivity.class,
                new Intent().putExtra("id", String.valueOf(q))).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        // There are three items: the question header at position 0 and then the two answers.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        View head = row(list, 0);
        Backend.idleUntil(() -> ((TextView) head.findViewById(R.id.tv_content)).getText().length() > 0);
        assertEquals("J21 联考和校考哪个更重要？", ((TextView) head.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("共2个回答", ((TextView) head.findViewById(R.id.tv_all_msg)).getText().toString());
        // My answer is listed first although it was written after theirs, so row 1 is mine and row
        // 2 is theirs in the steps below.
        assertEquals(Arrays.asList("校考决定能去哪所学校", "两个都重要，联考是门槛"), shown(list, R.id.item_content));

        View their = row(list, 2);
        // The more button, which leads to delete, is hidden on another user's answer.
        assertEquals(View.GONE, their.findViewById(R.id.item_more).getVisibility());
        their.findViewById(R.id.item_bt_zan).performClick();
        Backend.idleUntil(() -> store.answers.get(theirs.getId()).praises.contains(me.getId()));
        // The row is looked up again instead of reusing their, so the check reads whichever view
        // shows position 2 after the praise.
        Backend.idleUntil(() -> "1".equals(((TextView) row(list, 2).findViewById(R.id.item_tv_zan)).getText().toString()));
        row(list, 2).findViewById(R.id.item_follow).performClick();
        Backend.idleUntil(() -> "已关注".equals(((TextView) row(list, 2).findViewById(R.id.item_follow)).getText().toString()));
        assertTrue(store.users.get(me.getId()).follows.contains(other.getId()));

        // Their row offers no delete, so the refusal is checked by calling the API directly. It
        // returns status 1 with the refusal message, and the answer stays undeleted.
        ApiBean refused = Backend.await(DataManager.getInstance().delete_answer(token(me), theirs.getId()));
        assertEquals(1, refused.getStatus());
        assertEquals("只能删除自己的回答", refused.getMsg());
        assertFalse(store.answers.get(theirs.getId()).deleted);

        View own = row(list, 1).findViewById(R.id.item_more);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        // The delete item is in the popup that the more button opens.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_delete).performClick();
        // Two items are left: the header and their answer.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(store.answers.get(mine.getId()).deleted);
        assertEquals(Arrays.asList("两个都重要，联考是门槛"), shown(list, R.id.item_content));
    }
}
