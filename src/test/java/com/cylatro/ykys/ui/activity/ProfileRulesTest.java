/*
 * Checks three server rules through DataManager calls on the test backend, without opening any
 * screen. First, a nearby search with an age range leaves out users with no birthday, users the
 * searcher has blocked with a report, and users outside the range, and it gives each hit's
 * distance from the searcher. Second, a verification request sent again while the first is still
 * pending is refused. Third, liking one's own post or following the same user twice adds no
 * message to the owner's list.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.NearBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostApproveBean;
import com.cylatro.ykys.bean.postbean.PostReportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rules the profile jobs rest on: who nearby finds, one verification at a time, no messages about oneself. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    /**
     * Every DataManager call below takes the session token string, which sits one level inside the
     * user's token object.
     */
    private static String token(UserBean u) {
        return u.getToken().getToken();
    }

    /** Someone found nearby at (30, 120), with the given birthday (or none). */
    private static UserBean visible(String phone, String birthday) {
        UserBean u = Backend.register(phone, "secret1");
        Backend.await(DataManager.getInstance().setUserInfo(token(u), null, null, null, birthday, null, null, null, null, null, null, null));
        Backend.await(DataManager.getInstance().setNearby(token(u), true));
        // The helper relies on this user's own search at (30, 120), made after nearby visibility
        // is switched on, to place them at that point for other users' searches.
        Backend.await(DataManager.getInstance().nearby(token(u), 30, 120, null, null, null, 1, 20));
        return u;
    }

    @Test
    public void nearbyAgeFilterLeavesOutUnknownAgesAndBlockedUsers() {
        UserBean young = visible("13800159101", "2008年01月01日");
        UserBean unknown = visible("13800159102", null);
        UserBean blocked = visible("13800159103", "2008年01月01日");
        UserBean older = visible("13800159104", "1990年01月01日");
        UserBean me = Backend.register("13800159105", "secret1");
        PostReportBean block = new PostReportBean();
        block.setContent("屏蔽");
        block.setReportUserId(blocked.getId());
        // A report whose content is 屏蔽 is how me blocks that user before searching.
        Backend.await(DataManager.getInstance().report(block, token(me)));

        // The search is made from latitude 30.001, which is 0.001 degree north of all four users,
        // with 14 and 22 as the age bounds.
        NearBean found = Backend.await(DataManager.getInstance().nearby(token(me), 30.001, 120, 14, 22, null, 1, 100));
        List<Integer> ids = new ArrayList<>();
        for (NearBean.ListBean b : found.getList()) ids.add(b.getUserId());
        assertTrue(ids.contains(young.getId()));
        assertTrue(!ids.contains(unknown.getId()) && !ids.contains(blocked.getId()) && !ids.contains(older.getId()));
        // 0.001 degree of latitude is about 111 metres, so the expected 111 with a tolerance of 1
        // holds when distance comes back in metres. indexOf finds the right row because ids was
        // filled in list order.
        assertEquals(111, found.getList().get(ids.indexOf(young.getId())).getDistance(), 1);
    }

    @Test
    public void aSecondVerificationWaitsForTheFirst() {
        UserBean me = Backend.register("13800159201", "secret1");
        PostApproveBean bean = new PostApproveBean();
        bean.setIdentity("艺考生");
        bean.setName("王五");
        bean.setIdCard("11010519491231002X");
        bean.setPhoto("http://127.0.0.1:8090/ykys/images/p.jpg");
        Backend.await(DataManager.getInstance().setAuth(bean, token(me)));
        ApiBean again = Backend.await(DataManager.getInstance().setAuth(bean, token(me)));
        assertEquals(1, again.getStatus());
        assertEquals("认证审核中，请耐心等待", again.getMsg());
        // The approval status reads 2 while the first request waits.
        assertEquals(2, (int) Backend.await(DataManager.getInstance().getApprovestatus(token(me))));
    }

    @Test
    public void ownLikesAndARepeatedFollowMakeNoMoreMessages() {
        UserBean me = Backend.register("13800159301", "secret1");
        UserBean fan = Backend.register("13800159302", "secret1");
        int post = Profiles.post(me, 2, null, "规则：自己赞自己").id;
        Backend.await(DataManager.getInstance().topIcZan(token(me), String.valueOf(post)));
        Backend.await(DataManager.getInstance().UserFollow(token(fan), me.getId()));
        Backend.await(DataManager.getInstance().UserFollow(token(fan), me.getId()));
        // Only the first follow makes a message, because the self-like and the repeat follow add
        // none, so the owner's list holds exactly 1.
        assertEquals(1, Backend.await(DataManager.getInstance().getMsg(token(me), 1, 20, 1)).getList().size());
    }
}
