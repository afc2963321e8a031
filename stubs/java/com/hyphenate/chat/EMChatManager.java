package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Hyphenate chat's EMChatManager (the served AAR fails JVM verification): each
 * user's conversations are kept in memory on this device; a sent message goes into the sender's
 * conversation with its receiver (user or group). Nothing leaves the device.
 */
public class EMChatManager {

    // conversations by owner, then by conversation id
    private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<>();

    EMChatManager() {
    }

    /** the conversations live in memory already; there is no store to load them from */
    public void loadAllConversations() {
    }

    /** the current user's conversation with id; null when there is none and createIfNotExists is false */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversation(EMClient.getInstance().getCurrentUser(), id, type, createIfNotExists);
    }

    public synchronized void sendMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        message.setMsgTime(System.currentTimeMillis());
        conversation(message.getFrom(), message.getTo(), type, true).appendMessage(message);
    }

    private EMConversation conversation(String owner, String id, EMConversation.EMConversationType type, boolean create) {
        String key = owner == null ? "" : owner;
        Map<String, EMConversation> own = mConversations.get(key);
        if (own == null) {
            if (!create) return null;
            own = new HashMap<>();
            mConversations.put(key, own);
        }
        EMConversation conversation = own.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            own.put(id, conversation);
        }
        return conversation;
    }
}
