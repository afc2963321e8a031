/*
 * Holds a course's group-buy state: one open group with its member slots and a list of completed
 * groups with their members' portraits. Only isNull is writable, so a caller can pad the open
 * group with empty slots before showing it.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 课程的拼团情况：unfinishGroup 为正在拼的团，completeGroupList 为已成团；entity 的 key 为用户名，value 为头像。
 */
public class OrderGroupListBean {
    private UnfinishGroupBean unfinishGroup;
    /**
     * Null when absent; check before iterating.
     */
    private List<CompleteGroupListBean> completeGroupList;

    public UnfinishGroupBean getUnfinishGroup() {
        // Null when there is no open group; check before reading entity.
        return unfinishGroup;
    }

    public List<CompleteGroupListBean> getCompleteGroupList() {
        return completeGroupList;
    }

    public static class UnfinishGroupBean {
        /**
         * Null when absent; a caller that pads empty slots works on this list.
         */
        private List<EntityBean> entity;

        public List<EntityBean> getEntity() {
            return entity;
        }

        /**
         * isNull 为 true 表示空位（待加入）。
         */
        public static class EntityBean {
            private String key;
            private String value;
            /**
             * A primitive boolean, so entries as received read false and count as filled slots
             * unless setNull(true) is called.
             */
            private boolean isNull;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public boolean isNull() {
                return isNull;
            }

            /**
             * Lets a caller add placeholder entries, for example two empty slots for a group of
             * five with three members.
             */
            public void setNull(boolean isNull) {
                this.isNull = isNull;
            }
        }
    }

    /**
     * completeDate 为成团时间（毫秒）。
     */
    public static class CompleteGroupListBean {
        /**
         * A long timestamp in milliseconds; 0 when absent.
         */
        private long completeDate;
        private List<EntityBeanX> entity;

        public long getCompleteDate() {
            return completeDate;
        }

        public List<EntityBeanX> getEntity() {
            return entity;
        }

        /**
         * Carries only a value, the portrait string, with no key, unlike EntityBean.
         */
        public static class EntityBeanX {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
