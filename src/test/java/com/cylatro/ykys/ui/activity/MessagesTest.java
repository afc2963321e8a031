package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostApproveBean;
import com.cylatro.ykys.bean.postbean.PostCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * From the 消息 tab: what others do on my posts and to me counts and shows in 互动消息;
 * my own events waiting on review in 系统消息; a count goes once its list is read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * On the 消息 tab the row shows n unread and the newest text; the row opens its list of n, and
     * the tab shown again has no count. Returns the list.
     */
    private static RecyclerView readThrough(int row, int countId, int newestId, Class<? extends Activity> screen,
                                            int n, String newest) {
        // The list is loaded asynchronously, so the count is awaited until it becomes visible
        // before its text is compared.
        Fragment tab = Profiles.tab(R.id.tab_msg, 3);
        TextView count = tab.getView().findViewById(countId);
        Backend.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(n), count.getText().toString());
        assertEquals(newest, ((TextView) tab.getView().findViewById(newestId)).getText().toString());

        // Profiles.tapOpen returns the screen that the row opened, and its RecyclerView holds the
        // messages.
        RecyclerView list = Profiles.tapOpen(tab.getView().findViewById(row), screen).findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == n);
        // Switching to another tab and back makes the 消息 tab show again, and after the list has
        // been read the count must be hidden.
        tab.getActivity().findViewById(R.id.tab_mine).performClick();
        tab.getActivity().findViewById(R.id.tab_msg).performClick();
        Backend.idleUntil(() -> count.getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void likeCommentFavouriteAndFollowCountShowAndOpenTheirScreens() {
        UserBean me = Backend.signedIn("13800206701");
        int show = Profiles.post(me, 3, null, "J67 我的展播").id;
        UserBean fan = Backend.register("13800206702", "secret1");
        String token = fan.getToken().getToken();
        // The fan likes, comments on and collects the show and then follows me, so four
        // interactive messages are expected.
        Backend.await(DataManager.getInstance().topIcZan(token, String.valueOf(show)));
        PostCommentBean comment = new PostCommentBean();
        comment.setId(show);
        comment.setContent("演得真好");
        Backend.await(DataManager.getInstance().commentTopic(comment, token));
        Backend.await(DataManager.getInstance().topiccollect(token, String.valueOf(show)));
        Backend.await(DataManager.getInstance().UserFollow(token, me.getId()));

        // Each message line starts with the acting user's name followed by a space.
        String who = fan.getUsername() + " ";
        RecyclerView list = readThrough(R.id.bt_interactive, R.id.tv_interactive_count, R.id.tv_interactive_msg,
                InteractiveMsgActivity.class, 4, who + "关注了你");
        // The list is newest first, the reverse of the order in which the four actions were sent.
        assertEquals(Arrays.asList(who + "关注了你", who + "收藏了你的展播", who + "评论了你的展播：演得真好", who + "赞了你的展播"),
                ShowsAndQuestions.shown(list, R.id.item_count));

        Profiles.drain();
        // Row 0 is the follow, which opens the fan's profile; row 3 is the like, which opens the
        // show with its id as a string extra.
        Circles.row(list, 0).performClick();
        assertEquals(fan.getId(), Screens.started(UserInfoActivity.class).getIntExtra("id", 0));
        Circles.row(list, 3).performClick();
        assertEquals(String.valueOf(show), Screens.started(ShowDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void myCircleManuscriptAndVerificationCountAndShowAsSystemMessages() {
        UserBean me = Backend.signedIn("13800206801");
        String token = me.getToken().getToken();
        // Creating a circle, uploading a manuscript and submitting identity verification each add
        // one system message for me.
        Circles.circle(me, "J68的圈子");
        Backend.await(DataManager.getInstance().uploadmanuscript(token, "J68的稿件", "一段独白的正文"));
        PostApproveBean approve = new PostApproveBean();
        approve.setIdentity("艺考生");
        approve.setName("李四");
        approve.setIdCard("11010519491231002X");
        approve.setPhoto("http://127.0.0.1:8090/ykys/images/id.jpg");
        Backend.await(DataManager.getInstance().setAuth(approve, token));

        RecyclerView list = readThrough(R.id.bt_system, R.id.tv_system_count, R.id.tv_system_msg,
                SystemMsgActivity.class, 3, "你的身份认证（艺考生）已提交，正在审核");
        // The newest message comes first, so the identity submission sent last heads the list.
        assertEquals(Arrays.asList("你的身份认证（艺考生）已提交，正在审核", "你投的稿件「J68的稿件」已提交，等待管理员审核",
                "你创建的圈子「J68的圈子」已建好"), ShowsAndQuestions.shown(list, R.id.item_count));
    }
}
