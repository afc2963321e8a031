/*
 * Holds one page of orders as a list of ListBean entries. Every field is read-only except status
 * and cancelReason, which a caller can overwrite after acting on an order so the row redraws
 * without a reload.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 我的拼团订单（分页）。status 为订单状态，cancelReason 为取消原因。
 */
public class MyOrdersBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Null, not empty, when nothing filled it.
        return list;
    }

    public static class ListBean {
        /**
         * A long, since order numbers can exceed int range; pass it on as a long, not an int.
         */
        private long orderNo;
        /**
         * An int code; this class gives no meaning to its values.
         */
        private int status;
        private int cancelReason;
        private String title;
        private String institutionName;
        private String headPicture;
        private String contactMobile;
        private double groupbookingPrice;
        /**
         * Separate from groupbookingPrice, so the amount actually paid can differ from the listed
         * group-buy price.
         */
        private double payPrice;

        public long getOrderNo() {
            return orderNo;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Set locally after an order action succeeds, so the list reflects the new state
         * immediately.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getCancelReason() {
            return cancelReason;
        }

        /**
         * Set together with status when an order is cancelled locally.
         */
        public void setCancelReason(int cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getTitle() {
            return title;
        }

        public String getInstitutionName() {
            return institutionName;
        }

        public String getHeadPicture() {
            return headPicture;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public double getGroupbookingPrice() {
            return groupbookingPrice;
        }

        public double getPayPrice() {
            return payPrice;
        }
    }
}
