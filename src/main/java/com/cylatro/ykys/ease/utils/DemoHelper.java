/*
 * Ties the chat SDK to the app's login user. The constructor installs the profile provider that
 * EaseUserUtils lookups go through: the signed-in chat user gets the nick and avatar from
 * UserProfileManager, and everyone else comes from DemoDBManager. init logs in and fills that
 * profile, logout empties it along with the contacts, and saveContact adds entries that the
 * provider later returns.
 */
package com.cylatro.ykys.ease.utils;

import android.util.Log;

import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.db.DemoDBManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * description:环信聊天的帮助类：当前用户的昵称头像、联系人（给 EaseUserUtils 提供用户资料）、
 * 启动时登录、退出登录
 */
public class DemoHelper {
    private static DemoHelper instance;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    private DemoHelper() {
        EaseUserUtils.setUserProfileProvider(new EaseUserUtils.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                String current = EMClient.getInstance().getCurrentUser();
                // getCurrentUser is null before login, so until then every name falls through to
                // the contact map.
                if (current != null && current.equals(username)) {
                    EaseUser me = new EaseUser(username);
                    me.setNickname(userProfileManager.nick);
                    me.setAvatar(userProfileManager.avatar);
                    return me;
                }
                return DemoDBManager.getInstance().getContact(username);
            }
        });
    }

    /** 启动时调用：已保存登录用户时，像登录页一样登录聊天服务器并设好昵称头像 */
    public void init() {
        final UserBean user = App.getInstance().getUser_2();
        if (user == null) return;
        // The chat username is the decimal user id, the same string ChatActivity compares with
        // message senders.
        EMClient.getInstance().login(String.valueOf(user.getId()), "123456", new EMCallBack() {
            @Override
            public void onSuccess() {
                userProfileManager.setCurrentUserNick(user.getUsername());
                userProfileManager.setCurrentUserAvatar(user.getPortrait());
            }

            @Override
            public void onError(int code, String error) {
                // A failed login is only logged, which leaves the nick and avatar unset.
                Log.i("TAG", "code:" + code + ",message:" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** 退出聊天服务器，成功后清掉当前用户资料和联系人 */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // These are cleared only on success, so a failed logout keeps the profile and the
                // contacts.
                userProfileManager.setCurrentUserNick(null);
                userProfileManager.setCurrentUserAvatar(null);
                DemoDBManager.getInstance().closeDB();
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) callback.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) callback.onProgress(progress, status);
            }
        });
    }

    /** 保存（或更新）一个聊天对象的昵称头像，聊天页据此显示 */
    public void saveContact(EaseUser user) {
        // The same username overwrites the old entry; chat titles and names pick up the change on
        // their next lookup.
        DemoDBManager.getInstance().saveContact(user);
    }

    /** 当前登录用户的昵称和头像 */
    public static class UserProfileManager {
        /**
         * volatile, so values written in SDK callbacks are seen by the provider on other threads.
         */
        private volatile String nick;
        private volatile String avatar;

        public void setCurrentUserNick(String nick) {
            this.nick = nick;
        }

        public void setCurrentUserAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
