/*
 * Formats a float to one decimal place and parses float text.
 */
package com.fenretro.inteligentthemometer.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * <font style="color:red">Description:数字工具类</font>
 */

public class NumberUtils {
    /**
     * 只留一位小数点
     */
    public static String formatFloat(float num) {
        // Pattern "#.0" writes exactly one decimal and drops a zero integer part: 37 gives "37.0",
        // 0.5 gives ".5".
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(new BigDecimal(num));
    }

    public static float string2float(String num) {
        return Float.parseFloat(num);
    }
}
