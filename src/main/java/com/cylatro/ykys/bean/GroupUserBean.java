package com.cylatro.ykys.bean;

/**
 * 群成员 (getGroupUsers) 列表项；调用方不读取任何字段。
 */
public class GroupUserBean {
}
