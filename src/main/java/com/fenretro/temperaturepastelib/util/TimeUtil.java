/*
 * Builds strings from the current clock in the default time zone, using a new formatter on each
 * call.
 */
package com.fenretro.temperaturepastelib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 当天日期 yyyy-MM-dd，用作按天保存的文件名
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 当前的 日 时:分:秒，日志行前缀
     */
    public static String getCurrentDHMS() {
        // The trailing space lets a caller append log text directly after the prefix.
        return new SimpleDateFormat("dd HH:mm:ss ").format(new Date());
    }
}
