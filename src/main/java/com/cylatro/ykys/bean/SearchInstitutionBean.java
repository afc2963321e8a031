/*
 * Holds one page of institution search hits, each with name, picture, motto, telephone, a collect
 * flag and the linked account's id and portrait. Only collect can change after loading.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 搜索机构（分页）；userInfo 为机构的账号。
 */
public class SearchInstitutionBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String picture;
        private String motto;
        private String telephone;
        /**
         * The only field with a setter, so a caller can update it in place without reloading the
         * page.
         */
        private boolean collect;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getMotto() {
            return motto;
        }

        public String getTelephone() {
            return telephone;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * The id here belongs to the account in userInfo and is held apart from ListBean.id, which
         * belongs to the institution entry. Unlike SearchAggregateBean's version, it has no
         * userName.
         */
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
