/*
 * Comment request; parentId is an Integer so null can mean a direct comment, which an int field
 * could not express.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 评论传参：id 为帖子（或问答）id，parentId 为被回复的评论 id，null 表示直接评论。
 */
public class PostCommentBean {
    private int id;
    private String content;
    private Integer parentId;

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }
}
