package com.cylatro.ykys.bean.postbean.event;

/**
 * 发布艺生show 成功（EventBus）。
 */
public class EventShowBean {
}
