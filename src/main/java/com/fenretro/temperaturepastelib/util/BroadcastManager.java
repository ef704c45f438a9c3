/*
 * Bridges history records and the in-memory slot table in BroadcastDataManager. updateHistoryRecs
 * loads records into the table and creates a device's slots the first time the device appears. The
 * getHistoryRecs variants read the table back against the current time or a given time.
 * getHistoryRecsPage reads from the database instead.
 */
package com.fenretro.temperaturepastelib.util;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.db.DatabaseManager;
import com.fenretro.temperaturepastelib.db.WdtHistoryRec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadcastManager {
    /**
     * Values 1 and 2 choose the log label in BroadcastDataManager, which resets this to 0 when a
     * slot value changes by 0.2 or more.
     */
    public static int iCurrentTempFlag = 0;


    public static void updateHistoryRecs(List<WdtHistoryRec> wdtHistoryRecs) {

        for (int i = 0; i < wdtHistoryRecs.size(); i++) {
            WdtHistoryRec wdtHistoryRec =new WdtHistoryRec();
            wdtHistoryRec = wdtHistoryRecs.get(i);
            // initMap must run first because updateWDTTempRecMap ignores unknown addresses. The
            // record's index should be an HH:MM key so that it lands on one of the prepared slots.
            if (!BroadcastDataManager.isExistDevice(wdtHistoryRec.getmDeviceName()))
                BroadcastDataManager.initMap(wdtHistoryRec.getmDeviceName());

            WdtTempRec wdtTempRec = new WdtTempRec();
            wdtTempRec.setWdtTempRec(wdtHistoryRec.getTemprec());
            wdtTempRec.setWdtTimeStampFlag(wdtHistoryRec.getTimestampflag());

            BroadcastDataManager.updateWDTTempRecMap(wdtHistoryRec.getmDeviceName(),wdtHistoryRec.getIndex(),wdtTempRec);
        }
    }

    public static List<WdtHistoryRec> getHistoryRecs(String devicename) {

        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<>();

        //获取当前系统的日期
        String strtimpoint = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        allHistoryRecsList = BroadcastDataManager.getAllTempRecord(devicename ,strtimpoint);

        return allHistoryRecsList;
    }

    public static List<WdtHistoryRec> getHistoryRecs(String devicename ,String strtimepoint) {

        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<>();

        //将传入的时间转换为 yyyyMMddHHmmss 格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Expects yyyy-MM-dd HH:mm:ss; input that fails to parse returns the empty list without
        // reading any slots.
        Date date = null;
        try{
            date=sdf.parse(strtimepoint);
        } catch (ParseException e) {
            e.printStackTrace();
            return allHistoryRecsList;
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        String estTime= s.format(date);

        allHistoryRecsList = BroadcastDataManager.getAllTempRecord(devicename ,estTime);

        return allHistoryRecsList;
    }

    public static List<WdtHistoryRec> getHistoryRecsPage(String devicename ,int page) {

        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<>();

        //获取当前系统的日期
        String strtimpoint = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // This reader queries the database for the requested page rather than the in-memory slots.
        allHistoryRecsList = DatabaseManager.getInstance(MlinkSDK.getInstance().getContext(), 1)
                .getWdtHistoryRecList(devicename ,strtimpoint,page);

        return allHistoryRecsList;
    }


}
