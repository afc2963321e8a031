package com.hyphenate.chat;

/**
 * Stand-in for Hyphenate chat's EMGroupOptions (the served AAR fails JVM verification): how a
 * new group is set up.
 */
public class EMGroupOptions {
    public int maxUsers = 200;
    public boolean inviteNeedConfirm;
    public EMGroupManager.EMGroupStyle style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
}
