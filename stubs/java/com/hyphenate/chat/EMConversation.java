package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Hyphenate chat's EMConversation (the served AAR fails JVM verification): the
 * messages with one user or group, in the order they were sent.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String mId;
    private final EMConversationType mType;
    private final List<EMMessage> mMessages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        mId = id;
        mType = type;
    }

    /** the other user's name, or the group id */
    public String conversationId() {
        return mId;
    }

    public EMConversationType getType() {
        return mType;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(mMessages);
    }

    synchronized void appendMessage(EMMessage message) {
        mMessages.add(message);
    }
}
