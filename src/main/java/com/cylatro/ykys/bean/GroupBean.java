/*
 * Holds one page of chat groups as a list of ListBean entries, each a read-only group id, name,
 * owner name and remove flag.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 群组搜索结果（分页）；remove 为 true 的列表项表示已退出该群。
 */
public class GroupBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Returns the list as stored; null when never filled.
        return list;
    }

    public static class ListBean {
        /**
         * A string id rather than an int, unlike the other list entries in this package.
         */
        private String groupId;
        private String chatGroupName;
        private String ownerName;
        private boolean remove;

        public String getGroupId() {
            return groupId;
        }

        public String getChatGroupName() {
            return chatGroupName;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public boolean isRemove() {
            return remove;
        }
    }
}
