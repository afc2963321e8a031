package com.hyphenate.chat;

/**
 * Stand-in for Hyphenate chat's EMTextMessageBody (the served AAR fails JVM verification): the
 * text of a message.
 */
public class EMTextMessageBody {

    private final String mMessage;

    public EMTextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
