/*
 * Application that restores the saved login user and then starts the chat helper.
 */
package com.cylatro.ykys.config;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.utils.SPUtils;

/**
 * description:Application；保存当前登录用户，启动时从 SPUtils 的 "user" 恢复
 */
public class App extends Application {
    private static App instance;
    private UserBean user;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because OssManager and DemoHelper reach the application through getInstance.
        instance = this;
        Fresco.initialize(this);
        // If no JSON is saved, user stays null and DemoHelper.init skips the chat login, so
        // restoring must come before init.
        String json = SPUtils.getString(this, "user");
        if (!TextUtils.isEmpty(json)) {
            user = new Gson().fromJson(json, UserBean.class);
        }
        DemoHelper.getInstance().init();
    }

    /**
     * Changes only the in-memory user; nothing here writes "user" back to SPUtils.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    public UserBean getUser_2() {
        return user;
    }
}
