/*
 * Two order-flow tests. The first starts a WeChat payment from the to-pay tab, marks the order
 * paid on the backend, and builds WXPayEntryActivity from a WeChat callback intent. It then checks
 * that the to-pay list empties, pay_status is cleared, PayResultActivity opens as type 1 and leads
 * to the paid detail, and the order moves to OrderFragment_3. The second joins a two-person group
 * with two new users. Paying the first order gives status 20, and paying the second gives 30 for
 * both, shown as 拼团成功 under OrderFragment_4.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.OrderHandlers;
import com.cylatro.ykys.ui.fragment.OrderFragment_2;
import com.cylatro.ykys.ui.fragment.OrderFragment_3;
import com.cylatro.ykys.ui.fragment.OrderFragment_4;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order paid by WeChat (the test marks it paid): WeChat's callback reads it paid, the result opens its detail, it moves tab. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * Finds the recyclerview inside the given fragment page of the order screen.
     */
    private static RecyclerView tab(MyOrderActivity screen, Class<? extends android.support.v4.app.Fragment> page) {
        return Screens.page(screen, page).findViewById(R.id.recyclerview);
    }

    private static MyOrderActivity myOrders() {
        // My orders opens from the mine tab's ll_fensi view.
        return Profiles.tapOpen(Profiles.mineTab().getView().findViewById(R.id.ll_fensi), MyOrderActivity.class);
    }

    @Test
    public void aMarkedPaidOrderReadsPaidAndMovesToTheFormingTab() {
        Backend.signedIn("13800130004");
        long orderNo = GroupBuy.order(GroupBuy.COURSE);
        RecyclerView toPay = tab(myOrders(), OrderFragment_2.class);
        Backend.idleUntil(() -> toPay.getAdapter().getItemCount() == 1);

        Profiles.drain();
        Circles.row(toPay, 0).performClick();
        OrderDetailsActivity detail = Screens.open(Screens.started(OrderDetailsActivity.class));
        Backend.idleUntil(() -> detail.findViewById(R.id.bt_pay).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.bt_pay).performClick();
        GroupBuy.tapInPopup(R.id.bt_wx);
        // Tapping the WeChat option ends the detail screen; the payment itself is settled by the
        // backend call below.
        Backend.idleUntil(detail::isFinishing);

        // The order is marked paid before the callback screen is built, so its status check reads
        // it as paid.
        OrderHandlers.markPaid(Backend.server(), orderNo);
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, GroupBuy.weChatPayCallback()).setup().get();
        Backend.idleUntil(wx::isFinishing);
        // The to-pay list still held from the first order screen has refreshed to empty.
        assertEquals(0, toPay.getAdapter().getItemCount());
        assertEquals("", SPUtils.getString(wx, "pay_status"));
        Intent result = Screens.started(PayResultActivity.class);
        // The result screen is started with type 1, the success case whose view_success is visible
        // below.
        assertEquals(1, result.getIntExtra("type", 0));

        PayResultActivity done = Screens.open(result);
        assertEquals(View.VISIBLE, done.findViewById(R.id.view_success).getVisibility());
        done.findViewById(R.id.bt1_1).performClick();
        OrderDetailsActivity paid = Screens.open(Screens.started(OrderDetailsActivity.class));
        TextView status = paid.findViewById(R.id.tv_status);
        Backend.idleUntil(() -> status.getText().toString().equals("已付款"));
        assertEquals("微信", ((TextView) paid.findViewById(R.id.tv_paychannel)).getText().toString());

        // A new order screen is opened so the forming tab loads after the payment.
        RecyclerView forming = tab(myOrders(), OrderFragment_3.class);
        Backend.idleUntil(() -> forming.getAdapter().getItemCount() == 1);
        // The row's number text ends with the order number, so a prefix is allowed.
        assertTrue(Circles.text(forming, 0, R.id.item_number).endsWith(String.valueOf(orderNo)));
    }

    @Test
    public void theLastMemberPayingCompletesTheGroupForBoth() {
        // join with new users until one starts a group of its own (other tests' orders may fill earlier ones)
        long first;
        // Phones run 13800130010, 13800130011 and on. The loop stops at the first order whose
        // group has only its own member, so earlier tests' open groups are filled first. The
        // post-increment leaves i on the next unused phone.
        int i = 10;
        do {
            Backend.signedIn("138001300" + i++);
            first = GroupBuy.order(GroupBuy.COURSE_OF_TWO);
        } while (GroupBuy.stored(first).group.members.size() > 1);
        GroupBuy.paid(first);
        // Status 20: this order is paid but its group of two is not yet full.
        assertEquals(20, GroupBuy.stored(first).status);

        Backend.signedIn("138001300" + i);
        long second = GroupBuy.order(GroupBuy.COURSE_OF_TWO);
        // Both orders are checked to share one group object, not an equal copy.
        assertTrue(GroupBuy.stored(second).group == GroupBuy.stored(first).group);
        GroupBuy.paid(second);
        // The second payment completes the group, and both orders move to 30.
        assertEquals(30, GroupBuy.stored(first).status);
        assertEquals(30, GroupBuy.stored(second).status);

        RecyclerView complete = tab(myOrders(), OrderFragment_4.class);
        Backend.idleUntil(() -> complete.getAdapter().getItemCount() == 1);
        assertEquals("拼团成功", Circles.text(complete, 0, R.id.item_status));
    }
}
