package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for Hyphenate chat's EMClient (the served AAR fails JVM verification). There is no
 * chat server here: login succeeds for any user name (the password is not checked) and makes it
 * the current user; groups, conversations and messages are kept in memory on this device. The
 * login lasts while the process does. Callbacks come on the main thread, after the call returns.
 */
public class EMClient {

    /** no user name was given */
    public static final int INVALID_USER_NAME = 101;
    /** the call needs a logged-in user */
    public static final int USER_NOT_LOGIN = 201;

    private static final EMClient INSTANCE = new EMClient();

    private final EMGroupManager mGroupManager = new EMGroupManager();
    private final EMChatManager mChatManager = new EMChatManager();
    private volatile String mCurrentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(final String userName, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(INVALID_USER_NAME, "invalid user name");
                }
            });
            return;
        }
        mCurrentUser = userName;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** there is no push token here, so unbindToken changes nothing */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        mCurrentUser = null;
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** the logged-in user name, null when nobody is logged in */
    public String getCurrentUser() {
        return mCurrentUser;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
