package com.cylatro.ykys.bean;

/**
 * 版本检查 (apkVersion) 与课程检查 (checkCourse) 的返回类型；调用方不读取任何字段。
 */
public class ApkBean {
}
