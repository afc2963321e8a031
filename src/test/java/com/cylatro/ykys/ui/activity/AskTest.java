/*
 * Checks both routes into PostProblemActivity, then posts a question and finds it first in the 最新
 * list. The 问答 page's post button is checked only by the class of the intent it starts. The
 * publish dialog's button then supplies the intent that is actually built. After posting, a new
 * MainActivity is started so the newest-questions fragment loads fresh from the backend, and the
 * store is checked for the matching post as well.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.ShowsAndQuestions.page;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.fragment.ProblemFragment;
import com.cylatro.ykys.ui.fragment.ProblemFragment_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "+" dialog's middle button (and 问答's ask button) open PostProblemActivity; the question is first under 最新. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

    @Test
    public void askedQuestionIsFirstUnderNewest() {
        UserBean me = Backend.signedIn("13800120201");
        MainActivity main = ShowsAndQuestions.start();
        page(main.getSupportFragmentManager(), ProblemFragment.class).getView().findViewById(R.id.bt_post).performClick();
        // The first route is only asserted and never launched; its intent is consumed from the
        // queue here.
        assertEquals(PostProblemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tab_publish).performClick();
        // tab_publish opens a dialog, and the latest dialog is the one it just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.mainPublish_dialog_llBtnLetter).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostProblemActivity.class.getName(), open.getComponent().getClassName());

        PostProblemActivity ask = Robolectric.buildActivity(PostProblemActivity.class, open).setup().get();
        ((EditText) ask.findViewById(R.id.ed_content)).setText("J20 色彩考试用什么颜料？");
        ((EditText) ask.findViewById(R.id.ed_explain)).setText("水粉还是丙烯");
        ask.findViewById(R.id.bt_post).performClick();
        // Finishing marks that the post request has returned.
        Backend.idleUntil(ask::isFinishing);

        // A fresh MainActivity makes the list load again rather than reusing the first screen's
        // fragment.
        ProblemFragment_new newest = page(ShowsAndQuestions.start().getSupportFragmentManager(), ProblemFragment_new.class);
        RecyclerView list = newest.getView().findViewById(R.id.recyclerview);
        // Rows arrive asynchronously, and index 0 below needs at least one.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("J20 色彩考试用什么颜料？", shown(list, R.id.item_content).get(0));
        assertEquals("水粉还是丙烯", shown(list, R.id.item_explain).get(0));
        // Besides what is on screen, the store must hold a type 2 post by this user with the same
        // content.
        assertTrue(Backend.server().store().posts.values().stream().anyMatch(p ->
                p.type == 2 && p.userId == me.getId() && p.content.equals("J20 色彩考试用什么颜料？")));
    }
}
