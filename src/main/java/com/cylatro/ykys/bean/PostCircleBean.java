/*
 * Outbound request body with setters only: callers set the four fields, and nothing in this class
 * reads them back.
 */
package com.cylatro.ykys.bean;

/**
 * 创建圈子传参。
 */
public class PostCircleBean {
    private String name;
    /**
     * A string type code; this class does not check its value.
     */
    private String type;
    private String photo;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
