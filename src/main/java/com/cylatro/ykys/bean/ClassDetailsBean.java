package com.cylatro.ykys.bean;

/**
 * 课程详情 (getCourseInfo) 的返回类型；调用方不读取任何字段。
 */
public class ClassDetailsBean {
}
