/*
 * Read-only question detail with text fields and a list of picture strings.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 问题详情。
 */
public class ProblemDetailBean {
    private String content;
    private String explain;
    private List<String> pictures;

    public String getContent() {
        return content;
    }

    public String getExplain() {
        return explain;
    }

    public List<String> getPictures() {
        // Null when absent; check before showing images.
        return pictures;
    }
}
