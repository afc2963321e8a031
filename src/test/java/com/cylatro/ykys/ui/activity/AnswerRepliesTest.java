/*
 * One user asks a question and answers it; a second, signed-in user opens the question detail and
 * taps the answer. The test builds the replies screen from the recorded intent, sends a reply
 * through its input dialog, and checks the reply count, the listed reply and the stored reply's
 * author.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.Circles.row;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.ProblemHandlers;
import com.cylatro.ykys.bean.ProblemListBean;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** An answer tapped in the question detail opens its replies; a new reply shows there and is stored. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRepliesTest {

    @Test
    public void replyToAnAnswerShowsUnderIt() {
        UserBean asker = Backend.register("13800120231", "secret1");
        UserBean me = Backend.signedIn("13800120232");
        int q = ShowsAndQuestions.ask(asker, "J23 素描的排线怎么练？");
        // The answer's id is kept to look up the stored answer and its replies at the end.
        ProblemListBean.ListBean answer = ShowsAndQuestions.answer(asker, q, "先练长直线，再练交叉排线");

        ProblemDetailsActivity detail = Robolectric.buildActivity(ProblemDetailsActivity.class,
                new Intent().putExtra("id", String.valueOf(q))).setup().get();
        RecyclerView answers = detail.findViewById(R.id.recyclerview);
        // Two items means row 0, the question header, plus the single answer. So the answer is at
        // index 1.
        Backend.idleUntil(() -> answers.getAdapter().getItemCount() == 2);
        row(answers, 1).performClick();
        // The intent is taken from the detail activity's own shadow, because that activity started
        // it.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentHuiDaActivity.class.getName(), open.getComponent().getClassName());

        CommentHuiDaActivity replies = Robolectric.buildActivity(CommentHuiDaActivity.class, open).setup().get();
        TextView add = replies.findViewById(R.id.tv_comment);
        // Waiting for the zero count makes sure the first load has finished before a reply is
        // added.
        Backend.idleUntil(() -> add.getText().toString().equals("添加评论(已有0条)"));
        add.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The input is a framework DialogFragment, so it is looked up in the framework fragment
        // manager by its tag.
        DialogFragment input = (DialogFragment) replies.getFragmentManager().findFragmentByTag("InputDialogFragment");
        ((EditText) input.getDialog().findViewById(R.id.ed_comment)).setText("交叉排线要注意角度");
        input.getDialog().findViewById(R.id.bt_send).performClick();
        // The count moves to 1 only after the reply is accepted and the screen has refreshed.
        Backend.idleUntil(() -> add.getText().toString().equals("添加评论(已有1条)"));

        RecyclerView list = replies.findViewById(R.id.recyclerview);
        assertEquals(Collections.singletonList("交叉排线要注意角度"), shown(list, R.id.item_content));
        // The stored answer is looked up by the id from the answer bean. It must now hold exactly
        // one reply, by the signed-in user.
        ProblemHandlers.Answer stored = Backend.server().store().answers.get(answer.getId());
        assertEquals(1, stored.replies.size());
        assertEquals(me.getId(), stored.replies.get(0).userId);
    }
}
