package com.hyphenate.chat;

/**
 * Stand-in for Hyphenate chat's EMMessage (the served AAR fails JVM verification): a text
 * message from the current user, kept in memory once sent.
 */
public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private final String mFrom;
    private final String mTo;
    private final EMTextMessageBody mBody;
    private ChatType mChatType = ChatType.Chat;
    private long mMsgTime;

    private EMMessage(String from, String to, EMTextMessageBody body) {
        mFrom = from;
        mTo = to;
        mBody = body;
        mMsgTime = System.currentTimeMillis();
    }

    /** a text message from the current user to a user, or to a group after setChatType(GroupChat) */
    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), toChatUsername, new EMTextMessageBody(content));
    }

    public void setChatType(ChatType chatType) {
        mChatType = chatType;
    }

    public ChatType getChatType() {
        return mChatType;
    }

    public String getFrom() {
        return mFrom;
    }

    /** the user or group the message goes to */
    public String getTo() {
        return mTo;
    }

    public EMTextMessageBody getBody() {
        return mBody;
    }

    /** when it was sent (made, before that), in ms */
    public long getMsgTime() {
        return mMsgTime;
    }

    void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }
}
