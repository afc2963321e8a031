/*
 * Signs in and reaches CreatQuanziActivity from the button on the main screen's "tab2" fragment. A
 * temporary image file is handed back as the avatar picker's result, and the empty-name check must
 * block posting only after the upload has added one file to the store. A type is chosen on
 * QuanTypeActivtiy, with its result relayed back by hand. After a name and introduction are filled
 * in, posting must store a circle of type 2 with the uploaded photo and the creator as a member.
 * That circle must also be the first one DataManager lists for type 2.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Creating a circle from the square: avatar, an empty name refused, type from QuanTypeActivtiy; it shows by its type. */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the avatar file
     * never outlives the run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void circleIsCreatedWithAvatarAndTypeAfterTheEmptyNameIsRefused() throws Exception {
        UserBean me = Backend.signedIn("13800090311");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.bt_hotquan_more).performClick();
        CreatQuanziActivity create = Screens.open(Screens.started(CreatQuanziActivity.class));
        ShadowActivity shadow = shadowOf(create);

        File avatar = tmp.newFile("j31.jpg");
        // The bytes only make the file non-empty; the test checks the upload by counting files,
        // not by reading content.
        Files.write(avatar.toPath(), new byte[]{9, 8, 7});
        // Taken before the avatar tap so that exactly one added file can be checked afterwards.
        int files = Backend.server().store().files.size();
        create.findViewById(R.id.img_avatar).performClick();
        // Answers the activity the avatar tap started for a result with RESULT_OK and the file's
        // Uri, as a picker would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        // once the avatar is up, the screen's own check stops at the empty name
        Backend.idleUntil(() -> {
            create.findViewById(R.id.bt_post).performClick();
            return "请输入圈子名称".equals(Screens.toast());
        });
        // Only the avatar upload may add a file; the refused post must not add another.
        assertEquals(files + 1, Backend.server().store().files.size());

        create.findViewById(R.id.view_type).performClick();
        // Kept so that the type screen's result can be returned against the same request intent.
        Intent types = shadow.getNextStartedActivityForResult().intent;
        QuanTypeActivtiy pick = Screens.open(types);
        RecyclerView list = pick.findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        Screens.tapRow(list, 1);
        // Robolectric does not pass results between activities, so the picker's result intent is
        // handed back to the create screen by hand.
        shadow.receiveResult(types, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Row 1 of the type list shows as "播音主持" here and is stored as type 2 below.
        assertEquals("播音主持", ((TextView) create.findViewById(R.id.tv_type)).getText().toString());

        Screens.type(create.getWindow().getDecorView(), R.id.ed_name, "J31新圈");
        Screens.type(create.getWindow().getDecorView(), R.id.ed_content, "J31的简介");
        create.findViewById(R.id.bt_post).performClick();
        // The screen finishes only after a successful post, so the store can be read once this
        // returns.
        Backend.idleUntil(create::isFinishing);
        CircleHandlers.Circle stored = null;
        for (CircleHandlers.Circle c : Backend.server().store().circles.values()) if (c.name.equals("J31新圈")) stored = c;
        assertEquals(2, stored.type);
        // The stored photo is a URL; its path is the key under which the upload sits in the
        // store's files map.
        assertTrue(Backend.server().store().files.containsKey(Uri.parse(stored.photo).getPath()));
        assertTrue(stored.members.contains(me.getId()));
        // The new circle must come first in the list that getAllCircle returns for type 2 with
        // this user's token.
        assertEquals("J31新圈", Backend.await(DataManager.getInstance().getAllCircle(null, 2, 1, 10, Circles.token(me))).getList().get(0).getName());
    }
}
