/*
 * Keeps the last clicked id and time in static fields shared by every caller, so a click on any
 * other button resets the window.
 */
package com.cylatro.ykys.utils;

/**
 * description:防止同一按钮被快速重复点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * 同一 id 在 1 秒内再次点击时返回 true
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // A negative gap, as after the clock is set back, never counts as fast.
        boolean fast = lastButtonId == buttonId && time - lastClickTime >= 0 && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastButtonId = buttonId;
        return fast;
    }
}
