package com.hyphenate.easeui.domain;

import java.io.Serializable;

/**
 * Stand-in for EaseUI's EaseUser (EaseUI needs the Hyphenate chat AAR, which fails JVM
 * verification): a chat user's name, nickname and avatar.
 */
public class EaseUser implements Serializable {

    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** the nickname, or the user name while none is set */
    public String getNickname() {
        return nickname != null ? nickname : username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
