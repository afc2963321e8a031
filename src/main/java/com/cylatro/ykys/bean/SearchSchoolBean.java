/*
 * Holds one page of school search hits with id, name, picture, address and a collect flag; only
 * collect has a setter.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 搜索院校（分页）。
 */
public class SearchSchoolBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * An int here but a String in SchoolBean.ListBean, so passing an id to code that expects
         * the other type needs a conversion.
         */
        private int id;
        private String name;
        private String picture;
        private String address;
        private boolean collect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getAddress() {
            return address;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }
    }
}
