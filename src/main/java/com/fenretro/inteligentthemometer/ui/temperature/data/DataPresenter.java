/*
 * Builds a per-minute temperature chart for one day and one family member. Records come from the
 * local TempModel store. When that store has none for the day, the view is asked to fetch server
 * data, which returns through getServiceData. Local records are sorted and split into three runs
 * for invalidateChart3Section: filler minutes before the first record, the records with their gaps
 * filled, and filler minutes after the last. Together these cover the 1440 labels of chartX.
 * refreshTemp stores the chosen day, redraws it and re-posts itself through the handler every 50
 * seconds until removeTimer or onDateChange cancels it.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.os.Handler;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.ChartRecord;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The view, the unit string and the user id are fixed at construction, while chooseDate changes
 * with each refreshTemp call.
 */
public class DataPresenter implements DataContract.Presenter{
    private static final String TAG = "DataPresenter";
    /**
     * Unit symbol read once from preferences and compared against "℉" at every conversion, so a
     * later change to the preference only reaches a new presenter.
     */
    private String tempuint;
    private DataContract.View mView;
    private float highWarnTemp;
    private float lowWarnTemp;
    private ArrayList<ChartRecord> highTempList = new ArrayList<>();
    /**
     * X-axis labels indexed by minute of day and shared by all instances. Index i*60+j holds
     * "HH:mm": hour 9, minute 5 gives 905, padded to "0905", then "09:05" at index 545. The list
     * has exactly 1440 entries, the bound every filler loop below stays within.
     */
    private static final List<String> chartX = new ArrayList<>();
    static {
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 60; j++) {
                // Packing hour and minute as HHmm digits lets the four-digit padded form split
                // cleanly into a two-digit hour and a two-digit minute.
                int iIndex = i * 100 + j;
                String tmpIndex = String.format("%04d", iIndex);
                String strIndex = tmpIndex.substring(0, 2) + ":" + tmpIndex.substring(2, 4);
                chartX.add(i*60 + j, strIndex);
            }
        }
    }
    private Date currentDate;
    private MyBleBluetoothDevice currentDevice;
    private String chooseDate;
    private String  Babyname;
   /**
    * Registers itself with the view first, then loads the warn thresholds, the saved device
    * (unmarshalled from the bytes of the preference string), the current family user's id and the
    * unit.
    */
   public DataPresenter(DataContract.View view){
       mView=view;
       mView.setPresenter(this);
       highWarnTemp = getHighWarn();
       lowWarnTemp = getLowWarn();
       String deviceStr = PreferencesUtils.getString("KEY_DEVICE");
       if (!TextUtils.isEmpty(deviceStr)) {//有设备信息
           currentDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);//反序列化对象
           LogUtil.e(TAG, "currentDevice=" + currentDevice.toString());
       }
       // The id is turned into a string with +"" and used as the key for every TempModel lookup in
       // this class.
       Babyname=FamilyUserCache.getInstance().getLastUser().getId()+"";
       MyLogUtil.e("用户更换---》  "+Babyname);
       tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");


   }
    @Override
    public void start() {
        highTempList.clear();

        currentDate = new Date(System.currentTimeMillis());
        if (TextUtils.isEmpty(Babyname)) {
            return;
        }

        // Cancels any queued refresh, so the repost in refreshTemp leaves at most one run pending.
        handler.removeCallbacks(runnable);

        ArrayList<ChartRecord> list1;
        ArrayList<ChartRecord> list2;
        ArrayList<ChartRecord> list3;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(chooseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<TempRecord> list = TempModel.getInstance().getSpecifyDayTemps(Babyname, date);
        MyLogUtil.e("本地数据 "+chooseDate+"      "+(list == null ? "null" : list.size() + ""));

            // With no local data the view is asked to fetch from the server, and the result
            // arrives through getServiceData rather than here.
            if (list == null || list.size() == 0) {

                mView.getServiceDate();
                return;
            }
            // The fillers below walk the list in order and need ascending times from TempRecord's
            // natural ordering; a pair out of order gets no filler between them.
            Collections.sort(list);
            list1=null;
            list2=null;
    if (list != null && list.size() > 0) {
        // The three runs are leading fillers before the first record, records with the gaps
        // between them filled, and trailing fillers up to 23:59.
        list1 = repairZero_1(list);
        list2 = repairZero_2(list);
        list3 = repairZero_3(list);
    }else{
        list3 = repairZeroNull();
    }


            mView.invalidateChart3Section(list1,list2,list3);


        }
    @Override
    public void getServiceData(String date, List<String> list){//从服务器上得到当前日期的数据
        String [] datestrs=date.split("-");
        // A date that does not split into exactly three parts is ignored, and the chart is left as
        // it was.
        if (datestrs.length==3) {
            String dateDay = datestrs[0] + datestrs[1] + datestrs[2];
            List<TempRecord> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String temp = list.get(i);

                String temps[] = temp.split(",");
                String hour = "";
                String minu = "";
                if (i < 10) {
                    hour = "0" + i;
                } else {
                    hour = "" + i;
                }
                // An hour string with no comma, even one holding a single value, becomes 60
                // records with temperature -1.
                if (temps.length == 1) {
                    for (int j = 0; j < 60; j++) {
                        if (j < 10) {
                            minu = "0" + j;
                        } else {
                            minu = "" + j;
                        }
                        TempRecord tempRecord = new TempRecord(
                                Long.parseLong(dateDay + hour + minu), -1);
                        tempList.add(tempRecord);
                    }

                } else {
                    // The minute comes from the field's position, so an hour with fewer than 60
                    // fields stops early and its remaining minutes get no record.
                    for (int j = 0; j < temps.length; j++) {
                        if (j < 10) {
                            minu = "0" + j;
                        } else {
                            minu = "" + j;
                        }
                        // Server values are kept as received; ℉ conversion is done when charting,
                        // and there is no gap filling.
                        TempRecord tempRecord = new TempRecord(Long.parseLong(dateDay + hour
                                + minu), Float.parseFloat(temps[j]));
                        tempList.add(tempRecord);
                        MyLogUtil.e(i+"      每小时的体温数据    " + dateDay + hour + minu + "      " + temps[j]);
                    }

                }

            }


            // This local shadows the field of the same name. Only the middle run is filled, and
            // the other two slots are empty.
            ArrayList<ChartRecord> highTempList;
            ArrayList<ChartRecord> list1 = new ArrayList<>();
            ArrayList<ChartRecord> list3 = new ArrayList<>();
            try {
                // The records, -1 placeholders included, are saved under the current user's id and
                // the parsed day; a parse failure is only printed and the chart is still drawn.
                TempModel.getInstance().saveHaveJustRecvHistoryTempList(tempList, new SimpleDateFormat("yyyy-MM-dd").parse(date), FamilyUserCache.getInstance().getLastUser().getId() + "");

            } catch (ParseException e) {
                e.printStackTrace();
            }
            highTempList = new ArrayList<>();
            for (TempRecord tempRecord1 : tempList) {
                long time = tempRecord1.getTime();
                String timeValue = String.valueOf(time);
                String timeIndex = timeValue.substring(timeValue.length() - 4, timeValue.length());
                String conhourMinutes = timeIndex.substring(0, 2);
                conhourMinutes += ":";
                conhourMinutes += timeIndex.substring(2, 4);

                float temp = tempRecord1.getTemp();
                // Only positive readings are converted, so -1 placeholders stay -1; 37.0 becomes
                // 66.6 + 32 + 0.4 = 99.0.
                if (tempuint.equals("℉") && temp > 0) {
                    temp = temp * 9.0f / 5 + 32.0f + 0.4f;
                }
                highTempList.add(new ChartRecord(conhourMinutes, temp));

            }

            mView.invalidateChart3Section(list1,highTempList,list3);
        }
    }
    //对x轴进行补零 修复空数据
    private ArrayList<ChartRecord> repairZero(List<TempRecord> list){
        ArrayList<ChartRecord> tempValueList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            TempRecord tempRecord = new TempRecord();
            tempRecord = list.get(0);
            long time = tempRecord.getTime();
            String timeValue = String.valueOf(time);
            // The last four digits of the yyyyMMddHHmm key are HHmm.
            String timeIndex = timeValue.substring(timeValue.length() - 4, timeValue.length());
            String hour = timeIndex.substring(0,2);
            int iHour = 0;
            // Skipping the parse for "00" gives the same 0; Integer.parseInt accepts leading
            // zeros, so "08" yields 8.
            if (!hour.equals("00")) {
                iHour = Integer.parseInt(hour);
            }
            String minutes = timeIndex.substring(2,4);
            int iMinutes = 0;
            if (!minutes.equals("00")) {
                iMinutes = Integer.parseInt(minutes);
            }
            int cirletimes = iHour*60 + iMinutes;
            for (int j = 0; j < cirletimes; j++) {
                ChartRecord record_00 = new ChartRecord();
                record_00.setX(chartX.get(j));
                // A filler is 0, or 93.6 in ℉ mode; it is not the converted form of 0, which would
                // be 32.4.
                float temp = 0;
                if (tempuint.equals("℉")) {
                    temp = 93.6f;
                }
                record_00.setTemp(temp);

                tempValueList.add(record_00);
            }
        }

        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                TempRecord tempRecord = new TempRecord();
                tempRecord = list.get(i);
                long time = tempRecord.getTime();
                String timeValue = String.valueOf(time);
                String timeIndex = timeValue.substring(timeValue.length() - 4, timeValue.length());
                String conhourMinutes = timeIndex.substring(0, 2);
                conhourMinutes += ":";
                conhourMinutes += timeIndex.substring(2, 4);
                ChartRecord record = new ChartRecord();
                record.setX(conhourMinutes);
                float temp = tempRecord.getTemp();
                if (tempuint.equals("℉")) {
                    temp = temp * 9.0f / 5 + 32.0f + 0.4f;
                }
                record.setTemp(temp);
                tempValueList.add(record);
            }

        }
        if(list != null && (list.size() > 0)){

            TempRecord tempRecord_last = new TempRecord();
            tempRecord_last = list.get(list.size()-1);
            long time_last = tempRecord_last.getTime();
            String timeValue_last = String.valueOf(time_last);
            String timeIndex_last = timeValue_last.substring(timeValue_last.length() - 4, timeValue_last.length());
            String hour_last = timeIndex_last.substring(0,2);
            int iHour_last = 0;
            if (!hour_last.equals("00")) {
                iHour_last = Integer.parseInt(hour_last);
            }
            String minutes_last = timeIndex_last.substring(2,4);
            int iMinutes_last = 0;
            if (!minutes_last.equals("00")) {
                iMinutes_last = Integer.parseInt(minutes_last);
            }
            int ilastValue =  iHour_last*60 +  iMinutes_last;

            // Equals 1440 minus the last record's minute index, so the loop ends at chartX index
            // 1439.
            int cirletimes_last =(60-iMinutes_last) + (23-iHour_last)* 60;
            for (int j= ilastValue+1; j < ilastValue+cirletimes_last; j++){
                ChartRecord record_00 = new ChartRecord();
                record_00.setX(chartX.get(j));
                float temp = 0;
                if (tempuint.equals("℉")) {
                    temp = 93.6f;
                }
                record_00.setTemp(temp);

                tempValueList.add(record_00);
            }
        }
        return tempValueList;
    }
    //查找第一个元素前补零数据
    private ArrayList<ChartRecord> repairZero_1(List<TempRecord> list){
        ArrayList<ChartRecord> tempValueList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            TempRecord tempRecord = new TempRecord();
            tempRecord = list.get(0);
            long time = tempRecord.getTime();
            String timeValue = String.valueOf(time);
            String timeIndex = timeValue.substring(timeValue.length() - 4, timeValue.length());
            String hour = timeIndex.substring(0,2);
            int iHour = 0;
            if (!hour.equals("00")) {
                iHour = Integer.parseInt(hour);
            }
            String minutes = timeIndex.substring(2,4);
            int iMinutes = 0;
            if (!minutes.equals("00")) {
                iMinutes = Integer.parseInt(minutes);
            }
            // A first record at 08:30 gives 8*60 + 30 = 510 fillers, labelled "00:00" through
            // "08:29".
            int cirletimes = iHour*60 + iMinutes;
            for (int j = 0; j < cirletimes; j++) {
                ChartRecord record_00 = new ChartRecord();
                record_00.setX(chartX.get(j));
                float temp = 0;
                if (tempuint.equals("℉")) {
                    temp = 93.6f;
                }
                record_00.setTemp(temp);
                tempValueList.add(record_00);
            }
        }
        return tempValueList;
    }
    //查找中间部分空数据
    private ArrayList<ChartRecord> repairZero_2(List<TempRecord> list){
        ArrayList<ChartRecord> tempValueList = new ArrayList<>();
       if ((list != null) && (list.size() > 0)) {
           // Stops one short of the end because each step also reads the next record.
           for (int i = 0; i < list.size()-1; i++) {
               TempRecord tempRecord = new TempRecord();
               TempRecord tempRecord_end = new TempRecord();
               tempRecord = list.get(i);
               tempRecord_end = list.get(i+1);
               long time = tempRecord.getTime();
               long time_end=tempRecord_end.getTime();
               String timeValue = String.valueOf(time);
               String timeIndex = timeValue.substring(timeValue.length() - 4, timeValue.length());
               String timeValue_end = String.valueOf(time_end);
               String timeIndex_end = timeValue_end.substring(timeValue_end.length() - 4, timeValue_end.length());

               String conhourMinutes = timeIndex.substring(0, 2);
               conhourMinutes += ":";
               conhourMinutes += timeIndex.substring(2, 4);
               ChartRecord record = new ChartRecord();
               record.setX(conhourMinutes);
               float temp = tempRecord.getTemp();
               if (tempuint.equals("℉")) {
                   temp = temp * 9.0f / 5 + 32.0f + 0.4f;
               }
               record.setTemp(temp);
               tempValueList.add(record);
               // The gap filler follows its record, so the run stays in time order.
               tempValueList.addAll(repairZero_middle(timeIndex, timeIndex_end));
           }
           // The final record has no successor, so it is added after the loop; a one-record list
           // yields just that record.
           TempRecord tempRecord_ = new TempRecord();
           tempRecord_ = list.get(list.size()-1);
           long time = tempRecord_.getTime();
           String timeValue = String.valueOf(time);
           String timeIndex = timeValue.substring(timeValue.length() - 4, timeValue.length());
           String conhourMinutes = timeIndex.substring(0, 2);
           conhourMinutes += ":";
           conhourMinutes += timeIndex.substring(2, 4);
           ChartRecord record = new ChartRecord();
           record.setX(conhourMinutes);
           float temp = tempRecord_.getTemp();
           if (tempuint.equals("℉")) {
               temp = temp * 9.0f / 5 + 32.0f + 0.4f;
           }
           record.setTemp(temp);
           tempValueList.add(record);
       }
        return tempValueList;
    }
    /**
     * Returns fillers for the minutes strictly between two HHmm stamps: "1005" and "1008" give
     * indexes 606 and 607, labelled 10:06 and 10:07. An end at or before the start gives none.
     */
    private ArrayList<ChartRecord> repairZero_middle(String timeIndex,String timeIndex_end){
        ArrayList<ChartRecord> tempValueList = new ArrayList<>();

            String hour = timeIndex.substring(0,2);
            int iHour = 0;
            if (!hour.equals("00")) {
                iHour = Integer.parseInt(hour);
            }
            String minutes = timeIndex.substring(2,4);
            int iMinutes = 0;
            if (!minutes.equals("00")) {
                iMinutes = Integer.parseInt(minutes);
            }
            String hour_end = timeIndex_end.substring(0,2);
            int iHour_end = 0;
            if (!hour_end.equals("00")) {
                iHour_end = Integer.parseInt(hour_end);
            }
            String minutes_end = timeIndex_end.substring(2,4);
            int iMinutes_end = 0;
            if (!minutes_end.equals("00")) {
                iMinutes_end = Integer.parseInt(minutes_end);
            }
            int ilastValue =  iHour*60 +  iMinutes;
            int ilastValue_end = iHour_end*60 + iMinutes_end;
            for (int j= ilastValue+1; j < ilastValue_end; j++){
                ChartRecord record_00 = new ChartRecord();
                record_00.setX(chartX.get(j));
                float temp = 0;
                if (tempuint.equals("℉")) {
                    temp = 93.6f;
                }
                record_00.setTemp(temp);

                tempValueList.add(record_00);
            }


        return tempValueList;
    }
    //查找最后一个元素填充数据
    private ArrayList<ChartRecord> repairZero_3(List<TempRecord> list){
        ArrayList<ChartRecord> tempValueList = new ArrayList<>();
        if(list != null && (list.size() > 0)){

            TempRecord tempRecord_last = new TempRecord();
            tempRecord_last = list.get(list.size()-1);
            long time_last = tempRecord_last.getTime();
            String timeValue_last = String.valueOf(time_last);
            String timeIndex_last = timeValue_last.substring(timeValue_last.length() - 4, timeValue_last.length());
            String hour_last = timeIndex_last.substring(0,2);
            int iHour_last = 0;
            if (!hour_last.equals("00")) {
                iHour_last = Integer.parseInt(hour_last);
            }
            String minutes_last = timeIndex_last.substring(2,4);
            int iMinutes_last = 0;
            if (!minutes_last.equals("00")) {
                iMinutes_last = Integer.parseInt(minutes_last);
            }
            int ilastValue =  iHour_last*60 +  iMinutes_last;

            // A last record at 23:58 (index 1438) gives 2, so the loop covers only j = 1439,
            // "23:59"; a last record at 23:59 adds nothing.
            int cirletimes_last =(60-iMinutes_last) + (23-iHour_last)* 60;
            for (int j= ilastValue+1; j < ilastValue+cirletimes_last; j++){
                ChartRecord record_00 = new ChartRecord();
                record_00.setX(chartX.get(j));
                float temp = 0;
                if (tempuint.equals("℉")) {
                    temp = 93.6f;
                }
                record_00.setTemp(temp);

                tempValueList.add(record_00);
            }
        }
        return tempValueList;
    }
    //当前日期数据为空
    private ArrayList<ChartRecord> repairZeroNull(){
        ArrayList<ChartRecord> tempValueList = new ArrayList<>();
        if (chartX != null && (chartX.size() > 0)) {
            for (int i = 0; i < chartX.size(); i++) {
                TempRecord tempRecord = new TempRecord();
                String time = chartX.get(i);
                ChartRecord record = new ChartRecord();
                record.setX(time);
                float temp = 0;
                if (tempuint.equals("℉")) {
                    temp = 93.6f;
                }
                record.setTemp(temp);
                tempValueList.add(record);
            }
        }

        return tempValueList;
    }

    @Override
    public void onDateChange(String selectdate) {
        highTempList.clear();
        handler.removeCallbacks(runnable);
        ArrayList<ChartRecord> list1;
        ArrayList<ChartRecord> list2;
        ArrayList<ChartRecord> list3;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(selectdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(Babyname)) {
            return;
        }

    List<TempRecord> list = TempModel.getInstance().getSpecifyDayTemps(Babyname, date);
        MyLogUtil.e("本地数据 "+selectdate+"      "+(list == null ? "null" : list.size() + ""));
        list1=null;
        list2=null;
        // As in start, an empty local day hands off to the server fetch and draws nothing here.
        if (list == null || list.size() == 0) {

            mView.getServiceDate();
            return;
        }
        Collections.sort(list);
        if (list != null && list.size() > 0) {
            list1 = repairZero_1(list);
            list2 = repairZero_2(list);
            list3 = repairZero_3(list);
        }else{
            list3 = repairZeroNull();
        }

        mView.invalidateChart3Section(list1, list2,list3);




    }
    @Override
    public void refreshTemp(String chooseDate) {
        this.chooseDate = chooseDate;
        start();
        handler.postDelayed(runnable, 50000);
    }

    @Override
    public void removeTimer() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
    /**
     * Created while the presenter is constructed, so it binds to that thread's Looper and the
     * runnable runs on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads chooseDate when it runs, so the most recent refreshTemp date is the one
            // redrawn.
            if (chooseDate != null) {
                refreshTemp(chooseDate);
            }
        }
    };

    /**
     * Read once in the constructor, so later changes in TempModel are not seen by this presenter.
     */
    private float getHighWarn() {
        return TempModel.getInstance().getHighWarn();
    }

    private float getLowWarn() {
        return TempModel.getInstance().getLowWarn();
    }

}
