/*
 * Holds one comment's like count, read-only since no setter exists.
 */
package com.cylatro.ykys.bean;

/**
 * 一条评论的信息。
 */
public class ReplyInfoBean {
    private int likeCount;

    public int getLikeCount() {
        return likeCount;
    }
}
