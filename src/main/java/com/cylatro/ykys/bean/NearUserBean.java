/*
 * Holds a total count and a list of portrait-only entries, all read-only.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 附近来过的人：totalCount 为人数，list 为头像。
 */
public class NearUserBean {
    /**
     * Stays 0 when absent, and may be larger than the number of entries in list.
     */
    private int totalCount;
    private List<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String portrait;

        public String getPortrait() {
            return portrait;
        }
    }
}
