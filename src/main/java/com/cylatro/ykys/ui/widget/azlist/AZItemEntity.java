/*
 * Plain holder for one entry of the A-Z list: a value of any type, an avatar string, an int id and
 * the group letter. It has no logic, and its fields stay null or 0 until they are set.
 */
package com.cylatro.ykys.ui.widget.azlist;

/**
 * A-Z 列表的一项：显示值、头像、用户 id 和所在字母分组（A-Z 或 #）
 */
public class AZItemEntity<T> {
    private T value;
    private String avatar;
    private int id;
    private String sortLetters;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
