/*
 * One page of blocked users parsed from a response. list holds one ListBean per user with id,
 * name, portrait and autograph, and is null when the response omits it.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 黑名单分页列表。
 */
public class BlacklistBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String userName;
        private String portrait;
        private String autograph;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getAutograph() {
            return autograph;
        }
    }
}
