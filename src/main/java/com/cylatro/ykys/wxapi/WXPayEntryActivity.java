/*
 * Receives WeChat payment callbacks and turns them into a result screen. When the WeChat API
 * delivers a response, the activity reads the pending order saved under "pay_status" through
 * SPUtils and asks the server for that order's status through DataManager. It then opens
 * PayResultActivity with type 1 for success or 2 otherwise. A success also posts an EventOrder
 * with status 3 on the default EventBus. Each result path clears "pay_status" and finishes the
 * activity.
 */
package com.cylatro.ykys.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.PayStatusBean;
import com.cylatro.ykys.bean.postbean.event.EventOrder;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.PayResultActivity;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Order number of the response being handled; the asynchronous query callbacks read this
     * field, not a local.
     */
    private long pay_num;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Hands the launching intent to the WeChat API, which calls back onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the newest callback delivered to
        // this reused activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The response's own fields are not read; the outcome comes only from the server query for the
     * saved order.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("TAG","111111111111111111111");
        Gson gson = new Gson();
        String info = SPUtils.getString(this, "pay_status");
        // An absent or empty saved order goes straight to the failure screen with order number 0.
        if (info != null && !info.equals("")){
            PayStatusBean payStatusBean = gson.fromJson(info,PayStatusBean.class);
            pay_num = payStatusBean.getOrderNo();
            Log.i("TAG","查询的订单："+payStatusBean.getOrderNo());
            // Queries with the current user's token plus the saved order number and pay channel;
            // both outcomes below end in toPayResult.
            DataManager.getInstance().queryPayStatus(App.getInstance().getUser_2().getToken().getToken(),payStatusBean.getOrderNo(),payStatusBean.getPayChannel()).subscribe(new Consumer<ApiBean>() {
                @Override
                public void accept(ApiBean apiBean) throws Exception {
                    // Server status 0 means paid: listeners get an EventOrder with status 3 and
                    // the screen shows type 1.
                    if (apiBean.getStatus() == 0){
                        //成功
                        EventOrder eventOrder = new EventOrder();
                        eventOrder.setStatus(3);
                        eventOrder.setOrderNo(pay_num);
                        EventBus.getDefault().post(eventOrder);
                        toPayResult(1,pay_num);
                    }else {
                        toPayResult(2,pay_num);
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request is reported like an unpaid order, as type 2.
                    toPayResult(2,pay_num);
                }
            });
        }else {
            toPayResult(2,0L);
        }

    }

    /**
     * Clears the saved order so a later callback finds nothing to query, then opens the result
     * screen. With pay_num 0 the extra is written as an int, not a long: toPayResult(2, 0L) puts
     * int 0 under "pay_num".
     */
    private void toPayResult(int type,long pay_num){
        SPUtils.saveString(this,"pay_status","");
        if (pay_num == 0){
            startActivity(new Intent(this,PayResultActivity.class).putExtra("type",type).putExtra("pay_num",(int)0));
        }else {
            startActivity(new Intent(this,PayResultActivity.class).putExtra("type",type).putExtra("pay_num",pay_num));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing again on teardown covers exits where no result screen was opened.
        SPUtils.saveString(this,"pay_status","");
    }
}
