/*
 * Walks through a group-buy purchase from an institution's course list: opening the group-buy
 * course, joining with a WeChat deposit, receiving WeChat's cancel callback, and trying to join
 * again. After the pay dialog closes, it checks the server's order record and the saved
 * pay_status. The callback must lead to a failed PayResultActivity while the order stays at status
 * 10. The group grid must list the user alongside open places, and a second join must be refused
 * without creating an order.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.OrderHandlers;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.PayStatusBean;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A course's group-buy from InstitutionDetailsActivity: join, pay by WeChat, which can't pay here. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    @Test
    public void joiningMakesAnUnpaidOrderAndTheSecondJoinIsRefused() {
        Backend.signedIn("13800130001");
        // The server-side user record supplies both the list of orders and the username that the
        // grid shows.
        Store.User me = Backend.server().store().byPhone.get("13800130001");
        // 北辰艺考画室's course list: its group-buy course opens GroupOrderActivity
        InstitutionDetailsActivity institution = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                InstitutionDetailsActivity.class).putExtra("id", 1));
        RecyclerView courses = institution.findViewById(R.id.recyclerview_class);
        // Three courses plus one extra row. Position 2 is the group-buy course.
        Backend.idleUntil(() -> courses.getAdapter().getItemCount() == 1 + 3);
        Screens.tapRow(courses, 2);
        Intent intent = Screens.started(GroupOrderActivity.class);
        // The course id travels as order_id. GroupBuy.COURSE is 102.
        assertEquals(GroupBuy.COURSE, intent.getIntExtra("order_id", 0));
        GroupOrderActivity a = Screens.open(intent);
        TextView join = a.findViewById(R.id.tv_subscriptioPrice);
        // The price label fills asynchronously. Waiting for the 定金 prefix avoids reading the text
        // it shows before loading.
        Backend.idleUntil(() -> join.getText().toString().startsWith("定金"));
        assertEquals("定金¥500.0 参与拼团", join.getText().toString());

        join.performClick();
        // Joining opens the pay dialog, and bt_wx chooses WeChat.
        PopupWindow pay = GroupBuy.tapInPopup(R.id.bt_wx);
        // the WeChat request is handed over and the dialog closes
        Backend.idleUntil(() -> !pay.isShowing());
        // The user is fresh, so the first order is the one just made.
        long orderNo = me.orders.get(0);
        OrderHandlers.Order order = GroupBuy.stored(orderNo);
        // This is the status right after the WeChat request. The same value is asserted after the
        // cancel, so a cancelled payment leaves it unchanged.
        assertEquals(10, order.status);
        assertEquals("WX", order.payOrderChannel);
        // The order number is also kept in SharedPreferences under pay_status, as JSON of a
        // PayStatusBean.
        assertEquals(orderNo, new Gson().fromJson(SPUtils.getString(a, "pay_status"), PayStatusBean.class).getOrderNo());

        // WeChat answers through WXPayEntryActivity; the stand-in says unpaid
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, GroupBuy.weChatPayCallback()).setup().get();
        // The callback screen starts the result screen asynchronously, so the test peeks until an
        // intent exists and only then takes it.
        Backend.idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Intent result = shadowOf(wx).getNextStartedActivity();
        // type 2 is the value the failed result screen is opened with here.
        assertEquals(2, result.getIntExtra("type", 0));
        PayResultActivity pr = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals(View.VISIBLE, pr.findViewById(R.id.view_fail).getVisibility());
        assertEquals(10, order.status);

        // back on the course, the forming group shows me and the places still open
        GroupOrderActivity again = Robolectric.buildActivity(GroupOrderActivity.class, intent).setup().get();
        RecyclerView grid = again.findViewById(R.id.recyclerview);
        // The notice in row 4 can fill after the rows exist, so the wait covers its text too.
        Backend.idleUntil(() -> grid.getAdapter().getItemCount() == 5
                && ((TextView) Circles.row(grid, 4).findViewById(R.id.tv_notice)).length() > 0);
        List<String> names = new ArrayList<>();
        // Rows 1 to 3 are the three places of a 3-person group: the user and the places still
        // open, shown as 待加入.
        for (int i = 1; i <= 3; i++) names.add(((TextView) Circles.row(grid, i).findViewById(R.id.item_name)).getText().toString());
        assertTrue(names.contains(me.username));
        assertTrue(names.contains("待加入"));
        assertTrue(((TextView) Circles.row(grid, 4).findViewById(R.id.tv_notice)).getText().toString().startsWith("1. 参团需先付定金"));

        again.findViewById(R.id.tv_subscriptioPrice).performClick();
        GroupBuy.tapInPopup(R.id.bt_wx);
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已参加该拼团，请勿重复参团", ShadowToast.getTextOfLatestToast());
        // The refused join added no order, so the user still has exactly one.
        assertEquals(1, me.orders.size());
    }
}
