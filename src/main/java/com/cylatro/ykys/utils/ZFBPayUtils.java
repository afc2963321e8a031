/*
 * Runs an Alipay payment for an order string: pay starts a new background thread for the blocking
 * PayTask call, then posts the raw result map to a main-looper handler so onResult can show toasts
 * and call the listener on the UI thread. Each getInstance call builds a new object holding the
 * given activity, which both PayTask and the toasts use.
 */
package com.cylatro.ykys.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cylatro.ykys.bean.PayResult;

import java.util.Map;

/**
 * description:支付宝支付。订单串由服务端生成，PayTask.payV2 在后台线程调起支付宝，
 * 返回后在主线程处理：9000（成功）和 8000（处理中）交给监听，由调用方向服务端查询真实结果；
 * 其他结果（取消、失败、未装支付宝等）只提示。
 */
public class ZFBPayUtils {
    private final Activity activity;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnPaySuccessListener {
        void onSuccess(PayResult payResult);
    }

    private ZFBPayUtils(Activity activity) {
        this.activity = activity;
    }

    public static ZFBPayUtils getInstance(Activity activity) {
        return new ZFBPayUtils(activity);
    }

    public void pay(final String orderInfo, final OnPaySuccessListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                // Any Throwable from the SDK is printed and leaves result null, which onResult
                // reports as 支付失败.
                try {
                    result = new PayTask(activity).payV2(orderInfo, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final Map<String, String> rawResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(rawResult, listener);
                    }
                });
            }
        }).start();
    }

    private void onResult(Map<String, String> rawResult, OnPaySuccessListener listener) {
        if (rawResult == null) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        PayResult payResult = new PayResult(rawResult);
        String resultStatus = payResult.getResultStatus();
        if ("9000".equals(resultStatus) || "8000".equals(resultStatus)) {
            // With a null listener, 9000 and 8000 results pass silently.
            if (listener != null) {
                listener.onSuccess(payResult);
            }
        } else if ("6001".equals(resultStatus)) {
            Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
        } else {
            // Other statuses show the SDK memo when there is one, and a generic failure text
            // otherwise.
            Toast.makeText(activity, TextUtils.isEmpty(payResult.getMemo()) ? "支付失败" : payResult.getMemo(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
