/*
 * Turns a battery voltage string into a rough percentage in steps of ten, with 5 as the floor for
 * low, invalid or unparseable input.
 */
package com.fenretro.inteligentthemometer.util;

public class BatteryUtil {
    /**
     * 电压转换为电量百分比
     *
     * @param batteryStr 电压字符串，"FF" 表示无效
     * @return 电量百分比
     */
    public static final int voltageSwitchBattery(String batteryStr) {
        if(!"FF".equals(batteryStr)) {
            try {
                float batt = Float.valueOf(batteryStr);
                // Thresholds are tested top-down and the first one met wins: "2.86" passes > 2.85
                // and returns 60, while "2.70" fails every test and falls through to 5.
                if (batt >= 3.15) {
                    return 100;
                } else if (batt >= (float) 3) {
                    return 90;
                } else if (batt > 2.9) {
                    return 80;
                } else if (batt > 2.88) {
                    return 70;
                } else if (batt > 2.85) {
                    return 60;
                } else if (batt > 2.82) {
                    return 50;
                } else if (batt > 2.80) {
                    return 40;
                } else if (batt > 2.77) {
                    return 30;
                } else if (batt > 2.73) {
                    return 20;
                } else if (batt > 2.70) {
                    return 10;
                }
            }catch (Exception e){
                // Null or non-numeric text lands here and also yields 5.
                e.printStackTrace();
            }
        }

        return 5;
    }
}
