/*
 * Defines two medication states, each with a numeric code and a display label, plus lookups from a
 * stored code or a boolean.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

/**
 * 血糖服药状态
 */

public enum BloodGlucoseMedicineEnum {
    NOT_TAKE(1, "未服药"),
    TAKE(2, "已服药");

    private final int value;

    /**
     * Fixed display label returned by getName, separate from the constant's name().
     */
    private final String name;

    BloodGlucoseMedicineEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Codes other than 1 or 2 fall back to NOT_TAKE.
     */
    public static BloodGlucoseMedicineEnum valueOf(int value) {
        BloodGlucoseMedicineEnum bgme;
        switch (value) {
            case 1: {
                bgme = NOT_TAKE;
                break;
            }
            case 2: {
                bgme = TAKE;
                break;
            }
            default: {
                bgme = NOT_TAKE;
            }
        }
        return bgme;
    }

    public static BloodGlucoseMedicineEnum valueOf(boolean take){
        if(take){
            return TAKE;
        }
        return NOT_TAKE;
    }
}
