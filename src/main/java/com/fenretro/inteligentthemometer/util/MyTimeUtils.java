package com.fenretro.inteligentthemometer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类: 日期格式化, 日期间隔, 前一天/后一天
 */
public class MyTimeUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 当前时间 "yy-MM-dd-HH-mm-ss", 每段都小于256 (设备指令用)
     */
    public static String getTimeState() {
        return new SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(new Date());
    }

    /**
     * 日期 "yyyy-MM-dd"
     */
    public static String getDateYYYYMMDD(Calendar calendar) {
        return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
    }

    /**
     * 本月1号到给定日期("yyyy-MM-dd")的天数, 1号当天为1
     */
    public static int getDaySpace(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Calendar day = Calendar.getInstance();
        day.setTime(format.parse(date));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.setTime(format.parse(format.format(first.getTime())));
        return daysBetween(first, day) + 1;
    }

    /**
     * 两个日期("yyyy-MM-dd")相隔的月数
     */
    public static int getMonthSpace(String date1, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(format.parse(date1));
        c2.setTime(format.parse(date2));
        int months = (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12
                + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
        return Math.abs(months);
    }

    /**
     * "pre" 前一天, "next" 后一天; 日期格式 "yyyy-MM-dd"
     */
    public static String checkOption(String option, String date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if ("pre".equals(option)) {
            calendar.add(Calendar.DATE, -1);
        } else if ("next".equals(option)) {
            calendar.add(Calendar.DATE, 1);
        }
        return format.format(calendar.getTime());
    }

    /**
     * 两个日期之间相差的天数(按日历日计算，可跨年)
     */
    public static int daysBetween(Calendar from, Calendar to) {
        Calendar c = (Calendar) from.clone();
        int diff = to.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
        while (c.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
            diff += c.getActualMaximum(Calendar.DAY_OF_YEAR);
            c.add(Calendar.YEAR, 1);
        }
        while (c.get(Calendar.YEAR) > to.get(Calendar.YEAR)) {
            c.add(Calendar.YEAR, -1);
            diff -= c.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diff;
    }
}
