/*
 * Reads and writes string and int values in one private preferences file shared by every caller;
 * writes use apply, so they return before the value reaches disk.
 */
package com.cylatro.ykys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description:SharedPreferences 存取
 */
public class SPUtils {
    private static final String FILE_NAME = "ykys";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, indistinguishable from a stored empty value.
        return sp(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, indistinguishable from a stored 0.
        return sp(context).getInt(key, 0);
    }
}
