package com.cylatro.ykys.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.OrderHandlers;
import com.cylatro.ykys.bean.postbean.PostOrderBean;
import com.cylatro.ykys.bean.postbean.PostPayWXBean;
import com.cylatro.ykys.config.App;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the group-buy and order tests. */
final class GroupBuy {
    /** The seed's group-buy courses (of institutions 1 and 2): 3 and 2 to a group. */
    static final int COURSE = 102, COURSE_OF_TWO = 202;

    private GroupBuy() {
    }

    /** The stand-in's record of an order. */
    static OrderHandlers.Order stored(long orderNo) {
        return Backend.server().store().orders.get(orderNo);
    }

    /** An unpaid order of the signed-in user for a course, made as GroupOrderActivity makes it. */
    static long order(int course) {
        PostOrderBean bean = new PostOrderBean();
        bean.setCourseId(course);
        bean.setInstitutionId(course / 100);
        return Backend.await(DataManager.getInstance().participation(token(), bean)).getOrderNo();
    }

    /** Places a WeChat payment order for it, then marks it paid as the test's own call on the stand-in. */
    static void paid(long orderNo) {
        PostPayWXBean bean = new PostPayWXBean();
        bean.setOrderNo(orderNo);
        bean.setPayChannel("WX");
        Backend.await(DataManager.getInstance().WXPay(bean, token()));
        OrderHandlers.markPaid(Backend.server(), orderNo);
    }

    private static String token() {
        return App.getInstance().getUser_2().getToken().getToken();
    }

    /** Taps a view of the popup shown last (the pay and confirm dialogs). */
    static PopupWindow tapInPopup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        return pop;
    }

    /** The intent WeChat sends WXPayEntryActivity when a payment ends (here: cancelled). */
    static Intent weChatPayCallback() {
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        Bundle b = new Bundle();
        resp.toBundle(b);
        int sdk = 0x27000D41;
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return new Intent(RuntimeEnvironment.getApplication(), com.cylatro.ykys.wxapi.WXPayEntryActivity.class)
                .putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }
}
