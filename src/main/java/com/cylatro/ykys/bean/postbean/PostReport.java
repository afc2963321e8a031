/*
 * Report-user request: text content plus the reported user's id, which stays 0 if never set.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 举报用户传参（与 PostReportBean 同一接口）。
 */
public class PostReport {
    private String content;
    private int reportUserId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setReportUserId(int reportUserId) {
        this.reportUserId = reportUserId;
    }
}
