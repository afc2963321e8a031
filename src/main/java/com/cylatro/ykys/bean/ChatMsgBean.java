/*
 * Plain data holder that pairs a count with a text for two categories, system and interact. The
 * ints read 0 and the strings read null until they are set.
 */
package com.cylatro.ykys.bean;

public class ChatMsgBean {

    /**
     * System and interact values are kept apart, and nothing here ties a count to its text.
     */
    private int systemCount;
    private String systemMsg;
    private int interactCount;
    private String interactMsg;

    public int getSystemCount() {
        return this.systemCount;
    }

    public void setSystemCount(int systemCount) {
        this.systemCount = systemCount;
    }

    public String getSystemMsg() {
        return this.systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public int getInteractCount() {
        return this.interactCount;
    }

    public void setInteractCount(int interactCount) {
        this.interactCount = interactCount;
    }

    public String getInteractMsg() {
        return this.interactMsg;
    }

    public void setInteractMsg(String interactMsg) {
        this.interactMsg = interactMsg;
    }
}
