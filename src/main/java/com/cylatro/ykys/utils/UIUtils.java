/*
 * Collects dp-to-pixel conversion, screen size, string and toast shortcuts; the methods without a
 * Context use the application instance from App.
 */
package com.cylatro.ykys.utils;

import android.content.Context;
import android.widget.Toast;

import com.cylatro.ykys.config.App;

/**
 * description:尺寸换算、屏幕尺寸、字符串和提示
 */
public class UIUtils {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px(App.getInstance(), dp);
    }

    /**
     * dip2Px, Dp2px and getDisplayWidth only delegate, giving the same results as dip2px and
     * getScreenW.
     */
    public static int dip2Px(int dp, Context context) {
        return dip2px(context, dp);
    }

    public static int Dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenW(context);
    }

    public static String getString(int resId) {
        return App.getInstance().getString(resId);
    }

    public static void showToastShort(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
