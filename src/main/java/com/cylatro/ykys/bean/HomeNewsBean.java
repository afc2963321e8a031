/*
 * Generic key/value pair reused by several lists, with a local selected flag that a caller sets to
 * mark the chosen entry.
 */
package com.cylatro.ykys.bean;

/**
 * 键值项：首页滚动公告、圈子分类、机构专业；selected 只在本地标记选中。
 */
public class HomeNewsBean {
    private String key;
    private String value;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Callers keep single selection themselves: clear the flag on the old entry before setting it
     * on the new one.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
