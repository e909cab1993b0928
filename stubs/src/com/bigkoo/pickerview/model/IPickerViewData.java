// Stand-in for the Android-PickerView library (wheel item): the text an item shows on a wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
