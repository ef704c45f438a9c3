/*
 * Keeps a sorted table of temperature slots for each device address. Each slot holds a value
 * string and a yyyyMMddHHmmss timestamp, with "FF" marking an empty value or time, and initMap
 * fills the slots 00:00 through 11:59. A device needs initMap before updates, because
 * updateWDTTempRecMap does nothing for an unknown address. getAllTempRecord and isOver12Hours
 * treat a slot as stale when it has no timestamp or the timestamp is 12 hours old or more. All
 * state is static and shared by every caller.
 */
package com.fenretro.temperaturepastelib.util;

import com.fenretro.temperaturepastelib.db.WdtHistoryRec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BroadcastDataManager {
    // for wdt periodly get temperature RX data save
    private static Map<String, Map<String, WdtTempRec>> wdtTempRecMap = new HashMap<>();

    public static List<String> wanttosaveWdttempdevicenameList = new ArrayList<>();

    public static boolean issavewdtdatatomemflag = false;
    //动态添加map中的元素
    public static void addWDTTempRecMap(String deviceaddress, String strIndex, WdtTempRec wdtTempRec) {
        // Starts a fresh inner map holding only this slot and replaces any map already stored for
        // the address, so calling it for a known device discards the device's other slots.
        Map<String, WdtTempRec> tempRecordMap = new TreeMap<>();
        tempRecordMap.put(strIndex,wdtTempRec);
        wdtTempRecMap.put(deviceaddress,tempRecordMap);
    }

    //动态添加map中的元素
    public static void updateWDTTempRecMap(String deviceaddress, String strIndex, WdtTempRec wdtTempRec) {
        //遍历外层的map
        Iterator outIter = wdtTempRecMap.keySet().iterator();
        // Walks the keys to find the address; when the address is absent the loop ends without
        // storing anything.
        while (outIter.hasNext())
        {
            Object o = outIter.next();
            String outKey = o.toString();
            if(!outKey.equals(deviceaddress))
                continue;

            //通过外层map的key取出内部的map
            Map<String, WdtTempRec> inMap = wdtTempRecMap.get(o);
            WdtTempRec tempRecordListValue = inMap.get(strIndex);
            // When the slot already has a record, the old value is compared with the new one
            // before being replaced; a missing slot is simply added below.
            if(tempRecordListValue != null)
            {
                String predTemp = tempRecordListValue.getWdtTempRec();
                String logcontent = "";
                if(BroadcastManager.iCurrentTempFlag == 1) {
                    logcontent = "[read  current temp  ] ";
                }
                else if(BroadcastManager.iCurrentTempFlag == 2){
                    logcontent = "[read  history temp  ] ";
                }
                logcontent = logcontent + strIndex;
                logcontent = logcontent + " ";
                logcontent = logcontent + predTemp;

                if(BroadcastManager.iCurrentTempFlag == 1) {
                    logcontent = "[write current temp  ] ";
                }
                else if(BroadcastManager.iCurrentTempFlag == 2){
                    logcontent = "[write history temp  ] ";
                }
                logcontent = logcontent + strIndex;
                logcontent = logcontent + " ";
                logcontent = logcontent + wdtTempRec.getWdtTempRec();
                logcontent = logcontent + "\n";

                float  diff_00;
                float difftemp;

                // "FF" is the empty-slot marker, so no difference is taken against it. Whenever a
                // previous record exists, the new value must parse as a float, or Float.parseFloat
                // throws before the put.
                if(!predTemp.equals("FF"))
                {
                    difftemp = Float.parseFloat(wdtTempRec.getWdtTempRec()) - Float.parseFloat(predTemp);
                }
                else
                {
                    difftemp = Float.parseFloat(wdtTempRec.getWdtTempRec());
                }

                diff_00 = (float) Math.abs(difftemp);

                // Example: old 36.5 and new 36.8 differ by about 0.3, which reaches the 0.2
                // threshold and resets the shared read flag in BroadcastManager to 0.
                if ((diff_00 >= 0.2) && (!predTemp.equals("FF")) )
                {
                    if(BroadcastManager.iCurrentTempFlag == 1) {
                        logcontent = "[Diff current]";
                    }
                    else if(BroadcastManager.iCurrentTempFlag == 2){
                        logcontent = "[Diff history]";
                    }
                    BroadcastManager.iCurrentTempFlag = 0;
                    logcontent = logcontent + strIndex;
                    logcontent = logcontent + " ";
                    logcontent = logcontent + Float.toString(diff_00);
                    logcontent = logcontent + "\n";
                }
            }

            // Stores the record object itself, so later changes to it through other references
            // show up in this slot.
            inMap.put(strIndex,wdtTempRec);
            break;
        }
    }

    public static boolean isExistDevice(String deviceaddress) {
        return wdtTempRecMap.containsKey(deviceaddress);
    }

    public static List<WdtHistoryRec> getAllTempRecord(String deviceaddress ,String timepoint) {
        //遍历外层的map
        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<>();

        // An unknown address yields an empty list.
        Iterator outIter = wdtTempRecMap.keySet().iterator();
        while (outIter.hasNext())
        {
            Object o = outIter.next();
            String outKey = o.toString();
            if(!outKey.equals(deviceaddress))
                continue;

            //通过外层map的key取出内部的map
            Map<String, WdtTempRec> inMap = wdtTempRecMap.get(o);
            //遍历内部的map
            Iterator inIter = inMap.keySet().iterator();
            // Slots are visited in TreeMap key order, so the list runs from the earliest HH:MM
            // index upwards.
            while (inIter.hasNext()) {
                Object in = inIter.next();
                String index = in.toString();
                WdtTempRec tempRecordListValue = inMap.get(in);
                String temprec;

                long day_interval = 0;
                long hour_interval = 0;
                String timestampflag = tempRecordListValue.getWdtTimeStampFlag();

                // If either time fails to parse, the intervals stay 0 and the stored value is
                // returned. A timepoint earlier than the record gives negative intervals, which
                // also pass the checks below.
                if(!timestampflag.equals("FF"))
                {
                    try
                    {
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date begin = dfs.parse(timestampflag);
                        Date end = dfs.parse(timepoint);
                        long between = (end.getTime() - begin.getTime())/1000;//除以1000是为了转换成秒
                        day_interval = between / (24 * 3600);
                        hour_interval = between % (24 * 3600) / 3600;
                    }
                    catch (Exception e)
                    {
                        System.err.println("格式不正确");
                    }

                    // Example: 13 hours apart gives 46800 seconds, day 0 and hour 13, so the slot
                    // reports 45.5 instead of its stored value. At 11 hours apart the stored value
                    // is kept.
                    if(day_interval < 1)
                    {
                        if(hour_interval < 12)
                        {
                            temprec = tempRecordListValue.getWdtTempRec();
                        }
                        else
                        {
                            temprec = "45.5";
                        }
                    }
                    else
                    {
                        temprec = "45.5";
                    }
                }
                else
                {
                    temprec = "45.5";
                }

                // Each record carries the address, the HH:MM index and the chosen value.
                WdtHistoryRec wdtHistoryRec = new WdtHistoryRec();
                wdtHistoryRec.setmDeviceName(deviceaddress);
                wdtHistoryRec.setIndex(index);
                wdtHistoryRec.setTemprec(temprec);

                allHistoryRecsList.add(wdtHistoryRec);
            }
        }

        return allHistoryRecsList;
    }

    /**
     * Applies the same interval rules as getAllTempRecord. Returns true when the slot has no
     * timestamp or its timestamp is 12 hours or more before currenttimestamp. Returns false when
     * the address or index is not found, or when either time fails to parse.
     */
    public static boolean isOver12Hours(String deviceaddress, String strIndex ,String currenttimestamp) {
        boolean bNeedUpdate = false;
        //遍历外层的map
        Iterator outIter = wdtTempRecMap.keySet().iterator();
        while (outIter.hasNext())
        {
            Object o = outIter.next();
            String outKey = o.toString();
            if(!outKey.equals(deviceaddress))
                continue;

            //通过外层map的key取出内部的map
            Map<String, WdtTempRec> inMap = wdtTempRecMap.get(o);
            //遍历内部的map
            Iterator inIter = inMap.keySet().iterator();
            while (inIter.hasNext()) {
                Object in = inIter.next();
                String index = in.toString();
                if(index.equals(strIndex) ) {
                    WdtTempRec tempRecordListValue = inMap.get(in);

                    long day_interval = 0;
                    long hour_interval = 0;
                    String timestampflag = tempRecordListValue.getWdtTimeStampFlag();

                    if (!timestampflag.equals("FF")) {
                        try {
                            SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
                            Date begin = dfs.parse(timestampflag);
                            Date end = dfs.parse(currenttimestamp);
                            long between = (end.getTime() - begin.getTime()) / 1000;//除以1000是为了转换成秒
                            day_interval = between / (24 * 3600);
                            hour_interval = between % (24 * 3600) / 3600;
                        } catch (Exception e) {
                            System.err.println("格式不正确");
                        }

                        if (day_interval < 1) {
                            if (hour_interval < 12) {
                                bNeedUpdate = false;
                            }
                            else
                            {
                                bNeedUpdate = true;
                            }
                        }
                        else
                        {
                            bNeedUpdate = true;
                        }
                    }
                    else
                    {
                        bNeedUpdate = true;
                    }

                    // Stops after the matching slot; the outer break below likewise ends the
                    // search after the matching address.
                    break;
                }
            }

            break;
        }
        return bNeedUpdate;
    }

    /**
     * Counts devices, not slots.
     */
    public static int getWdtTempRecMapSize() {
        return wdtTempRecMap.size();
    }

    public static void initMap(String devicename) {
        // One record object, with both fields set to the "FF" marker, is shared by every slot
        // created here.
        WdtTempRec wdtTempRec = new WdtTempRec();
        wdtTempRec.setWdtTempRec("FF");
        wdtTempRec.setWdtTimeStampFlag("FF");

        for (int i = 0; i < 12; i++)
        {
            for (int j = 0; j < 60; j++)
            {

                // Builds i*100+j, pads it to four digits and splits it with a colon: i = 3 and j =
                // 7 give 307, then 0307, then 03:07.
                int iIndex = i * 100 + j;

                String tmpIndex = String.format("%04d", iIndex);

                String strIndex = tmpIndex.substring(0,2)+":"+tmpIndex.substring(2,4);

                // The first slot of a new device goes through addWDTTempRecMap, which creates the
                // device's map; each later slot finds the device and goes through
                // updateWDTTempRecMap.
                if(!BroadcastDataManager.isExistDevice(devicename))
                    BroadcastDataManager.addWDTTempRecMap(devicename,strIndex,wdtTempRec);
                else
                    BroadcastDataManager.updateWDTTempRecMap(devicename,strIndex,wdtTempRec);


            }
        }
    }
}
