/*
 * Holds one page of favourited schools as a list of ListBean entries; every field is read-only and
 * assigned nowhere in the class.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我收藏的院校（分页）。
 */
public class CollectSchoolBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Returns null rather than an empty list when nothing filled it.
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String logo;
        private int count;
        /**
         * Has no setter, so a change to the favourite state cannot be stored back on this entry.
         */
        private boolean collect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getCount() {
            return count;
        }

        public boolean isCollect() {
            return collect;
        }
    }
}
