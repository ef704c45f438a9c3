/*
 * Rates a reading as normal (code 1), high (2) or low (3). Each rating pairs its stored code with
 * a string resource for its label and a color resource for display.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

import com.fenretro.inteligentthemometer.R;

/**
 * 血糖数值区间枚举<br/>
 */
public enum BloodGlucoseValueScopeEnum {
    NORMAL(1, R.string.blood_glucose_status_normal,R.color.normal_bloodglucose), 
    HIGH(2, R.string.blood_glucose_status_high,R.color.high_bloodglucose), 
    LOW(3, R.string.blood_glucose_status_low,R.color.low_bloodglucose);

    private final int value;
    private final int name;
    private final int color;

    private BloodGlucoseValueScopeEnum(int value, int name,int color) {
        this.value = value;
        this.name = name;
        this.color = color;
    }

    public int getValue() {
        return this.value;
    }

    public int getNameResource() {
        return this.name;
    }

    public int getColorResource(){
    	return this.color;
    }
    
    /**
     * Looks up a rating by stored code. Any unknown code, including an unset 0, yields NORMAL.
     */
    public static BloodGlucoseValueScopeEnum valueOf(int value) {
        switch (value) {
        case 1:
            return NORMAL;
        case 2:
            return HIGH;
        case 3:
            return LOW;
        default:
            return NORMAL;
        }
    }
}
