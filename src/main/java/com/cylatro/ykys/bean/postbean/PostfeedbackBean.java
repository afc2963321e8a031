/*
 * Feedback or content-report request; type, content, contactInformation and model are Strings set
 * by the caller, and with no getters only reflection reads them.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 意见反馈 / 举报内容传参：model 为机型。
 */
public class PostfeedbackBean {
    private String type;
    private String content;
    private String contactInformation;
    private String model;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
