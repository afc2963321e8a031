/*
 * Calls DataManager directly, without screens, to check backend rules behind the circle features.
 * Sending a like, a collect and a follow twice each must leave them on, and following oneself is
 * refused with 不能关注自己. The topic list pages newest first. Hiding a post removes it only from the
 * list of the user who hid it.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.TopicBean;
import com.cylatro.ykys.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Rules the circle jobs rest on: a repeated like, favourite or follow keeps it; no following oneself; hiding is per user; paging. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

    @Test
    public void repeatsKeepStateHidingIsPersonalAndPagesFollowLimit() {
        UserBean other = Backend.register("13800090901", "secret1");
        // Both users are only registered, and each request carries its own token from
        // Circles.token.
        UserBean me = Backend.register("13800090902", "secret1");
        DataManager api = DataManager.getInstance();
        int circle = Circles.circle(other, "规则圈").id;
        PostHandlers.Post first = Circles.post(other, circle, "规则第一帖");
        Circles.post(other, circle, "规则第二帖");
        String id = String.valueOf(first.id);
        // The second round must not undo the first, which is what the assertions below check.
        for (int i = 0; i < 2; i++) {
            Backend.await(api.topIcZan(Circles.token(me), id));
            Backend.await(api.topiccollect(Circles.token(me), id));
            Backend.await(api.UserFollow(Circles.token(me), other.getId()));
        }
        Store.User stored = Backend.server().store().users.get(me.getId());
        assertTrue(first.likes.contains(me.getId()));
        assertTrue(stored.collects.get(PostHandlers.COLLECT).contains(first.id));
        assertTrue(stored.follows.contains(other.getId()));
        assertEquals("不能关注自己", Backend.await(api.UserFollow(Circles.token(me), me.getId())).getMsg());

        // page 2 of one: the older post; hidden by me, it stays in the author's list
        assertEquals("规则第一帖", list(me, 2, 1).get(0).getContent());
        Backend.await(api.notShow(Circles.token(me), id));
        // After hiding, the viewer sees one post, while the author still sees both.
        assertEquals(1, list(me, 1, 20).size());
        assertEquals(2, list(other, 1, 20).size());
    }

    private static List<TopicBean.ListBean> list(UserBean viewer, int page, int limit) {
        // The circle id is looked up from the first post rather than passed in, so the helper only
        // serves this test's circle.
        int circle = Circles.last("规则第一帖").circleId;
        return Backend.await(DataManager.getInstance().getTopicList(Circles.token(viewer), String.valueOf(circle), 1, page, limit)).getList();
    }
}
