/*
 * A Robolectric test creates an unpaid order and a paid one through GroupBuy and opens
 * MyOrderActivity from the 我的 tab. It reads each status tab's list through its CommonAdapter data
 * as order numbers. It then cancels the unpaid order and refunds the paid one through a confirm
 * popup, checking the lists, the stored status and the status text. Finally it checks that a row
 * opens its order detail.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.Circles;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.bean.MyOrdersBean;
import com.cylatro.ykys.ui.fragment.OrderFragment_1;
import com.cylatro.ykys.ui.fragment.OrderFragment_2;
import com.cylatro.ykys.ui.fragment.OrderFragment_3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 → MyOrderActivity: the tabs by status, cancel an unpaid order, refund a paid one, open one. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    private static RecyclerView list(MyOrderActivity screen, Class<? extends Fragment> tab) {
        return Screens.page(screen, tab).findViewById(R.id.recyclerview);
    }

    /**
     * The adapter is cast to CommonAdapter to read its data, and the order numbers are returned in
     * the order the list holds them.
     */
    @SuppressWarnings("unchecked")
    private static List<Long> orderNos(RecyclerView list) {
        List<Long> nos = new ArrayList<>();
        for (MyOrdersBean.ListBean o : ((CommonAdapter<MyOrdersBean.ListBean>) list.getAdapter()).getDatas()) nos.add(o.getOrderNo());
        return nos;
    }

    private static String status(RecyclerView list, int position) {
        return Circles.text(list, position, R.id.item_status);
    }

    @Test
    public void tabsHoldOrdersByStatusAndCancelAndRefundTakeThemOut() {
        Backend.signedIn("13800130002");
        long unpaid = GroupBuy.order(GroupBuy.COURSE_OF_TWO);
        long paid = GroupBuy.order(GroupBuy.COURSE);
        GroupBuy.paid(paid);

        MyOrderActivity screen = Profiles.tapOpen(Profiles.mineTab().getView().findViewById(R.id.ll_fensi), MyOrderActivity.class);
        RecyclerView all = list(screen, OrderFragment_1.class);
        RecyclerView toPay = list(screen, OrderFragment_2.class);
        RecyclerView forming = list(screen, OrderFragment_3.class);
        // All three tabs load separately, so the test waits until all of them are filled: two
        // orders in all, and one each under 待付款 and forming.
        Backend.idleUntil(() -> orderNos(all).size() == 2 && orderNos(toPay).size() == 1 && orderNos(forming).size() == 1);
        // The all tab is newest first, so the paid order, created second, comes first.
        assertEquals(Arrays.asList(paid, unpaid), orderNos(all));
        assertEquals(Collections.singletonList(unpaid), orderNos(toPay));
        assertEquals(Collections.singletonList(paid), orderNos(forming));
        assertEquals("拼团进行中", status(all, 0));
        assertEquals("待付款", status(all, 1));

        // Cancelling the unpaid order and confirming in the popup removes it from the unpaid tab,
        // stores status 0, and changes its text in the all tab.
        Circles.row(toPay, 0).findViewById(R.id.bt_cancel).performClick();
        GroupBuy.tapInPopup(R.id.bt_right);
        Backend.idleUntil(() -> orderNos(toPay).isEmpty());
        assertEquals(0, GroupBuy.stored(unpaid).status);
        assertEquals("取消订单", status(all, 1));

        // On a forming order, bt_cancel_ok with confirmation refunds it: the status becomes 0, a
        // refund completion date is stored, and the all tab shows 申请退款.
        Circles.row(forming, 0).findViewById(R.id.bt_cancel_ok).performClick();
        GroupBuy.tapInPopup(R.id.bt_right);
        Backend.idleUntil(() -> orderNos(forming).isEmpty());
        assertEquals(0, GroupBuy.stored(paid).status);
        assertTrue(GroupBuy.stored(paid).refundCompleteDate != null);
        assertEquals("申请退款", status(all, 0));

        Profiles.drain();
        Circles.row(all, 0).performClick();
        // Tapping a row opens OrderDetailsActivity with the order number as a long extra.
        assertEquals(paid, Screens.started(OrderDetailsActivity.class).getLongExtra("orderNo", 0));
    }
}
