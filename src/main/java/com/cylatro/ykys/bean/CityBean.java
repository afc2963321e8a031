/*
 * Second level of the province, city and area picker. name is shown through getPickerViewText, and
 * area holds this city's third-level AreaBean options.
 */
package com.cylatro.ykys.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * city.json 中省份下的城市（第二级），area 为其地区（第三级）。
 */
public class CityBean implements IPickerViewData {
    private String name;
    private String code;
    private List<AreaBean> area;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<AreaBean> getArea() {
        return area;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
