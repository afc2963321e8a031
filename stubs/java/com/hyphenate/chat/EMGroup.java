package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Hyphenate chat's EMGroup (the served AAR fails JVM verification): a chat group
 * kept in memory, with its owner first among the members.
 */
public class EMGroup {

    private final String mGroupId;
    private final String mGroupName;
    private final int mMaxUsers;
    private final List<String> mMembers = new ArrayList<>();

    EMGroup(String groupId, String groupName, int maxUsers) {
        mGroupId = groupId;
        mGroupName = groupName;
        mMaxUsers = maxUsers;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(mMembers);
    }

    /** false when the group is full; a member already in counts as added */
    synchronized boolean addMember(String user) {
        if (mMembers.contains(user)) return true;
        if (mMembers.size() >= mMaxUsers) return false;
        mMembers.add(user);
        return true;
    }
}
