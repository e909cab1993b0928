/*
 * An immutable pair of a place's name and code, which DBhelper's queries build for provinces and
 * cities alike.
 */
package com.lansavik.riderside.jyg_riderside.bean;

/**
 * 省或市：名称和代码
 */
public class Area {
    private String name;
    private String code;

    public Area(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
