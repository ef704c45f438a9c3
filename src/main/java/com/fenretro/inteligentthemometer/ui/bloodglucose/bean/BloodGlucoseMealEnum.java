/*
 * Lists the seven daily measuring periods in the order they occur. Each carries a numeric code, a
 * string resource for its label, and the pair of target entries that bound a normal reading.
 * Periods of the same kind share bounds: the three after-meal periods use one pair, and the two
 * before-meal periods use another. valueOf(int) turns a stored code back into a period, and
 * getMealStatusAll lists the periods in declared order.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

import android.support.annotation.StringRes;

import com.fenretro.inteligentthemometer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖时期
 */

public enum BloodGlucoseMealEnum {
    LIMOSIS(1, R.string.limosis, BloodGlucoseTargetEnum.LIMOSISMIN, BloodGlucoseTargetEnum.LIMOSISMAX),
    AFTERBREAKFAST(2, R.string.after_breakfast, BloodGlucoseTargetEnum.AFTERMEALMIN, BloodGlucoseTargetEnum.AFTERMEALMAX),
    BEFORELUNCH(3, R.string.before_lunch, BloodGlucoseTargetEnum.BEFOREMEALMIN, BloodGlucoseTargetEnum.BEFOREMEALMAX),
    AFTERLUNCH(4, R.string.after_lunch, BloodGlucoseTargetEnum.AFTERMEALMIN, BloodGlucoseTargetEnum.AFTERMEALMAX),
    BEFORESUPPER(5, R.string.before_supper, BloodGlucoseTargetEnum.BEFOREMEALMIN, BloodGlucoseTargetEnum.BEFOREMEALMAX),
    AFTERSUPPER(6, R.string.after_supper, BloodGlucoseTargetEnum.AFTERMEALMIN, BloodGlucoseTargetEnum.AFTERMEALMAX),
    BEFORESLEEP(7, R.string.before_sleep, BloodGlucoseTargetEnum.BEFORESLEEPMIN, BloodGlucoseTargetEnum.BEFORESLEEPMAX);

    /**
     * Numeric code from 1 to 7, which valueOf(int) maps back to the constant.
     */
    private final int value;
    /**
     * String resource id for the label. getName returns this int id, not the constant's name().
     */
    @StringRes
    private final int name;
    private final BloodGlucoseTargetEnum minEnum;
    private final BloodGlucoseTargetEnum maxEnum;

    BloodGlucoseMealEnum(int value, @StringRes int name, final BloodGlucoseTargetEnum min, final BloodGlucoseTargetEnum max) {
        this.value = value;
        this.name = name;
        this.minEnum = min;
        this.maxEnum = max;
    }

    public int getValue() {
        return value;
    }

    public int getName() {
        return name;
    }

    public BloodGlucoseTargetEnum getMaxEnum() {
        return maxEnum;
    }

    public BloodGlucoseTargetEnum getMinEnum() {
        return minEnum;
    }

    /**
     * Overloads the generated valueOf(String). Any code outside 1 to 7, such as 0 or 8, falls back
     * to LIMOSIS instead of throwing.
     */
    public static BloodGlucoseMealEnum valueOf(int value) {
        BloodGlucoseMealEnum bgme;
        switch (value) {
            case 1: {
                bgme = LIMOSIS;
                break;
            }
            case 2: {
                bgme = AFTERBREAKFAST;
                break;
            }
            case 3: {
                bgme = BEFORELUNCH;
                break;
            }
            case 4: {
                bgme = AFTERLUNCH;
                break;
            }
            case 5: {
                bgme = BEFORESUPPER;
                break;
            }
            case 6: {
                bgme = AFTERSUPPER;
                break;
            }
            case 7: {
                bgme = BEFORESLEEP;
                break;
            }
            default: {
                bgme = LIMOSIS;
            }
        }
        return bgme;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting one another.
     */
    public static List<BloodGlucoseMealEnum> getMealStatusAll() {
        List<BloodGlucoseMealEnum> list = new ArrayList<>();
        list.add(LIMOSIS);
        list.add(AFTERBREAKFAST);
        list.add(BEFORELUNCH);
        list.add(AFTERLUNCH);
        list.add(BEFORESUPPER);
        list.add(AFTERSUPPER);
        list.add(BEFORESLEEP);
        return list;
    }
}
