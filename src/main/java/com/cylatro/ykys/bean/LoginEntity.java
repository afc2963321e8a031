package com.cylatro.ykys.bean;

/**
 * 验证码登录 (login) 的返回类型；调用方不读取任何字段。
 */
public class LoginEntity {
}
