/*
 * Holds one page of institutions as a list of ListBean entries, each with an image, motto, star
 * rating, phone, favourite flag and nested UserInfoBean. Only collect is writable, so a favourite
 * toggle updates an entry in place while everything else stays as received.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 机构列表（按地区或名称，分页）。
 */
public class InstitutionBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, when nothing filled it.
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        /**
         * Called image here, while GoldBean and CollectInstitutionBean use logo, so adapters
         * cannot share one getter across these types.
         */
        private String image;
        private String motto;
        private int star;
        private String telephone;
        private boolean collect;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getMotto() {
            return motto;
        }

        public int getStar() {
            return star;
        }

        public String getTelephone() {
            return telephone;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            // Lets the list update one entry's favourite state after a toggle without refetching
            // the page.
            this.collect = collect;
        }

        public UserInfoBean getUserInfo() {
            // May be null; callers must check before reading the id or portrait.
            return userInfo;
        }

        public static class UserInfoBean {
            private int id;
            private String portrait;

            public int getId() {
                return id;
            }

            public String getPortrait() {
                return portrait;
            }
        }
    }
}
