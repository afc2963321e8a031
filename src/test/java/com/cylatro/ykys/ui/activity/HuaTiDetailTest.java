/*
 * Creates a #topic, and as another user two posts and one show that mention it, with the signed-in
 * user liking the older post. It then opens HuaTiDetailActivity for the topic. Its three pages
 * must list two hot posts, two new posts and one show. The header must show heat, creator and the
 * intro label. The participate button must start PostActivity, or PostShowAcivity once the third
 * page is selected, each carrying the topic as a Tag.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.ui.fragment.HuaTiDeatilFragment_one;
import com.cylatro.ykys.ui.fragment.HuaTiDeatilFragment_three;
import com.cylatro.ykys.ui.fragment.HuaTiDeatilFragment_two;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A #topic's detail with its hot posts, new posts and shows; "participate" opens the post screens with it. */
@RunWith(RobolectricTestRunner.class)
public class HuaTiDetailTest {

    @Test
    public void topicShowsHotAndNewPostsAndShowsAndLeadsToPosting() {
        UserBean other = Backend.register("13800090361", "secret1");
        UserBean me = Backend.signedIn("13800090362");
        Backend.await(DataManager.getInstance().creatHuati("J36话题", Circles.token(other)));
        int circle = Circles.circle(other, "J36圈").id;
        PostHandlers.Post older = Circles.post(other, circle, "#J36话题#先发的");
        Circles.post(other, circle, "#J36话题#后发的");
        // The like is added directly to the stored post. The hot page expects this older post
        // first, while the new page expects the later one first.
        older.likes.add(me.getId());
        PostReleaseBean show = new PostReleaseBean();
        // Type 3 makes this a show, with a picture. Status 0 confirms that the server accepted it.
        show.setType(3L);
        show.setContent("#J36话题#我的show");
        show.setPictures(new String[]{"http://127.0.0.1:8090/show/j36.jpg"});
        ApiBean shown = Backend.await(DataManager.getInstance().postTopic(show, Circles.token(other)));
        assertEquals(0, shown.getStatus());

        // the #topic's answer may come before the pages are built, as it often does on a device
        ActivityController<HuaTiDetailActivity> screen = Robolectric.buildActivity(HuaTiDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), HuaTiDetailActivity.class).putExtra("huati", "J36话题")).create();
        HuaTiDetailActivity a = screen.get();
        Backend.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_hot)).length() > 0);
        // The remaining lifecycle steps run only after the header has loaded.
        screen.start().postCreate(null).resume().visible();
        RecyclerView hot = Screens.page(a, HuaTiDeatilFragment_one.class).findViewById(R.id.mRecyclerView);
        RecyclerView fresh = Screens.page(a, HuaTiDeatilFragment_two.class).findViewById(R.id.mRecyclerView);
        RecyclerView shows = Screens.page(a, HuaTiDeatilFragment_three.class).findViewById(R.id.recyclerview);
        // The three pages load independently, so the wait covers every count at once.
        Backend.idleUntil(() -> hot.getAdapter().getItemCount() == 2 && fresh.getAdapter().getItemCount() == 2 && shows.getAdapter().getItemCount() == 1);
        assertEquals("3热度", ((TextView) a.findViewById(R.id.tv_hot)).getText().toString());
        assertEquals(other.getUsername(), ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("话题介绍:", ((TextView) a.findViewById(R.id.tv_introduce)).getText().toString());
        assertEquals("#J36话题#先发的", Circles.text(hot, 0, R.id.item_content));
        assertEquals("#J36话题#后发的", Circles.text(fresh, 0, R.id.item_content));
        assertEquals("#J36话题#我的show", Circles.text(shows, 0, R.id.tv_recyclerview));

        View participate = a.findViewById(R.id.tv_post);
        participate.performClick();
        // The topic arrives as a Tag under the extra hauti.
        assertEquals("J36话题", ((Tag) Screens.started(PostActivity.class).getSerializableExtra("hauti")).getName());
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        participate.performClick();
        assertEquals("J36话题", ((Tag) Screens.started(PostShowAcivity.class).getSerializableExtra("hauti")).getName());
        Circles.close(screen);
    }
}
