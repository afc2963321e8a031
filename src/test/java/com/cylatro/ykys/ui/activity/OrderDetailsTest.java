/*
 * Opens OrderDetailsActivity for a freshly placed unpaid order, waits for its asynchronous load
 * and checks each shown field. It then tries paying through the Alipay button. The pay popup
 * closes, no screen starts, and the stored order keeps status 10 while its channel becomes ALI.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.backend.OrderHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** OrderDetailsActivity shows the order as stored; paying it again by Alipay can't complete here. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    /**
     * Reads a TextView's shown text by id.
     */
    private static String text(OrderDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUnpaidOrderAndAlipayLeavesItUnpaid() {
        Backend.signedIn("13800130003");
        long orderNo = GroupBuy.order(GroupBuy.COURSE_OF_TWO);
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("orderNo", orderNo)).setup().get();
        // Fields fill after the order loads, so the shown order number matching the extra is the
        // sign that loading has finished.
        Backend.idleUntil(() -> text(a, R.id.tv_orderNo).equals(String.valueOf(orderNo)));
        assertEquals("乐理视唱拼团课", text(a, R.id.tv_title));
        assertEquals("海声音乐艺考中心", text(a, R.id.tv_name));
        assertEquals("待付款", text(a, R.id.tv_status));
        assertEquals("暂无", text(a, R.id.tv_paychannel));
        // The two amounts are formatted differently: ¥1800 with no decimals, and ¥200.0 for the
        // amount to pay, with one decimal.
        assertEquals("¥1800", text(a, R.id.tv_price));
        assertEquals("¥200.0", text(a, R.id.tv_pay_price));

        // the Alipay SDK gets the stand-in's order string and answers that it did not pay
        a.findViewById(R.id.bt_pay).performClick();
        PopupWindow pay = GroupBuy.tapInPopup(R.id.bt_zfb);
        // A toast is the only visible answer to the failed Alipay attempt, so the test waits for
        // one before checking state.
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(pay.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        OrderHandlers.Order order = GroupBuy.stored(orderNo);
        // Choosing Alipay records ALI as the channel even though the order stays at status 10, the
        // 待付款 shown above.
        assertEquals("ALI", order.payOrderChannel);
        assertEquals(10, order.status);
    }
}
