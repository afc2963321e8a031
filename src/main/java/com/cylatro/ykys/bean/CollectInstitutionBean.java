/*
 * Holds one page of favourited institutions: the outer object only wraps a list of ListBean
 * entries, and each entry nests a UserInfoBean carrying an id and a portrait. Nothing here assigns
 * any field, so all values come from outside the class.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我收藏的机构（分页）。
 */
public class CollectInstitutionBean {
    private List<ListBean> list;

    /**
     * Returns the stored list as is; it is null rather than empty when nothing filled it, so check
     * before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String logo;
        private String telephone;
        private int count;
        /**
         * Read-only here: unlike GoldBean and InstitutionBean.ListBean, this entry has no setter,
         * so a favourite toggle cannot be reflected on the object itself.
         */
        private boolean collect;
        /**
         * May be null when absent; callers reading getPortrait() through it need a null check.
         */
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getCount() {
            return count;
        }

        public boolean isCollect() {
            return collect;
        }

        public UserInfoBean getUserInfo() {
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
