/*
 * One page of circle members. Each ListBean carries id, username and portrait, and any of them
 * left out of the JSON keeps its default value.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 圈子成员分页列表。
 */
public class CircleUserBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String username;
        private String portrait;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
