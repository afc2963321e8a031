/*
 * Province entry that also works as a picker item and a filter chip: the constructor sets name and
 * code, getPickerViewText() shows name, cityList holds the child cities, and selected is a local
 * flag. An object built with the constructor has a null cityList until it is filled from outside
 * the class.
 */
package com.cylatro.ykys.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * city.json 中的省份（第一级），cityList 为其城市；也用作院校 / 机构页的城市筛选项（selected 为选中状态）。
 */
public class MyCityBean implements IPickerViewData {
    private String name;
    private String code;
    private List<CityBean> cityList;
    private boolean selected;

    public MyCityBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for instances made by the constructor; guard before listing cities.
     */
    public List<CityBean> getCityList() {
        return cityList;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Callers clear the old selection themselves before setting a new one.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
