/*
 * Computes daily basal body temperatures on a background thread from the per-day temperature files
 * in the data directory, saves them to preferences, and notifies listeners through a sticky event.
 * The run method does work only once the woman-mode setting flag is set. It first rebuilds the
 * 91-day daily series, uploading today's value when it exceeds 35.0. It then walks the current
 * cycle from the last period start through three phases in a fixed order. The before phase sets
 * the average low-phase temperature that the fertile phase uses to find the ovulation day.
 */
package com.fenretro.inteligentthemometer.util.thread;

import com.fenretro.inteligentthemometer.bean.BaseTempRecord;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.ui.woman.WomanJQUtils;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.util.NumberUtils;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

/**
 * Description 女性管家线程类，每天获取每天的温度值
 *
 */
public class WomenBaseDataThread extends Thread{
    // 保存的基础体温值
    List<List<BaseTempRecord>> baseTempSoftRecords = new ArrayList<>();
    // 低温期温度平均数
    private float lpqTemp = (float) 0.0;
    // 设置的集群周
    private int jqWeek = PreferencesUtils.getInt("women_jq_week");
    // 数据天数
    private int jqDays = PreferencesUtils.getInt("women_jq_day");
    String pathname = TempModel.DATA_DIR + TempModel.getWd12Name();
    // 女性管家工具类
    private final WomanJQUtils womenJqUtils;
    // 存数据的文件以日期命名，定义格式化类
    private SimpleDateFormat format;

