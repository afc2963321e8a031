/*
 * Entry screen for signing in or signing up. Three buttons simply open other screens, while the QQ
 * and WeChat buttons ask the Umeng share SDK for the user's profile on that platform. The SDK
 * reports back through authListener, which depends on onActivityResult forwarding results to
 * UMShareAPI. On success, thirdParty sends the profile to the server. A user without a phone
 * number goes on to a bind screen carrying the platform name and uid. Any other user is stored
 * locally and in App, chat login starts, and this screen is replaced by MainActivity.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.utils.SPUtils;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * 登录注册入口：登录 → LoginActivity，注册 → RegisteredActivity_one，快速注册 → RegisteredNewActivity，
 * QQ、微信登录 → 已绑定手机号的进 MainActivity，否则 RegisterOrLoginActivity 绑定手机号
 */
public class LoginActivity_one extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView. initListener dereferences every one, so it must run after initView.
     */
    private Button bt_login, bt_registered;
    private TextView bt_quick, bt_qq, bt_wechat;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_one;
    }

    @Override
    protected void initView() {
        bt_login = findViewById(R.id.bt_login);
        bt_registered = findViewById(R.id.bt_registered);
        bt_quick = findViewById(R.id.bt_quick);
        bt_qq = findViewById(R.id.bt_qq);
        bt_wechat = findViewById(R.id.bt_wechat);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        bt_login.setOnClickListener(this);
        bt_registered.setOnClickListener(this);
        bt_quick.setOnClickListener(this);
        bt_qq.setOnClickListener(this);
        bt_wechat.setOnClickListener(this);
    }

    /**
     * The first three cases start a screen without finishing this one, so pressing back returns
     * here. The last two start the SDK's profile request, which answers asynchronously through
     * authListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login://登录
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.bt_registered://注册
                startActivity(new Intent(mContext, RegisteredActivity_one.class));
                break;
            case R.id.bt_quick://快速注册
                startActivity(new Intent(mContext, RegisteredNewActivity.class));
                break;
            case R.id.bt_qq://QQ登录
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.bt_wechat://微信登录
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, a login flow that returns through an activity result never
        // reaches authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // platform.name() is the enum constant name, for example "QQ" or "WEIXIN". It becomes
            // both the login type sent to the server and the thirdPartyType extra.
            thirdParty(platform.name(), data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // If the throwable has no message, string concatenation shows "null" after the prefix.
            Toast.makeText(mContext, "登录失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "已取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 第三方登录；type 也作为 thirdPartyType 交给绑定手机号页
     */
    private void thirdParty(final String type, Map<String, String> data) {
        // If the map has no "uid" entry, this is null and the concatenation below uses the text
        // "null".
        final String uid = data.get("uid");
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 没有约定的密钥，校验串只由本次调用的值算出
        String securitySeq = Integer.toHexString((type + uid + timestamp).hashCode());
        // Both subscriber callbacks call hideLoading, so every outcome clears the loading state.
        showLoading();
        DataManager.getInstance().thirdParty(type, uid, data.get("name"), data.get("gender"), data.get("iconurl"),
                timestamp, securitySeq).subscribe(new Consumer<UserBean>() {
            @Override
            public void accept(UserBean userBean) throws Exception {
                hideLoading();
                // isEmpty treats null and "" alike. In this branch nothing is saved and this
                // screen stays open, so backing out of the bind screen returns here.
                if (TextUtils.isEmpty(userBean.getMobilePhone())) {//未绑定手机号
                    startActivity(new Intent(mContext, RegisterOrLoginActivity.class)
                            .putExtra("thirdPartyType", type).putExtra("thirdPartyUnionId", uid));
                    return;
                }
                // Saving the JSON user and setting the flag to 1 are what MainActivity's onCreate
                // checks; the flag must be 1 or it redirects instead of showing tabs.
                SPUtils.saveString(mContext, "user", new Gson().toJson(userBean));
                SPUtils.saveInt(mContext, "isFrist", 1);
                // This runs before chat init and before MainActivity starts, so both can find the
                // current user in App.
                App.getInstance().setUser(userBean);
                DemoHelper.getInstance().init();//登录聊天服务器
                startActivity(new Intent(mContext, MainActivity.class));
                // finish removes this screen, so back from MainActivity does not return to login.
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                // The error message from the request is shown as is, and the user can tap again.
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
