/*
 * Ticks once a second on the main looper through one self-reposting Runnable kept in tick, which
 * onDestroy or a new start removes.
 */
package com.cylatro.ykys.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * description:倒计时到某一时刻，每秒回调剩余的天、时、分、秒，到点回调 onFinish
 */
public class CountDownUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public interface OnCountDownCallBack {
        void onProcess(int day, int hour, int minute, int second);

        void onFinish();
    }

    /**
     * @param endTime 结束时刻（毫秒）；再次调用会取消上一次倒计时
     */
    public void start(final long endTime, final OnCountDownCallBack callBack) {
        onDestroy();
        tick = new Runnable() {
            @Override
            public void run() {
                // Whole seconds truncate, so with under 1000 ms left the count is 0 and onFinish
                // runs; an end time already past finishes inside start itself.
                long left = (endTime - System.currentTimeMillis()) / 1000;
                if (left <= 0) {
                    tick = null;
                    callBack.onFinish();
                    return;
                }
                // E.g. 90061 s left gives 1 day, 1 hour, 1 minute and 1 second.
                callBack.onProcess((int) (left / 86400), (int) (left % 86400 / 3600), (int) (left % 3600 / 60), (int) (left % 60));
                handler.postDelayed(this, 1000);
            }
        };
        tick.run();
    }

    /**
     * 停止倒计时（页面销毁时调用）
     */
    public void onDestroy() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
