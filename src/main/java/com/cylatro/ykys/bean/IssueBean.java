/*
 * Thin wrapper around a list of Tag entries, null when unset.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 话题搜索 (searchHuati) 的结果：名字含搜索词的话题列表。
 */
public class IssueBean {
    private List<Tag> list;

    public List<Tag> getList() {
        return list;
    }
}
