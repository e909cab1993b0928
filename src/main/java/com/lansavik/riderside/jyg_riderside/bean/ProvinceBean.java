/*
 * Adapts a province name for the picker library: getPickerViewText returns the name the picker
 * shows.
 */
package com.lansavik.riderside.jyg_riderside.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 城市选择器中的省
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
