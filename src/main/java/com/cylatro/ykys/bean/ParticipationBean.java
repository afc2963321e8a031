/*
 * Single read-only order number, kept as a long.
 */
package com.cylatro.ykys.bean;

/**
 * 参与拼团后生成的订单。
 */
public class ParticipationBean {
    private long orderNo;

    public long getOrderNo() {
        return orderNo;
    }
}
