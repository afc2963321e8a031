/*
 * Bundles a combined search result: three short lists of users, colleges and institutions, each
 * paired with a flag telling whether more results of that kind exist. CollegesBean has the same
 * fields as SearchSchoolBean.ListBean, and InstitutionsBean has the same fields as
 * SearchInstitutionBean.ListBean. The one difference is that the institution's user info here also
 * carries userName. Only follow, collect and the users' more marker can change after loading.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 综合搜索：用户、院校、机构各取前几条，more* 表示还有更多。
 */
public class SearchAggregateBean {
    private List<UsersBean> users;
    private List<CollegesBean> colleges;
    private List<InstitutionsBean> institutions;
    /**
     * These flags live apart from the lists; the list items' own more marker is set only through
     * UsersBean.setMore and is not derived from moreUser here.
     */
    private boolean moreUser;
    private boolean moreCollege;
    private boolean moreInstitution;

    public List<UsersBean> getUsers() {
        return users;
    }

    public List<CollegesBean> getColleges() {
        return colleges;
    }

    public List<InstitutionsBean> getInstitutions() {
        return institutions;
    }

    public boolean isMoreUser() {
        return moreUser;
    }

    public boolean isMoreCollege() {
        return moreCollege;
    }

    public boolean isMoreInstitution() {
        return moreInstitution;
    }

    /**
     * more 为 true 的一项是列表末尾的“查看更多”。
     */
    public static class UsersBean {
        private int id;
        private String username;
        private String portrait;
        private boolean follow;
        /**
         * No setter, so this reflects only the loaded value.
         */
        private boolean blacklistUser;
        /**
         * A primitive boolean defaulting to false, so every user row is an ordinary entry unless
         * the loaded data or setMore marks it true.
         */
        private boolean more;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPortrait() {
            return portrait;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public boolean isBlacklistUser() {
            return blacklistUser;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }

    /**
     * Its id is an int, like SearchSchoolBean.ListBean and unlike the String id in
     * SchoolBean.ListBean.
     */
    public static class CollegesBean {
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

    public static class InstitutionsBean {
        private int id;
        private String name;
        private String picture;
        private String motto;
        private String telephone;
        private boolean collect;
        /**
         * The account linked to the institution, with its own id held apart from
         * InstitutionsBean.id.
         */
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
         * A different type from SearchInstitutionBean.ListBean.UserInfoBean: it adds userName, so
         * the two cannot be assigned to each other.
         */
        public static class UserInfoBean {
            private int id;
            private String userName;
            private String portrait;

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getPortrait() {
                return portrait;
            }
        }
    }
}
