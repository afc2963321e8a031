/*
 * A signed-in user opens a question's detail and starts HuiDaActivity for a result. The test picks
 * a photo through a faked picker result, checks that a too-short answer is refused, and posts a
 * valid one. The finished activity's result is handed back to the detail, which must then list the
 * answer, and the stored answer must carry the user's id and an uploaded picture.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.Circles.row;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.backend.ProblemHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** HuiDaActivity from the question detail posts an answer with a picture; it shows in the detail when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    /**
     * Holds the photo file the faked picker returns, and is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void answerWithPictureShowsInTheDetail() throws Exception {
        UserBean asker = Backend.register("13800120221", "secret1");
        UserBean me = Backend.signedIn("13800120222");
        int q = ShowsAndQuestions.ask(asker, "J22 速写人物比例怎么把握？");

        ProblemDetailsActivity detail = Robolectric.buildActivity(ProblemDetailsActivity.class,
                new Intent().putExtra("id", String.valueOf(q))).setup().get();
        RecyclerView answers = detail.findViewById(R.id.recyclerview);
        // Row 0 of the detail list is its header, holding the answer count and the question text.
        TextView total = row(answers, 0).findViewById(R.id.tv_all_msg);
        TextView question = row(answers, 0).findViewById(R.id.tv_content);
        // the answer count and the question text come from two requests
        Backend.idleUntil(() -> "共0个回答".equals(total.getText().toString()) && question.getText().length() > 0);
        detail.findViewById(R.id.tv_huida).performClick();
        ShadowActivity shadowDetail = shadowOf(detail);
        // The ShadowActivity is kept so the answer screen's result can be fed back to the detail
        // later.
        Intent open = shadowDetail.getNextStartedActivityForResult().intent;
        assertEquals(HuiDaActivity.class.getName(), open.getComponent().getClassName());

        HuiDaActivity huida = Robolectric.buildActivity(HuiDaActivity.class, open).setup().get();
        assertEquals("J22 速写人物比例怎么把握？", ((TextView) huida.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView grid = huida.findViewById(R.id.recycler);
        // The first cell of the picture grid starts a picker for a result. The test answers it
        // with a file Uri instead of a real choice.
        row(grid, 0).findViewById(R.id.fiv).performClick();
        Intent picker = shadowOf(huida).getNextStartedActivityForResult().intent;
        File photo = tmp.newFile("pose.jpg");
        Files.write(photo.toPath(), "J22 photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(huida).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        EditText text = huida.findViewById(R.id.ed_content);
        // A one-character answer is refused, so the activity must still be open after the post
        // tap.
        text.setText("短");
        huida.findViewById(R.id.bt_post).performClick();
        assertTrue(!huida.isFinishing());
        text.setText("头身比先定好，一般七个半头");
        huida.findViewById(R.id.bt_post).performClick();
        // The activity finishes only after the post succeeds.
        Backend.idleUntil(huida::isFinishing);

        // Robolectric does not pass results between activities, so the result is delivered to the
        // detail manually. The answer is then expected first in the detail's list.
        shadowDetail.receiveResult(open, Activity.RESULT_OK, shadowOf(huida).getResultIntent());
        assertEquals("头身比先定好，一般七个半头", shown(answers, R.id.item_content).get(0));

        Store store = Backend.server().store();
        // The stored answer is found by its question id. `get` throws if none was stored.
        ProblemHandlers.Answer stored = store.answers.values().stream().filter(a -> a.problemId == q).findFirst().get();
        assertEquals(me.getId(), stored.userId);
        // The picture path must end with a key of the store's files, so the photo was uploaded.
        // The path also serves as the failure message.
        assertTrue(stored.picture, store.files.keySet().stream().anyMatch(stored.picture::endsWith));
    }
}
