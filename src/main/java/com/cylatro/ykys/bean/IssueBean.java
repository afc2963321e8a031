package com.cylatro.ykys.bean;

/**
 * 话题搜索 (searchHuati) 的返回类型；调用方不读取任何字段。
 */
public class IssueBean {
}