    public WomenBaseDataThread() {
        MyLogUtil.e(pathname);
        womenJqUtils = WomanJQUtils.getInstance();
        format = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void run() {
        // No Runnable was passed to this Thread, so Thread.run does nothing here and all work
        // follows.
        super.run();
        MyLogUtil.e("\u5f00\u59cb\u5904\u7406\u57fa\u7840\u4f53\u6e29");
        // 已经设置了才处理
        if (PreferencesUtils.getBoolean("women_is_setting")){
            List<BaseTempRecord> baseTemps = (List<BaseTempRecord>) PreferencesUtils.getObject("WOMEN_BASE_TEMP_ALL");
            if (baseTemps != null){
                if (baseTemps.get(baseTemps.size() - 1).getDate().equals(format.format(Calendar.getInstance().getTime()))
                        && baseTemps.get(baseTemps.size() - 1).getTemp() > 0){
                    MyLogUtil.e("\u4eca\u5929\u5df2\u7ecf\u6709\u57fa\u7840\u4f53\u6e29\u6570\u636e\u4e86");
                }
            }
            // 到达数据集时间再处理
            Calendar calendar = getNextTime();
            // 往前推 (集群周 - 数据天数) 天
            Calendar compare = calendar;
            // The minus 14 and plus 14 cancel, so the date moves back by jqWeek minus jqDays days,
            // for example 28 minus 7 gives 21 days back.
            compare.add(Calendar.DATE, -(jqWeek - jqDays - 14 + 14));
            boolean isNeedGetTemp = false;
            // The result is true only when today is on or after that date and every expected data
            // file exists.
            if (Calendar.getInstance().before(compare)){
                // 未达到数据集开始的时间
                isNeedGetTemp = false;
            }else if (fileNumberIsEnough()){
                isNeedGetTemp = true;
            }else {
                isNeedGetTemp = false;
            }
            MyLogUtil.e("isNeedGetTemp       " + isNeedGetTemp);
            PreferencesUtils.getBoolean("TODAY_IS_PL", isNeedGetTemp);
            getEveryDayBaseTemp();
            getBaseTemp();
        }
    }

    /**
     * 得到每天的基础体温
     */
    public void getEveryDayBaseTemp(){
        List<BaseTempRecord> baseTempRecords = new ArrayList<>();
        List<String> files = getAllFiles();
        int length = files.size();

        if (length > 0){
            // Names look like "yyyy-MM-dd.txt": the last four characters are stripped, and the
            // order comes from the month field, then the day field.
            Collections.sort(files, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String o1Date = o1.substring(0, o1.length() - 4);
                    String o2Date = o2.substring(0, o2.length() - 4);
                    String[] s1 = o1Date.split("-");
                    String[] s2 = o2Date.split("-");
                    return Integer.parseInt(s1[1]) < Integer.parseInt(s2[1]) ? -1 :
                           Integer.parseInt(s1[1]) > Integer.parseInt(s2[1]) ? 1 :
                           Integer.parseInt(s1[2]) < Integer.parseInt(s2[2]) ? -1 : 1;
                }
            });
            // The window starts 90 days ago, and end adds 90 days back, so the loop covers today
            // and the 90 days before it, 91 days in all.
            Calendar start = Calendar.getInstance();//开始时间
            start.add(Calendar.DATE, -90);
            Calendar end = (Calendar) start.clone(); //结束时间 (same instant as start, so start.equals(end) finds today)
            end.add(Calendar.DATE, 90);
            PreferencesUtils.putString("FIRST_DATE", format.format(start.getTime()));
            // Calendar.equals also compares time, so the last pass, where start has reached end,
            // is today at the current clock time; uploading happens only then.
            while (start.before(end) || start.equals(end)){
                List<TempRecord> oneDayTemp = TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), start.getTime());
                float temp = womenJqUtils.getEveryDayBaseTemp(oneDayTemp);
                // The stored value goes through formatFloat and back to float, so it matches the
                // string sent by uploadBaseTemp.
                baseTempRecords.add(new BaseTempRecord(MyTimeUtils.getDateYYYYMMDD(start), NumberUtils.string2float(NumberUtils.formatFloat(temp))));
                if (start.equals(end) && temp > 35.0){
                    uploadBaseTemp(start,temp);
                }
                //再看下一天
                start.add(Calendar.DATE, 1);
            }
            for (BaseTempRecord baseTempRecord : baseTempRecords){
                MyLogUtil.e("BaseTempRecord:" + baseTempRecord.toString());
            }
            // 保存基础体温数据
            PreferencesUtils.putObject("WOMEN_BASE_TEMP_ALL", baseTempRecords, false);
            // 发送刷新通知
            EventBusUtil.sendStickyEvent(new EventBusEvent<>(EventType.TYPE_BASE_TEMP));
        }
    }

    /**
     * Sends the formatted temperature and date; both callbacks only log the response code, and a
     * network error is ignored.
     */
    private void uploadBaseTemp(Calendar date, float temp) {
        HttpService.getInstance().uploadWomenBasetemp(NumberUtils.formatFloat(temp),
                MyTimeUtils.getDateYYYYMMDD(date)
                , new NetworkCallback() {
                    @Override
                    public void onResponse(Object bean, ResponseCommonParamsBean commonParam) {
                        MyLogUtil.e("\u5973\u6027\u7ba1\u5bb6\u57fa\u7840\u4f53\u6e29\u4e0a\u4f20\u6210\u529f      code: " + commonParam.getCode());
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParam) {
                        MyLogUtil.e("\u5973\u6027\u7ba1\u5bb6\u57fa\u7840\u4f53\u6e29\u4e0a\u4f20\u5931\u8d25      code: " + commonParam.getCode());
                    }

                    @Override
                    public void onErrorNetwork(String msg) {

                    }
                });
    }

    /**
     * 处理基础体温
     */
    private void getBaseTemp() {
        // 获取上一次月经开始日期
        Calendar calendar = womenJqUtils.getLastJQDate();
        // 排卵前的基础体温
        getBeforePLBase(calendar);
        // 易孕期的基础体温
        getPLBase(calendar);
        // 易孕期之后10天的基础体温
        getAfterPLBase(calendar);
    }

    private void getPLCalendar() {
    }

    /**
     * 易孕期之后的基础体温
     */
    private void getAfterPLBase(Calendar start) {
        // Reads exactly 10 days, from i equal to 0 through 9, with no check against today, so
        // future days are read as well.
        List<BaseTempRecord> baseTempRecords = new ArrayList<>();
        // 向后取10天的数据
        for (int i = 0; i <=9 ; i++) {
            List<TempRecord> oneDayTemps = TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), start.getTime());
            float temp = womenJqUtils.getEveryDayBaseTemp(oneDayTemps);
            baseTempRecords.add(new BaseTempRecord(format.format(start.getTime()), temp ));
            start.add(Calendar.DATE, 1);
        }
        baseTempSoftRecords.add(baseTempRecords);
        MyLogUtil.e("     \u6613\u5b55\u671f\u4e4b\u540e\u7684\u57fa\u7840\u4f53\u6e29   "  +  baseTempRecords.size());
        PreferencesUtils.putObject("WOMEN_BASE_TEMP", baseTempSoftRecords, false);
    }

    private void getPLBase(Calendar start) {
        List<BaseTempRecord> baseTempRecords = new ArrayList<>();
        // Number of days the fertile phase lasts.
        int plcount = WomanJQUtils.getInstance().getPLDays();
        // Only the first rise marks the ovulation day; the later days of the luteal phase stay high.
        boolean isGetPlDay = false;
        // If at least plcount days have passed since start, it reads exactly plcount days;
        // otherwise it reads each day from start up to now.
        if (MyTimeUtils.daysBetween(start, Calendar.getInstance()) >= plcount){
            // 易孕期已经过完
            for (int i = 0; i <plcount ; i++) {
                List<TempRecord> oneDayTemps = TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), start.getTime());
                float temp = womenJqUtils.getEveryDayBaseTemp(oneDayTemps);
                baseTempRecords.add(new BaseTempRecord(format.format(start.getTime()), temp ));
                // 计算排卵日
                if (!isGetPlDay && temp - lpqTemp > 0.3){
                    isGetPlDay = true;
                    start.add(Calendar.DATE, -1);
                    MyLogUtil.e("\u83b7\u53d6\u5230\u6392\u5375\u65e5" + format.format(start.getTime()));
                    PreferencesUtils.putObject("WOMEN_PL_DAY_FOR_TEMP", start, false);
                    start.add(Calendar.DATE, 1);
                }
                MyLogUtil.e("     \u6613\u5b55\u671f\u57fa\u7840\u4f53\u6e29\u65e5\u671f    " + format.format(start.getTime()) + "         " + temp);
                start.add(Calendar.DATE, 1);
            }
        } else {
            // Here the record is added after the rise check; start has been restored by then, so
            // the date is still the day that was read.
            while (start.before(Calendar.getInstance())){
                List<TempRecord> oneDayTemps = TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), start.getTime());
                float temp = womenJqUtils.getEveryDayBaseTemp(oneDayTemps);
                // 计算排卵日
                if (!isGetPlDay && temp - lpqTemp > 0.3){
                    isGetPlDay = true;
                    start.add(Calendar.DATE, -1);
                    MyLogUtil.e("\u83b7\u53d6\u5230\u6392\u5375\u65e5" + format.format(start.getTime()));
                    PreferencesUtils.putObject("WOMEN_PL_DAY_FOR_TEMP", start, false);
                    start.add(Calendar.DATE, 1);
                }
                baseTempRecords.add(new BaseTempRecord(format.format(start.getTime()), temp ));
                MyLogUtil.e("     \u6613\u5b55\u671f\u57fa\u7840\u4f53\u6e29\u65e5\u671f    " + format.format(start.getTime()) + "         " + temp);
                //再看下一天
                start.add(Calendar.DATE, 1);
            }
        }
        MyLogUtil.e("     \u6613\u5b55\u671f\u57fa\u7840\u4f53\u6e29\u6570\u91cf"  + baseTempRecords.size());
        PreferencesUtils.putObject("WOMEN_BASE_TEMP_PL", baseTempRecords, false);
    }

    private void getBeforePLBase(Calendar start) {
        // The loop reads plcount plus 1 days, from i equal to 0 through plcount.
        int plcount = womenJqUtils.getNowBeforeLast();
        List<BaseTempRecord> baseTempRecords = new ArrayList<>();
        // 算卵泡期的温度
        for (int i = 0; i <=plcount; i++) {
            List<TempRecord> oneDayTemps = TempModel.getInstance().getSpecifyDayTemps(TempModel.getWd12Name(), start.getTime());
            float temp = womenJqUtils.getEveryDayBaseTemp(oneDayTemps);
            baseTempRecords.add(new BaseTempRecord(format.format(start.getTime()), temp ));
            MyLogUtil.e("     \u6613\u5b55\u671f\u524d\u7684\u57fa\u7840\u4f53\u6e29    "  + format.format(start.getTime()) + "    " + temp);
            start.add(Calendar.DATE, 1);
        }
        float sum = (float) 0.0;
        List<BaseTempRecord> newBaseTemp = listToSet(baseTempRecords);
        for (BaseTempRecord btr : newBaseTemp){
            sum = sum + btr.getTemp();
        }
        lpqTemp = sum / newBaseTemp.size();
        MyLogUtil.e("\u5375\u6ce1\u671f\u4f53\u6e29" + sum + "  " + newBaseTemp.size() + "   " +  lpqTemp);
        baseTempSoftRecords.add(baseTempRecords);
        MyLogUtil.e(plcount + "     \u6613\u5b55\u671f\u524d\u7684\u57fa\u7840\u4f53\u6e29\u6570\u91cf   "  +  baseTempRecords.size());
        PreferencesUtils.putObject("WOMEN_BASE_TEMP", baseTempSoftRecords, false);
    }

    /**
     * Keeps the first record for each positive temperature value and drops zero, negative and
     * repeated values. With more than three left, it removes the highest and the lowest. Example:
     * 36.2, 36.4, 36.4, 0, 36.1, 36.5 becomes 36.2, 36.4, 36.1, 36.5, which sorts to 36.5, 36.4,
     * 36.2, 36.1 and trims to 36.4, 36.2, giving an average of 36.3.
     */
    private List<BaseTempRecord> listToSet(List<BaseTempRecord> baseTempRecords) {
        Set<Float> set = new HashSet<Float>();
        List<BaseTempRecord> newList = new ArrayList<BaseTempRecord>();
        for (BaseTempRecord cd:baseTempRecords) {
            //Set的add方法，如果add进去的值重复，则会返回false
            if((cd.getTemp() > 0) && (set.add(cd.getTemp()))){
                newList.add(cd);
            }
        }
        // 去掉最高温，最低温
        if (newList.size() > 3){
            // 降序
            Collections.sort(newList, new Comparator<BaseTempRecord>() {
                @Override
                public int compare(BaseTempRecord o1, BaseTempRecord o2) {
                    // Never returns 0, so equal values have no fixed order; after the duplicate
                    // filter, equal values do not occur here.
                    return o1.getTemp() > o2.getTemp() ? -1 : 1;
                }
            });
            newList.remove(0);
            newList.remove(newList.size() - 1);
        }
        for (BaseTempRecord btr : newList){
            MyLogUtil.e("\u65b0\u5375\u6ce1\u671f   " + btr.getDate() + "       " + btr.getTemp());
        }
        return newList;
    }

    /**
     * Returns the plain names of the entries in pathname. It returns an empty list when the path
     * is not a directory or cannot be listed, or when any entry is a subdirectory.
     */
    private List<String> getAllFiles() {
        ArrayList<String> saveNamex=new ArrayList<String>();
        MyLogUtil.e("\u5973\u6027\u7ba1\u5bb6\u4fdd\u5b58\u4f4d\u7f6e    " + pathname);
        File fileDir=new File(pathname);
        if(fileDir != null && fileDir.isDirectory()){
            File[] file = fileDir.listFiles();
            if(file!=null){
                for(int i=0;i<file.length;i++){
                    String fileName = file[i].getName();
                    // 有子文件夹时不返回任何文件
                    if(file[i].isDirectory()){
                        saveNamex = new ArrayList<String>();
                        return saveNamex;
                    }
                    saveNamex.add(fileName);
                }

            }
        }
        return saveNamex;
    }

    /**
     * 判断是否可以集群
     * 保存的数据是否达到数据集的要求
     */
    private boolean fileNumberIsEnough() {
        // Starts jqWeek days before the next cluster date and requires a "yyyy-MM-dd.txt" file for
        // each of the next jqDays days. With jqDays equal to 0 the loop does not run, and 0 >= 0
        // gives true.
        Calendar calendar = getNextTime();
        // 集群时考察开始的时间
        calendar.add(Calendar.DATE, -jqWeek);
        // 集群时考察开始的时间往后推数据集天数，看集群的时候有无数据存在
        int fileNumber = 0;
        List<String> saveFiles = getAllFiles();
        // 文件长度
        int length = saveFiles.size();
        for (int i = 0; i< jqDays; i++){
            String fileName = format.format(calendar.getTime()) + ".txt";
            for (String saveFile : saveFiles){
                if (saveFile.equals(fileName)){
                    fileNumber += 1;
                    break;
                }
            }
            calendar.add(Calendar.DATE, 1);
        }
        return fileNumber >= jqDays ? true : false;
    }

    /**
     * 获取上次集群时间加上集群周
     */
    private Calendar getNextTime() {
        // Expects a "yyyy-M-d" string; Calendar months count from 0, hence the minus 1. Hour and
        // minute stay at the current time from getInstance.
        String setJQDate = PreferencesUtils.getString("women_jq_date");
        Calendar dateBegin = Calendar.getInstance();
        dateBegin.set(Integer.parseInt(setJQDate.split("-")[0]),
                Integer.parseInt(setJQDate.split("-")[1]) - 1,
                Integer.parseInt(setJQDate.split("-")[2]));
        // 判断月数是否一样
        if (dateBegin.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)){
            dateBegin.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
        } else {
            try {
                // 两个日期隔着多个月时
                int month = MyTimeUtils.getMonthSpace(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())), setJQDate);
                // For example, with jqWeek 14 and a month gap of 2, it adds 28 days, then keeps
                // adding 14 until the date is no longer before now.
                dateBegin.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week") * month);
                while (dateBegin.before(Calendar.getInstance())){
                    dateBegin.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
                }
            } catch (ParseException e) {
                // On a parse error the date is returned as parsed, without any week added.
                e.printStackTrace();
            }
        }
        return dateBegin;
    }
}
