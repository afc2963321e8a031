package com.cylatro.ykys.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.OrderHandlers;
import com.cylatro.ykys.bean.postbean.PostOrderBean;
import com.cylatro.ykys.config.App;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the group-buy tests (J48–J51). */
final class GroupBuy {
    /** A group-buy course of the seed and its institution. */
    static final int COURSE = 102, INSTITUTION = 1;

    private GroupBuy() {
    }

    /** The stand-in's record of an order. */
    static OrderHandlers.Order stored(long orderNo) {
        return Backend.server().store().orders.get(orderNo);
    }

    /** A new signed-in user with an unpaid order, made as GroupOrderActivity makes it. */
    static long unpaidOrder(String phone) {
        Backend.signedIn(phone);
        PostOrderBean bean = new PostOrderBean();
        bean.setCourseId(COURSE);
        bean.setInstitutionId(INSTITUTION);
        return Backend.await(DataManager.getInstance().participation(App.getInstance().getUser_2().getToken().getToken(), bean)).getOrderNo();
    }

    /** Taps a view of the popup shown last (the pay and confirm dialogs). */
    static PopupWindow tapInPopup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        return pop;
    }

    /** The row view of a list at a position, after letting it lay out. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
