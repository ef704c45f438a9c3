/*
 * Maps the NearbyFlag extra's integer to a page kind carrying its list category number and title;
 * valueOf(int) performs the reverse lookup.
 */
package com.fenretro.inteligentthemometer.ui.discovery.nearby;

/**
 * 附近页面的种类（extra "NearbyFlag"）：值同时是后台资讯列表里该种地点的分类号
 */
public enum NearbyEnum {

    HOSP(21, "附近医院"),
    STORE(22, "附近便利店");

    private final int value;
    private final String name;

    NearbyEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** 按值查找，未知值为 null */
    public static NearbyEnum valueOf(int value) {
        for (NearbyEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }
}
