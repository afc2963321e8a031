package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for PictureSelector 2.x's ToastManage (the served PictureSelector has another API).
 */
public class ToastManage {

    public static void s(Context context, String s) {
        Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
}
