/*
 * Carries a report's reason text and the id of the reported user, with plain getters and setters.
 */
package com.cylatro.ykys.bean.postbean;

/*
*
* 发送举报所需数据
* */
public class PostReportBean {
    /**
     * {
     * "content": "谣言",
     * "reportUserId":"被举报id"
     * }
     */
    private String content;
    /**
     * A primitive int, so a report built without calling setReportUserId carries 0 as the id.
     */
    private int reportUserId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReportUserId() {
        return reportUserId;
    }

    public void setReportUserId(int reportUserId) {
        this.reportUserId = reportUserId;
    }
}
