/*
 * Lets the Umeng social library receive WeChat callbacks through this inherited activity.
 */
package com.cylatro.ykys.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
