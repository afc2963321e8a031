/*
 * Stage option in a two-level picker. name is shown, code identifies the stage, and list holds its
 * grade options as AreaBean. Only code and the picker text can be read from outside.
 */
package com.cylatro.ykys.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 学段选择器的一项（初中/高中/大学…），list 为该学段的年级。
 */
public class ClassBean implements IPickerViewData {
    private String name;
    private String code;
    private List<AreaBean> list;

    public ClassBean(String name, String code, List<AreaBean> list) {
        this.name = name;
        this.code = code;
        this.list = list;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
