/*
 * Thin wrapper around a list of Tag entries.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 热门话题列表。
 */
public class HotHuatiBean {
    private List<Tag> list;

    public List<Tag> getList() {
        // Null rather than empty when unset.
        return list;
    }
}
