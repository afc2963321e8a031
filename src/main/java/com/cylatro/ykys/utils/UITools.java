/*
 * Makes an activity's status bar transparent with the content drawn beneath it, and reads the
 * status bar height so layouts can pad for it.
 */
package com.cylatro.ykys.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * description:沉浸式状态栏
 */
public class UITools {

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void initStateToChenJinShiTitleBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the translucent flag is cleared and the bar-background flag is
            // set, because setStatusBarColor only takes effect with the latter.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat only offers a translucent bar, and older versions are left unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏高度
     */
    public static int getTopHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimen is looked up by name; if it is absent, the height is 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
