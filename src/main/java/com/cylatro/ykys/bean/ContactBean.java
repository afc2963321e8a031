package com.cylatro.ykys.bean;

/**
 * 通讯录用户 (getusers) 列表项；调用方不读取任何字段。
 */
public class ContactBean {
}
