package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's UMShareAPI (Umeng share is not served here). The real one passes
 * the result of a platform app's screen on to the waiting share; here no share opens another
 * app (ShareAction reports an error instead), so no share ever waits for a result.
 * getPlatformInfo is a plain sign-in stand-in (sign-in services are not rebuilt): with no
 * platform app to ask, it answers at once with a profile for that platform on this device.
 */
public class UMShareAPI {

    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    /**
     * Answers onComplete with a profile: a uid made from the platform and the device's ANDROID_ID
     * (so one device signs in as the same account each time), a name and a gender; no picture.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", platform.name().toLowerCase() + "-" + device);
        data.put("name", platform.toSnsPlatform().mShowWord + "用户");
        data.put("gender", "男");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, data); // 2: Umeng's action for getting the profile
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no share is waiting for another app's result (see the class comment)
    }
}
