/*
 * Posts a show from the publish dialog's photo button. Text alone is refused with a toast. A
 * picture is then returned from the picker as a file Uri, and a new #topic is created in
 * HuaTiActivity and appended at the cursor. After posting, the store holds a type 3 post with one
 * uploaded picture. It is first under ShowFragment_3 and first in the topic's show list.
 */
package com.cylatro.ykys.ui.activity;

import static com.cylatro.ykys.ShowsAndQuestions.page;
import static com.cylatro.ykys.ShowsAndQuestions.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.ShowsAndQuestions;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.ui.fragment.ShowFragment_3;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The "+" dialog's right button posts a show with a picture and a #topic from HuaTiActivity; no picture is refused. */
@RunWith(RobolectricTestRunner.class)
public class PostShowTest {
    /**
     * JUnit creates the temporary folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showWithPictureAndTopicIsFirstUnderNewAndItsTopic() throws Exception {
        UserBean me = Backend.signedIn("13800120181");
        MainActivity main = ShowsAndQuestions.start();
        main.findViewById(R.id.tab_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mainPublish_dialog_llBtnPhoto).performClick();
        PostShowAcivity post = Robolectric.buildActivity(PostShowAcivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The picker starts as the screen opens, so its intent is held now and answered only after
        // the refusal check.
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;

        EditText text = post.findViewById(R.id.ed_content);
        text.setText("J18 第一幅油画 ");
        post.findViewById(R.id.bt_post).performClick();
        // With no picture, posting only shows 请添加图片 and leaves the screen open.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        File photo = tmp.newFile("oil.jpg");
        // The file's content is never checked; it only has to exist for the picker result.
        Files.write(photo.toPath(), "J18 photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the #topic button → HuaTiActivity, where a new #topic is made and handed back
        text.setSelection(text.length());
        post.findViewById(R.id.add_menu_btn3).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        HuaTiActivity huati = Robolectric.buildActivity(HuaTiActivity.class, pick).setup().get();
        ((EditText) huati.findViewById(R.id.ed_search)).setText("J18油画");
        View create = huati.findViewById(R.id.tv_creat);
        Backend.idleUntil(() -> create.getVisibility() == View.VISIBLE);
        create.performClick();
        Backend.idleUntil(huati::isFinishing);
        shadowOf(post).receiveResult(pick, shadowOf(huati).getResultCode(), shadowOf(huati).getResultIntent());
        // The created topic's name is inserted wrapped in #, after the space typed earlier.
        assertEquals("J18 第一幅油画 #J18油画#", text.getText().toString());

        post.findViewById(R.id.bt_post).performClick();
        Backend.idleUntil(post::isFinishing);
        Store store = Backend.server().store();
        PostHandlers.Post show = com.cylatro.ykys.Circles.last("J18 第一幅油画 #J18油画#");
        assertEquals(3, show.type);
        assertEquals(me.getId(), show.userId);
        assertEquals(1, show.pictures.size());
        // The stored picture path must end with one of the store's file keys; the path is the
        // failure message.
        assertTrue(show.pictures.get(0), store.files.keySet().stream().anyMatch(show.pictures.get(0)::endsWith));

        // A fresh main screen is started so the new-shows page loads after the post exists.
        RecyclerView fresh = page(ShowsAndQuestions.start().getSupportFragmentManager(), ShowFragment_3.class).getView().findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> fresh.getAdapter().getItemCount() > 1);
        assertEquals(show.content, shown(fresh, R.id.tv_recyclerview).get(0));
        int topic = show.issues.get(0);
        // The topic's id comes from the stored post, and its first listed show must be this one.
        YsShowBean underTopic = Backend.await(DataManager.getInstance().getTagShowList(me.getToken().getToken(), String.valueOf(topic), 1, 20));
        assertEquals(show.id, underTopic.getList().get(0).getId());
    }
}
