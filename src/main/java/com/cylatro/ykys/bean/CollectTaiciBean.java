/*
 * Holds one page of favourited lines as a list of entries carrying only an id and a title.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我收藏的台词（分页）。
 */
public class CollectTaiciBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, if unset.
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
