package com.cylatro.ykys.bean;

/**
 * 系统设置（systemSetting 接口的返回）；调用方不读取其中的字段。
 */
public class SettingBean {
}
