package com.cylatro.ykys.bean;

/**
 * 院校的招生专业（MajorActivity 列出，name 作为 "major" 结果返回）。
 */
public class MajorBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
