package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData (not served by a registry here):
 * an option of an OptionsPickerView shows the text it gives.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
