/*
 * Answer request; id is the question, and picture stays null unless set, which suits an answer
 * without an image.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 回答问题传参：id 为问题 id，picture 为可选的图片。
 */
public class PostProblemBean {
    private int id;
    private String content;
    private String picture;

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
