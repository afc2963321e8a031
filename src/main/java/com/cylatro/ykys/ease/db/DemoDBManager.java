/*
 * Keeps chat contacts in a concurrent map keyed by username, in memory only, for the profile
 * lookup in DemoHelper.
 */
package com.cylatro.ykys.ease.db;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description:聊天联系人的存放处。这里没有聊天数据库，联系人只在内存里，
 * closeDB（换用户登录前、退出时调用）把它们清掉
 */
public class DemoDBManager {
    private static DemoDBManager instance;
    private final Map<String, EaseUser> contacts = new ConcurrentHashMap<>();

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            instance = new DemoDBManager();
        }
        return instance;
    }

    private DemoDBManager() {
    }

    /**
     * A repeated username replaces the earlier entry; a null username throws, because
     * ConcurrentHashMap rejects null keys.
     */
    public void saveContact(EaseUser user) {
        contacts.put(user.getUsername(), user);
    }

    /** 没有这个联系人时为 null */
    public EaseUser getContact(String username) {
        // The null check is needed because ConcurrentHashMap.get(null) throws.
        return username == null ? null : contacts.get(username);
    }

    public void closeDB() {
        contacts.clear();
    }
}
