/*
 * An immutable topic name, set once by the constructor and exposed by a getter.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 发布内容中的一个话题（#话题#），随 PostReleaseBean 的 issue 提交。
 */
public class PostIssueBean {
    private String name;

    public PostIssueBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
