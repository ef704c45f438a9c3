/*
 * Derives cycle dates and days of raised morning temperature from stored settings and temperature
 * records. A static flag read in getInstance gates every other method, and each returns null or 0
 * while that flag is false. getLastJQDate and getNextTime roll a stored start date forward by the
 * cycle length. getEveryDayBaseTemp averages one day's morning readings, getBaseTemp combines
 * those over the days counted by getNowBeforeLast, and getTodayOfPldays compares recent days with
 * that baseline.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.model.TempModel;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class WomanJQUtils {
    /**
     * Static, so each getInstance call also updates it for every existing instance.
     */
    private static boolean isSetting = false;

    public static WomanJQUtils getInstance() {
        isSetting = PreferencesUtils.getBoolean("women_is_setting");
        return new WomanJQUtils();
    }

    //获取体温比基础体温上升0.3度以上的日期
    public List<Calendar> getTodayOfPldays() {
        // Returns a list, newest first, of Calendars at the current time minus the day offset, one
        // for each scanned day whose morning average exceeds getBaseTemp by more than 0.3.
        List<Calendar> list = null;
        if (!isSetting) {//未设置
        } else {
            list = new ArrayList<>();
            Calendar nowDay = Calendar.getInstance();//当前的时间
            Calendar lastJQDay = getLastJQDate();
            lastJQDay.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_day"));//上个经期结束

            int day = MyTimeUtils.daysBetween(lastJQDay, nowDay);
            int d = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day");

            if (day <= 0) {//经期期间
                list = new ArrayList<>();
            } else if (d <= 19) {//排卵时间没涵盖进经期
                // Checks the last day days, starting with today, and recomputes getBaseTemp on
                // each pass.
                for (int i = 0; i < day; i++) {
                    List<TempRecord> dayTemps =
                            TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), nowDay.getTime());
                    float temp = getEveryDayBaseTemp(dayTemps);
                    if (temp - getBaseTemp() > 0.3) {//体温是否上升0.3
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, -i);
                        list.add(calendar);
                    }
                    nowDay.add(Calendar.DATE, -1);//退一天
                }
            } else {//排卵时间涵盖进经期
                // d now holds the days from now to the next start.
                d = MyTimeUtils.daysBetween(nowDay, getNextTime());
                float baseTemp = getBaseTemp();
                if (d <= 10) {//距离下次经期不超过10天
                    list = new ArrayList<>();
                } else {
                    int cnt = 0;
                    // Runs 20 - d passes, and none when d exceeds 19; with d = 14 it checks today
                    // and the five days before.
                    for (int i = 19; i >= d; i--) {
                        List<TempRecord> dayTemps =
                                TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), nowDay.getTime());
                        float temp = getEveryDayBaseTemp(dayTemps);
                        if (temp - baseTemp > 0.3) {//体温是否上升0.3
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DATE, -cnt);
                            list.add(calendar);
                        }
                        cnt++;
                        nowDay.add(Calendar.DATE, -1);//退一天
                    }
                }
            }
        }
        return list;
    }

    private void getNowOfPlDay() {
        if (!isSetting) {//未设置
        } else {
            Calendar nextJQDay = getNextTime();//距离下次经期
            Calendar nowDay = Calendar.getInstance();
            int day = nextJQDay.get(Calendar.DAY_OF_YEAR) - nowDay.get(Calendar.DAY_OF_YEAR);
            int plDays = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day");
            if (plDays >= 19) {
                plDays = 19;
            }
            if (day <= plDays) {
                switch (day) {
                    default:
                        break;
                }
            }
        }
    }


    //基础体温 每天的平均体温去掉最高与最低 取剩下的平均
    public float getBaseTemp() {
        float baseTemp = 0;
        if (!isSetting) {//未设置
        } else {
            Calendar lastJQDate = getLastJQDate();//经期的第一天
            List<TempRecord> tempRecords = new ArrayList<>();

            List<Float> baseTempList = new ArrayList<>();
            // The bound is re-evaluated on each check; passes move forward one day from the last
            // start and skip days with no usable reading.
            for (int i = 0; i < getNowBeforeLast(); i++) {
                List<TempRecord> dayTemps =
                        TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), lastJQDate.getTime());

                float baseT = getEveryDayBaseTemp(dayTemps);//一天的基础体温
                if (baseT > 0) baseTempList.add(baseT);
                lastJQDate.add(Calendar.DATE, 1);//加一天
            }
            // Example: 36.2, 36.4, 36.5 and 36.9 lose the ends and average 36.45; with three
            // values only the middle one remains.
            if (baseTempList.size() == 0) {//没有数据
            } else if (baseTempList.size() >= 3) {//有3个以上
                //排序 去头去尾平均
                Collections.sort(baseTempList);
                // An int argument selects remove(int index), so these calls drop the largest and
                // smallest values by position.
                baseTempList.remove(baseTempList.size() - 1);
                baseTempList.remove(0);
                //剩下的求平均值
                float sum = 0;
                for (float t : baseTempList) {
                    sum += t;
                }
                baseTemp = sum / baseTempList.size();
            } else {//1 - 2个直接平均
                float sum = 0;
                for (float t : baseTempList) {
                    sum += t;
                }
                baseTemp = sum / baseTempList.size();
            }
        }
        return baseTemp;
    }

    //上个经期的第几天
    public int getNowBeforeLast() {
        // Caps the days since the last start at cycle minus 19 when cycle minus duration is at
        // least 19, and otherwise at duration: 28 and 5 cap at 9, while 25 and 7 cap at 7.
        int day = 0;
        if (!isSetting) {//未设置
        } else {
            int jqDuan = PreferencesUtils.getInt("women_jq_week");//经期周期
            int jqTimes = PreferencesUtils.getInt("women_jq_day");//经期持续时间
            int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            day = MyTimeUtils.daysBetween(getLastJQDate(), Calendar.getInstance());
            int not_pl = jqDuan - jqTimes;//不排卵 涵盖经期
            not_pl = not_pl >= 19 ? (jqDuan - 19) : jqTimes;//不排卵 时间
            if (day >= not_pl) { //收束到经期
                day = not_pl;
            }
            // Before 09:00 today is left out, since its hour 5–8 window is still open; when the
            // count is 0 this gives -1, and getBaseTemp then reads no days.
            if (h < 9) {//起床前
                day--;
            }
        }
        return day;
    }

    //排卵时间第几天
    public int getPLDays() {
        // Works like getNowBeforeLast but caps at 10 when cycle minus duration is at least 19, and
        // otherwise at that difference minus 9: 28 and 5 cap at 10, while 25 and 7 cap at 9.
        int day = 0;
        if (!isSetting) {//未设置
        } else {
            int jqDuan = PreferencesUtils.getInt("women_jq_week");//经期周期
            int jqTimes = PreferencesUtils.getInt("women_jq_day");//经期持续时间
            int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            day = MyTimeUtils.daysBetween(getLastJQDate(), Calendar.getInstance());
            int pl_days = jqDuan - jqTimes;
            int not_pl = pl_days >= 19 ? 10 : pl_days - 9;
            if (day >= not_pl) { //收束到经期
                day = not_pl;
            }
            if (h < 9) {//起床前
                day--;
            }
        }

        return day;
    }

    //一天的基础体温
    public float getEveryDayBaseTemp(List<TempRecord> allTemp) {
        // Averages readings taken at hours 5–8 that lie strictly between 36 and 38, and returns 0
        // if none qualify: 36.5 at hour 6, 36.7 at hour 8 and 37.2 at hour 9 give 36.6.
        float baseTemp = 0;
        if (!isSetting) {//未设置
        } else {
            if (allTemp == null || allTemp.size() == 0) {//当天数据为空

            } else {
                List<TempRecord> dayTemps = allTemp;//一天的全部温度
                float sum = 0;
                int cnt = 0;
                for (TempRecord t : dayTemps) {//过滤
                    long x = t.getTime();
                    // Characters 8–9 of the decimal time are taken as the hour, so values under
                    // ten digits throw.
                    int h = Integer.parseInt((x + "").substring(8, 10));
                    if (h >= 5 && h < 9 && t.getTemp() > 36f && t.getTemp() < 38f) {
                        sum += t.getTemp();
                        cnt++;
                    }
                }
                if (cnt != 0)
                    baseTemp = (sum / cnt);
            }
        }
        return baseTemp;
    }

    //上个经期开始日期
    public Calendar getLastJQDate() {
        // Returns the latest start on or before now: with cycle 28 and a start 60 days back, it
        // steps to 32 and 4 days back, then 24 ahead, and one step back gives 4 days ago.
        Calendar lastJqCalendar = null;
        if (!isSetting) {//未设置
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String lastJQDate = PreferencesUtils.getString("women_jq_date");//经期开始时间
            lastJqCalendar = Calendar.getInstance();
            // Expects three dash-separated numbers; the month drops by one for Calendar's
            // zero-based months, and set keeps the current clock time, so a start dated today
            // stays current.
            lastJqCalendar.set(Integer.parseInt(lastJQDate.split("-")[0]), Integer.parseInt(lastJQDate.split("-")[1]) - 1,
                    Integer.parseInt(lastJQDate.split("-")[2]));
            //按周期推到当前时间之后
            while (!lastJqCalendar.after(Calendar.getInstance())) {
                // Ends only when women_jq_week is positive.
                lastJqCalendar.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
            }
            lastJqCalendar.add(Calendar.DATE, -PreferencesUtils.getInt("women_jq_week"));
        }
        return lastJqCalendar;
    }

    //下个经期开始日期
    private Calendar getNextTime() {
        // Same as getLastJQDate without the step back, giving the first start strictly after now.
        Calendar lastJqCalendar = null;
        if (!isSetting) {//未设置
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String lastJQDate = PreferencesUtils.getString("women_jq_date");//经期开始时间
            lastJqCalendar = Calendar.getInstance();
            lastJqCalendar.set(Integer.parseInt(lastJQDate.split("-")[0]), Integer.parseInt(lastJQDate.split("-")[1]) - 1,
                    Integer.parseInt(lastJQDate.split("-")[2]));
            //按周期推到当前时间之后
            while (!lastJqCalendar.after(Calendar.getInstance())) {
                lastJqCalendar.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
            }
        }
        return lastJqCalendar;
    }
}
