package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng share's WXCallbackActivity (Umeng share is not served here): the screen
 * WeChat returns to after a share or login made through Umeng. No share or login goes to WeChat
 * through this stand-in, so there is never a reply to hand on; it closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
