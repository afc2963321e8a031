/*
 * Two questions are asked, one by another user and one by the signed-in user, and then
 * MainActivity's 问答 tabs are driven. On the hot tab the other user's question is liked, its author
 * followed from the row menu, then reported and hidden. On the new tab the own question's menu
 * hides follow, and delete removes it. listed waits until a tab shows the given text, and popup
 * reads the newest popup's content view.
 */
package com.cylatro.ykys.ui.fragment;

import static com.cylatro.ykys.ShowsAndQuestions.page;
import static com.cylatro.ykys.Circles.row;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.activity.FeedbackActivtiy;
import com.cylatro.ykys.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 首页 → 问答, hot and new: like, follow, report and hide another's question; delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    private static RecyclerView listed(FragmentManager fm, Class<? extends android.support.v4.app.Fragment> tab, String content) {
        RecyclerView list = page(fm, tab).getView().findViewById(R.id.recyclerview);
        // Waiting for the text, not just a non-empty list, keeps the indexOf lookups below from
        // returning -1.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() > 0 && shown(list, R.id.item_content).contains(content));
        return list;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void likeFollowReportHideAndDeleteOwn() {
        UserBean other = Backend.register("13800120191", "secret1");
        UserBean me = Backend.signedIn("13800120192");
        String theirText = "J19 美术联考一般几月？";
        String myText = "J19 校考要自己带画板吗？";
        PostHandlers.Post theirs = Backend.server().store().posts.get(ShowsAndQuestions.ask(other, theirText));
        PostHandlers.Post mine = Backend.server().store().posts.get(ShowsAndQuestions.ask(me, myText));
        MainActivity main = ShowsAndQuestions.start();
        FragmentManager fm = main.getSupportFragmentManager();

        // 最热: like, follow the author, report, then hide
        RecyclerView hot = listed(fm, ProblemFragment_hot.class, theirText);
        // The row is found by the text's index in the shown list, not by position 0, because other
        // questions can share the list.
        View row = row(hot, shown(hot, R.id.item_content).indexOf(theirText));
        row.findViewById(R.id.item_bt_zan).performClick();
        Backend.idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.item_tv_zan)).getText().toString()));
        assertTrue(theirs.likes.contains(me.getId()));

        row.findViewById(R.id.item_down).performClick();
        TextView follow = popup().findViewById(R.id.dialog_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The same TextView's label must change to 取消关注 without the popup being reopened.
        Backend.idleUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(Backend.server().store().users.get(me.getId()).follows.contains(other.getId()));
        popup().findViewById(R.id.dialog_tv2).performClick();
        // dialog_tv2 starts FeedbackActivtiy rather than sending a report itself.
        assertEquals(FeedbackActivtiy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.item_down).performClick();
        // The menu is reopened for dialog_tv1, which hides the question. The post's hiddenBy set
        // gains my id, and the row leaves the list.
        popup().findViewById(R.id.dialog_tv1).performClick();
        Backend.idleUntil(() -> !shown(hot, R.id.item_content).contains(theirText));
        assertTrue(theirs.hiddenBy.contains(me.getId()));

        // 最新: one's own question offers only delete
        RecyclerView newest = listed(fm, ProblemFragment_new.class, myText);
        row(newest, shown(newest, R.id.item_content).indexOf(myText)).findViewById(R.id.item_down).performClick();
        // On one's own question the follow entry is GONE and delete is offered.
        assertEquals(View.GONE, popup().findViewById(R.id.dialog_follow).getVisibility());
        popup().findViewById(R.id.dialog_delete).performClick();
        Backend.idleUntil(() -> !shown(newest, R.id.item_content).contains(myText));
        assertTrue(mine.deleted);
    }
}
