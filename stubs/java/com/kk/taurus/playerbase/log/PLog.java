package com.kk.taurus.playerbase.log;

import android.util.Log;

/**
 * Stand-in for playerbase's PLog (playerbase is not served here): debug log lines.
 */
public class PLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
