package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Hyphenate chat's EMGroupManager (the served AAR fails JVM verification): groups
 * are kept in memory on this device. Creating and joining need a logged-in user. Joining a group
 * made elsewhere (not known here) adds it with the user as its only member here. The app's
 * backend stand-in adds invited users with addUsersToGroup, as the real server does through the
 * chat service.
 */
public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePublicOpenJoin,
        EMGroupStylePrivateMemberCanInvite
    }

    /** more members than the group's maxUsers */
    public static final int GROUP_MEMBERS_FULL = 604;

    private final Map<String, EMGroup> mGroups = new HashMap<>();
    private final AtomicLong mNextId = new AtomicLong(System.currentTimeMillis());

    EMGroupManager() {
    }

    /** the groups live in memory already; there is no store to load them from */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        return mGroups.get(groupId);
    }

    /** makes a group owned by the current user with allMembers in it; reason has no one to go to here */
    public void asyncCreateGroup(String groupName, String desc, String[] allMembers, String reason,
                                 EMGroupOptions option, final EMValueCallBack<EMGroup> callback) {
        final String owner = EMClient.getInstance().getCurrentUser();
        if (owner == null) {
            EMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(EMClient.USER_NOT_LOGIN, "User is not logged in");
                }
            });
            return;
        }
        int maxUsers = option != null ? option.maxUsers : 200;
        final EMGroup group = new EMGroup(String.valueOf(mNextId.incrementAndGet()), groupName, maxUsers);
        boolean fits = group.addMember(owner);
        if (allMembers != null) {
            for (String member : allMembers) fits &= group.addMember(member);
        }
        if (!fits) {
            EMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(GROUP_MEMBERS_FULL, "More members than the group allows");
                }
            });
            return;
        }
        synchronized (this) {
            mGroups.put(group.getGroupId(), group);
        }
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(group);
            }
        });
    }

    /** adds users to a group known here; a full group takes no more */
    public void addUsersToGroup(String groupId, String[] newmembers) {
        EMGroup group = getGroup(groupId);
        if (group == null) return;
        for (String member : newmembers) group.addMember(member);
    }

    public void asyncJoinGroup(String groupId, final EMCallBack callback) {
        String user = EMClient.getInstance().getCurrentUser();
        final int code;
        final String error;
        if (user == null) {
            code = EMClient.USER_NOT_LOGIN;
            error = "User is not logged in";
        } else {
            EMGroup group;
            synchronized (this) {
                group = mGroups.get(groupId);
                if (group == null) {
                    group = new EMGroup(groupId, null, 200);
                    mGroups.put(groupId, group);
                }
            }
            code = group.addMember(user) ? 0 : GROUP_MEMBERS_FULL;
            error = "The group is full";
        }
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) callback.onSuccess();
                else callback.onError(code, error);
            }
        });
    }
}
