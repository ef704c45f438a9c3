/*
 * Holds normal-range limits for systolic pressure, diastolic pressure and heart rate, and tests
 * either a single reading or a monthly average against them. Every bound is inclusive, and all
 * three values must be in range for a true result.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart.BloodPressureMonthBean;

import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;

public class Constant {
    public static final int SYSTOLIC_MIN = 90;
    public static final int SYSTOLIC_MAX = 140;

    public static final int DIASTOLIC_MIN = 60;
    public static final int DIASTOLIC_MAX = 90;

    public static final int HEART_RATE_MIN = 60;
    public static final int HEART_RATE_MAX = 100;


    /**
     * 判断血压是否正常
     */
    public static boolean isNarmal(BloodPressureBean bean) {
        // For example, 140/90 with a heart rate of 100 is normal, while a systolic of 141 or a
        // heart rate of 59 makes the result false.
        return bean.getSystolic() <= SYSTOLIC_MAX && bean.getSystolic() >= SYSTOLIC_MIN
                && bean.getDiastolic() <= DIASTOLIC_MAX && bean.getDiastolic() >= DIASTOLIC_MIN
                && bean.getHeartRate() <= HEART_RATE_MAX && bean.getHeartRate() >= HEART_RATE_MIN;

    }

    /**
     * 判断血压是否正常(月统计)
     */
    public static boolean isNarmal(BloodPressureMonthBean bean) {
        // Uses the same bounds as a single reading, but applies them to the month's averages.
        return bean.getSystolicAverage() <= SYSTOLIC_MAX && bean.getSystolicAverage() >= SYSTOLIC_MIN
                && bean.getDiastolicAverage() <= DIASTOLIC_MAX && bean.getDiastolicAverage() >= DIASTOLIC_MIN
                && bean.getHeartRateAverage() <= HEART_RATE_MAX && bean.getHeartRateAverage() >= HEART_RATE_MIN;

    }
}
