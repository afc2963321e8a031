/*
 * A Robolectric test opens the 我的 tab for a user who follows one other user and owns a topic in a
 * circle, a question and a show. It checks the list and the 关注 count, then opens each row's detail
 * screen. It deletes the topic by long press, and changes the profile background by returning a
 * picked file to the activity. It finally checks that the background file reached the server's
 * files.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ui.fragment.MineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The 我的 tab shows the profile, its counts and own posts of every type; opens, deletes, changes the background. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The folder holds the picture handed back as the picked background, and JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mineShowsOwnPostsOpensDeletesAndChangesTheBackground() throws Exception {
        // The single follow of this other user is what makes the 关注 count read "1".
        Store.User idol = Profiles.other("13800155202");
        UserBean me = Backend.signedIn("13800155201");
        Backend.await(DataManager.getInstance().UserFollow(me.getToken().getToken(), idol.id));
        int circle = Circles.circle(me, "J52的圈子").id;
        PostHandlers.Post topic = Profiles.post(me, 1, circle, "J52 圈子里的帖子");
        PostHandlers.Post question = Profiles.post(me, 2, null, "J52 怎么练气息？");
        PostHandlers.Post show = Profiles.post(me, 3, null, "J52 我的展播");

        MineFragment mine = Profiles.mineTab();
        RecyclerView list = mine.getView().findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The posts are listed newest first, so the show comes before the question and the topic.
        assertEquals(Arrays.asList(show.content, question.content, topic.content), ShowsAndQuestions.shown(list, R.id.item_content));
        TextView name = mine.getView().findViewById(R.id.user_name);
        Backend.idleUntil(() -> name.getText().toString().equals(me.getUsername()));
        assertEquals("1", ((TextView) mine.getView().findViewById(R.id.tv_guanzhu)).getText().toString());

        // The two arrays pair by index with the list rows: tapping row i must open details[i] with
        // posts[i].id as its string extra.
        Class<?>[] details = {ShowDetailsActivity.class, ProblemDetailsActivity.class, TopicDetailsActivity.class};
        PostHandlers.Post[] posts = {show, question, topic};
        for (int i = 0; i < 3; i++) {
            Profiles.drain();
            Circles.row(list, i).performClick();
            assertEquals(String.valueOf(posts[i].id), Screens.started(details[i].asSubclass(Activity.class)).getStringExtra("id"));
        }

        // Row 2 is the topic; a long press brings up a popup whose bt_right button confirms the
        // delete, which shrinks the list to 2 and marks the post deleted in the store.
        Circles.row(list, 2).performLongClick();
        Profiles.popup().findViewById(R.id.bt_right).performClick();
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(topic.deleted);

        File picture = tmp.newFile("bg.jpg");
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        mine.getView().findViewById(R.id.porlile_img_n).performClick();
        Profiles.popup().findViewById(R.id.bt_right).performClick();
        ShadowActivity main = shadowOf(mine.getActivity());
        // The picker the screen started for a result is answered with RESULT_OK and the temporary
        // file's Uri, as if the user had chosen it.
        main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Store.User stored = Profiles.stored(me);
        Backend.idleUntil(() -> stored.background != null);
        // The saved background's path must be a key in the server's files, so the picture was
        // uploaded and not only referenced.
        assertTrue(Backend.server().store().files.containsKey(Uri.parse(stored.background).getPath()));

        Profiles.drain();
        // ll_fensi opens MyOrderActivity, and the collection entry passes my own id.
        mine.getView().findViewById(R.id.ll_fensi).performClick();
        Screens.started(MyOrderActivity.class);
        mine.getView().findViewById(R.id.ll_collection).performClick();
        assertEquals(me.getId(), Screens.started(MyCollectActivtiy.class).getIntExtra("id", 0));
    }
}
