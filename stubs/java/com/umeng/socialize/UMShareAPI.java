package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's UMShareAPI (Umeng share is not served here). The real one passes
 * the result of a platform app's screen on to the waiting share; here no share opens another
 * app (ShareAction reports an error instead), so no share ever waits for a result.
 */
public class UMShareAPI {

    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no share is waiting for another app's result (see the class comment)
    }
}
