/*
 * Validates thermometer readings parsed from BLE text and sorts a temperature into one of four
 * colour codes, with a Celsius and a Fahrenheit banding.
 */
package com.fenretro.inteligentthemometer.util;

/**
 * <font style="color:red">Description:体温计相关工具类</font>
 */

public class TempUtil {

    public static int GREEN_COLOR = 1;
    public static int YELLOW_COLOR = 2;
    public static int ORANGE_RED_COLOR = 3;
    public static int GRAY_COLOR = 4;

    /**
     * 判断是否为体温温度的ble信息
     *
     * @return 有效体温，否则返回 -1
     */
    public static float isTemperatureMessage(String message) {
        float tempf=-1;
        try {
            tempf = Float.parseFloat(message);
            // Readings outside 10 up to (not including) 45.5 become -1; parse failures, null
            // included, also leave -1.
            if (tempf < 10 || tempf >= 45.5F) {
                tempf = -1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tempf;
    }


    public static int temShowRang(float fTemp) {

        int iRet = GREEN_COLOR;
        float t = fTemp;
        // Celsius bands: 36.5 is GREEN, 37.5 YELLOW, 38.0 ORANGE_RED; anything under 35.8, such as
        // the -1 sentinel, is GRAY.
        if (t >= 35.8F && t <= 37.0F) {
            iRet = GREEN_COLOR;

        } else if (t > 37.0F && t <= 37.8F) {
            iRet = YELLOW_COLOR;

        } else if (t > 37.8F) {
            iRet = ORANGE_RED_COLOR;

        } else {
            iRet = GRAY_COLOR;

        }
        return iRet;
    }

    public static int temShowRangF(float fTemp) {
        int iRet = GREEN_COLOR;
        float t = fTemp;
        // Converts to Fahrenheit first: 38.0 gives 100.4, ORANGE_RED; a value of exactly 98.6
        // matches the first branch and stays GREEN.
        float converttemp = (t * 9 / 5 + 32);
        if (converttemp >= 96.4F && converttemp <= 98.6F) {
            iRet = GREEN_COLOR;
        } else if (converttemp >= 98.6F && converttemp <= 100) {
            iRet = YELLOW_COLOR;
        } else if (converttemp >= 100) {
            iRet = ORANGE_RED_COLOR;
        } else {
            iRet = GRAY_COLOR;
        }
        return iRet;
    }
}
