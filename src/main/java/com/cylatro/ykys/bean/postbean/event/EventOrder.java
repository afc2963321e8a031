/*
 * Mutable event payload: orderNo identifies the order and is a long, matching
 * PostPayWXBean.orderNo, while status and cancelReason are ints whose meaning lies with sender and
 * receiver.
 */
package com.cylatro.ykys.bean.postbean.event;

/**
 * 订单状态变化（EventBus）：取消、付款成功等，订单列表据此更新对应的行。
 */
public class EventOrder {
    private long orderNo;
    private int status;
    private int cancelReason;

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(int cancelReason) {
        this.cancelReason = cancelReason;
    }
}
