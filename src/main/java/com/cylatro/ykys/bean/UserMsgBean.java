/*
 * One page of messages: a read-only list wrapper around ListBean rows.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 消息列表（分页）。formId 为消息来自的用户，articleId / articleType 为相关帖子及其类型。
 */
public class UserMsgBean {
    /**
     * Stays null if the page is not filled, so iterate only after a null check.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One message row: formId is the sender, articleId, articleType and articleCategory point at
     * the related post, and articleImg is its picture.
     */
    public static class ListBean {
        private int type;
        private String msg;
        private String date;
        private int formId;
        private int articleId;
        private int articleType;
        private int articleCategory;
        private String articleImg;

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public String getDate() {
            return date;
        }

        public int getFormId() {
            return formId;
        }

        public int getArticleId() {
            return articleId;
        }

        public int getArticleType() {
            return articleType;
        }

        public int getArticleCategory() {
            return articleCategory;
        }

        public String getArticleImg() {
            return articleImg;
        }
    }
}
