/*
 * Holds one page of schools, each entry with id, name, logo, a number, a score flag and a collect
 * flag. Only collect has a setter, so it is the lone field callers can flip after loading.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 院校列表（分页）。id 为字符串（SchoolDetailsActivity 以 String 读取）。
 */
public class SchoolBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * A String here, while SearchSchoolBean.ListBean keeps the school id as an int, so code
         * moving ids between them must convert.
         */
        private String id;
        private String name;
        private String logo;
        private int number;
        private boolean score;
        private boolean collect;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getNumber() {
            return number;
        }

        public boolean isScore() {
            return score;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }
    }
}
