/*
 * ShowDetailsActivity is tested first on another user's show and then on the signed-in user's own
 * show. The steps cover the head row's like, favourite and follow, a comment sent through
 * InputDialogFragment and the screen its row opens, and the more menu's report, share and delete
 * entries. open builds the activity for a post id and waits until the head row shows the post's
 * text. It returns the RecyclerView through the one-element array, so later steps read whichever
 * activity was opened last.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.Circles.row;
import static com.cylatro.ykys.Circles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.utils.ButtonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A show's detail: like, favourite, follow, comment and its thread, share through the stand-in, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailsTest {

    private static ShowDetailsActivity open(PostHandlers.Post show, RecyclerView[] list) {
        ShowDetailsActivity a = Robolectric.buildActivity(ShowDetailsActivity.class,
                new Intent().putExtra("id", String.valueOf(show.id))).setup().get();
        list[0] = a.findViewById(R.id.recyclerview);
        // Matching the head row's top_content to show.content ensures the detail has loaded before
        // any click.
        Backend.idleUntil(() -> show.content.equals(text(list[0], 0, R.id.top_content)));
        return a;
    }

    private static View menu() {
        // Each call reads the latest popup afresh, so after the menu reopens it returns the new
        // content view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void likeFavouriteFollowCommentShareAndDeleteOwn() {
        UserBean author = Backend.register("13800120171", "secret1");
        UserBean me = Backend.signedIn("13800120172");
        Store.User stored = Backend.server().store().users.get(me.getId());
        PostHandlers.Post theirs = ShowsAndQuestions.show(author, "J17 水彩风景", 0, 0, null);
        RecyclerView[] list = new RecyclerView[1];
        ShowDetailsActivity a = open(theirs, list);
        View head = row(list[0], 0);
        assertEquals(author.getUsername(), ((TextView) head.findViewById(R.id.top_name)).getText().toString());

        // the like button ignores a second tap within a second; an earlier test's tap is not this one's
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastButtonId", -1);
        // Clicks are counted only after ButtonUtils' static lastButtonId has been reset above.
        head.findViewById(R.id.top_img_zan).performClick();
        a.findViewById(R.id.bt_favorite).performClick();
        head.findViewById(R.id.tv_follow).performClick();
        // All three results are awaited in one condition because the requests may finish in any
        // order: 已关注 on follow, a favourite count of 1, and the like text for one like.
        Backend.idleUntil(() -> "已关注".contentEquals(((TextView) head.findViewById(R.id.tv_follow)).getText())
                && "1".contentEquals(((TextView) a.findViewById(R.id.tv_favorite)).getText())
                && "已经有1个点赞数".contentEquals(((TextView) head.findViewById(R.id.top_tv_zan)).getText()));
        assertTrue(theirs.likes.contains(me.getId()));
        assertTrue(stored.collects.get(PostHandlers.COLLECT).contains(theirs.id));
        assertTrue(stored.follows.contains(author.getId()));

        a.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment box is a framework DialogFragment found by its tag, so it is looked up
        // through getFragmentManager and not the support manager.
        DialogFragment input = (DialogFragment) a.getFragmentManager().findFragmentByTag("InputDialogFragment");
        ((EditText) input.getDialog().findViewById(R.id.ed_comment)).setText("J17 天空的渐变很自然");
        input.getDialog().findViewById(R.id.bt_send).performClick();
        // Two rows means the head at 0 and the new comment at 1.
        Backend.idleUntil(() -> list[0].getAdapter().getItemCount() == 2);
        assertEquals("J17 天空的渐变很自然", text(list[0], 1, R.id.item_content));
        row(list[0], 1).performClick();
        Intent thread = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(1, PostHandlers.commentCount(Backend.server().store(), theirs));

        head.findViewById(R.id.item_more).performClick();
        // On another user's show the menu shows report and hides delete; the own-show case below
        // reverses both.
        assertEquals(View.VISIBLE, menu().findViewById(R.id.dialog_report).getVisibility());
        assertEquals(View.GONE, menu().findViewById(R.id.dialog_delete).getVisibility());
        menu().findViewById(R.id.dialog_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the ending 分享失败啦 of the toast text after choosing share item 0 is asserted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("分享失败啦"));

        // one's own show: the menu offers delete in place of report; delete removes it
        PostHandlers.Post mine = ShowsAndQuestions.show(me, "J17 我的素描", 0, 0, null);
        // open overwrites list[0], so from here on list refers to the own show's RecyclerView.
        ShowDetailsActivity own = open(mine, list);
        row(list[0], 0).findViewById(R.id.item_more).performClick();
        assertEquals(View.GONE, menu().findViewById(R.id.dialog_report).getVisibility());
        assertEquals(View.VISIBLE, menu().findViewById(R.id.dialog_delete).getVisibility());
        menu().findViewById(R.id.dialog_delete).performClick();
        Backend.idleUntil(own::isFinishing);
        // After the delete the Post object is still reachable and carries deleted set to true.
        assertTrue(mine.deleted);
    }
}
