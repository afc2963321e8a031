/*
 * Immutable name and code pair for picker options. getPickerViewText returns name, so the picker
 * shows the name while the code is kept for submission.
 */
package com.cylatro.ykys.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 选择器的一项（地区、性别、艺考方向、年级）：name 显示，code 提交。
 */
public class AreaBean implements IPickerViewData {
    private String name;
    private String code;

    public AreaBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
