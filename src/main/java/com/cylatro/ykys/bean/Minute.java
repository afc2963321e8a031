/*
 * Entry for a one-column picker: getPickerViewText() makes the picker show name, while id and code
 * stay with the entry for the caller to read back after a pick.
 */
package com.cylatro.ykys.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 单列选择器的一项：FindInstitutionActivity 的专业（name 显示，code 提交），SignUpActivity 的课程（id、price）。
 */
public class Minute implements IPickerViewData {
    private int id;
    private String name;
    private String code;
    private String price;

    public Minute() {
    }

    /**
     * Sets name, code and id only; price stays null unless setPrice is called later.
     */
    public Minute(String name, String code, int id) {
        this.name = name;
        this.code = code;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getPickerViewText() {
        // Returns name directly, so an entry with a null name shows null in the picker.
        return name;
    }
}
