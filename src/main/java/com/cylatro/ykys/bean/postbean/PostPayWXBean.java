/*
 * Payment request; despite the class name, payChannel carries either channel, and orderNo is a
 * long like EventOrder's.
 */
package com.cylatro.ykys.bean.postbean;

/**
 * 支付下单传参：payChannel 为 "WX" 或 "ALI"。
 */
public class PostPayWXBean {
    private long orderNo;
    private String payChannel;

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
