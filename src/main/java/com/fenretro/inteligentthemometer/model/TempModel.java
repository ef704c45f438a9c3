/*
 * Stores temperature readings as one JSON-array text file per device per day, each element an
 * object with a minute stamp "time" and a "temp". Writers read the day's file, merge or filter
 * entries and write the whole array back, while readers parse a file into TempRecord lists. The
 * day's file name comes from the shared formatter, so every method that takes the same device and
 * date hits the same file. Warning thresholds are kept in preferences and not in these files.
 */
package com.fenretro.inteligentthemometer.model;

import android.os.Environment;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.ChartRecord;
import com.fenretro.inteligentthemometer.bean.TempRecord;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.FileUtils;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 每个设备一天一个文件
 */

public class TempModel {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static TempModel instance;


    /**
     * Computed once when the class loads; each device name gets a subfolder, and each day gets a
     * file named yyyy-MM-dd.txt inside it.
     */
    public static final String DATA_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "thermometer" + File.separator + "data" + File.separator;

    /**
     * Day-level format behind every file name, so all readings from one calendar day land in the
     * same file.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public static String getWd12Name() {
        return DeviceInfo.isLogin ? DeviceInfo.uid + "WD12" : "";
    }

    private TempModel() {

    }

    public static TempModel getInstance() {
        if (instance == null) {
            instance = new TempModel();
        }
        return instance;
    }



    /**
     * Reads the file for the day of date, keeps every existing entry and appends the reading only if no entry has
     * the same minute. The whole array is then written back.
     */
    public void  saveCurrentTemp( float temp, Date date ,String devicename){
        // Empty content is treated below as an empty array, so the first reading of a day starts a
        // new file.
        String tempJsonStr = FileUtils.readString(DATA_DIR + devicename + File.separator + sdf.format(date) + ".txt");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");//设置日期格式
        String currenttime = df.format(date);//设置到分钟
        // The stamp keeps only up to the minute, e.g. readings at 09:05:10 and 09:05:47 on one day
        // give the same 12-digit long ending in 0905 and count as one entry.
        long currentMin = Long.parseLong(currenttime);

        TempRecord record = new TempRecord(currentMin,temp);

        JSONArray convertjsonArray = new JSONArray();

        JSONArray array;

        if(TextUtils.isEmpty(tempJsonStr)){
            array = new JSONArray();
        }else{
            try {
                array = new JSONArray(tempJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                array = new JSONArray();
            }
        }
        // Cleared when a stored entry already has this minute; the stored entry is kept and the
        // new temperature is discarded.
        boolean bAddFlag = true;
        if(array.length() > 0){
            for(int i = 0;i<array.length(); i++){
                try {
                    JSONObject jo = array.getJSONObject(i);
                    long index = jo.optLong("time");
                    if(index == record.getTime()){
                        JSONObject object = new JSONObject();
                        try {
                            object.put("time",record.getTime());
                            object.put("temp",record.getTemp());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 同一分钟已有记录时保留原记录
                        convertjsonArray.put(jo);
                        bAddFlag = false;
                    }else{
                        convertjsonArray.put(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if(bAddFlag){
            JSONObject object = new JSONObject();
            try {
                object.put("time",record.getTime());
                object.put("temp",record.getTemp());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            convertjsonArray.put(object);
        }

        // The file name uses the day of date from sdf, the same file that was read above.
        FileUtils.saveString(DATA_DIR + devicename + File.separator + sdf.format(date) + ".txt",
                convertjsonArray.toString());

    }



    /**
     * 保存温度数据，超出范围的温度记为-1
     * @param list
     * @param date
     * @param devicename
     */
    public void saveTemp(List<TempRecord> list, Date date,String devicename){

        // Replaces the day's file with exactly the given list in list order; nothing already in
        // the file survives unless it is in the list.
        JSONArray array = new JSONArray();

        for (TempRecord mRecord : list) {
            JSONObject object = new JSONObject();
            try {
                object.put("time",mRecord.getTime());
                // Values from 20 to 41 inclusive are written as given; 19.9 or 41.5 are written as
                // -1.0, and so is NaN, because both comparisons fail for it.
                if (mRecord.getTemp() <= 41 && mRecord.getTemp() >= 20) {
                    object.put("temp",mRecord.getTemp());
                } else {
                    object.put("temp",-1.0);
                }
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileUtils.saveString(DATA_DIR + devicename + File.separator + sdf.format(date) + ".txt",
                array.toString());



    }

    /**
     * 得到已经保存好的历史数据（返回的是原始未更改的数据）
     * @param devicename
     * @param date
     */

    public List<TempRecord> gethaveSavedHistoryTempsRec(String devicename, Date date)
    {
        // Never returns null: the list is empty when the file has no content, and after a JSON
        // error it holds the records parsed before the bad element.
        List<TempRecord> haveSavedHistoryRecList = new ArrayList<TempRecord>();
        String tempJsonStr = FileUtils.readString(DATA_DIR + devicename + File.separator + sdf.format(date) + ".txt");
        if (!TextUtils.isEmpty(tempJsonStr)) {
            try {
                JSONArray array = new JSONArray(tempJsonStr);
                int size = array.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // optLong gives 0 and optDouble gives NaN for a missing key, so a
                        // malformed entry comes back with time 0 or temp NaN and is not skipped.
                        long time = obj.optLong("time");
                        float temp = (float) obj.optDouble("temp");
                        TempRecord record = new TempRecord(time,temp);
                        haveSavedHistoryRecList.add(record);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return haveSavedHistoryRecList;
    }
    /**
     * 将新接收的历史温度数据与已保存的数据合并后保存
     * @param justRecvedHistoryReclist
     * @param date
     * @param devicename
     */
    public void saveHaveJustRecvHistoryTempList ( List<TempRecord> justRecvedHistoryReclist, Date date, String devicename)
    {
        // Nothing is written for a null or empty list, so the day's file stays as it was.
        if(null == justRecvedHistoryReclist || justRecvedHistoryReclist.size() == 0) return;
        // The merge below walks both lists once comparing getTime, so both must be in TempRecord's
        // natural order first.
        Collections.sort(justRecvedHistoryReclist);
        long out_time;
        long in_time;
        // Index of the first saved record not yet copied into the result; it only grows, so each
        // saved record is copied at most once.
        int iCounterIn = 0;

        List<TempRecord> haveSavedHistoryRecList = gethaveSavedHistoryTempsRec(devicename, date);
        List<TempRecord> newHistoryRecList = new ArrayList<TempRecord>();

        if( null != haveSavedHistoryRecList && haveSavedHistoryRecList.size()> 0) {
            Collections.sort(haveSavedHistoryRecList);
            for ( int i = 0 ;i <justRecvedHistoryReclist.size();i++)
            {
                TempRecord out_tempRecord = new TempRecord();
                out_tempRecord=(TempRecord)justRecvedHistoryReclist.get(i);
                boolean bNeedAdd = true;
                int j = 0;
                // Saved records before iCounterIn are skipped; a saved time below the new one is
                // copied, an equal time keeps the saved record and drops the new one, and a later
                // saved time is left for the next new record. E.g. saved [1,3,5] and new [2,3,6]
                // give [1,2,3,5,6], with the saved 3 kept.
                for (j= 0; j <haveSavedHistoryRecList.size(); j++)
                {
                    //外(新)出，内(旧)进
                  if(j >= iCounterIn)
                  {
                      TempRecord in_tempRecord  = new TempRecord();
                      in_tempRecord = (TempRecord)haveSavedHistoryRecList.get(j);
                      out_time = out_tempRecord.getTime();
                      in_time = in_tempRecord.getTime();

                      if(out_time > in_time)
                      {
                          newHistoryRecList.add(in_tempRecord);
                          iCounterIn = iCounterIn+1;
                      }
                      else if(out_time == in_time)
                      {
                          newHistoryRecList.add(in_tempRecord);
                          bNeedAdd = false;
                          iCounterIn = iCounterIn+1;
                          break;//跳出内部循环，取新数据
                      }
                  }
                }
                // Reached with j at the size only when the inner loop found no equal time; after a
                // break j is smaller, so the new record is not added twice.
                if( j == haveSavedHistoryRecList.size())
                {
                    if(bNeedAdd)
                    {
                        newHistoryRecList.add(out_tempRecord);
                    }

                }
            }
            // Saved records later than every new record were never copied by the loop and are
            // appended here in order.
            if(iCounterIn < haveSavedHistoryRecList.size())
            {
                for (int k = iCounterIn; k <haveSavedHistoryRecList.size(); k++)
                {
                    TempRecord left_tempRecord  = new TempRecord();
                    left_tempRecord = (TempRecord)haveSavedHistoryRecList.get(k);
                    newHistoryRecList.add(left_tempRecord);
                }
            }
        }
        else
        {
            //haveSavedHistoryRecList为空
            newHistoryRecList.addAll(justRecvedHistoryReclist);
        }
        Collections.sort(newHistoryRecList);
        // Every record goes into the file for date, whatever day its own stamp shows, and saveTemp
        // rewrites the whole file, so out-of-range values already saved also turn into -1.
        saveTemp(newHistoryRecList,date,devicename);

    }

    /**
     * 获取今天的数据
     * @param devicename
     * @return
     */
    public List<TempRecord> getTodayTemps(String devicename) {
        // Uses the device clock to choose the file, so the result switches to a new file at local
        // midnight.
        return getSpecifyDayTemps(devicename,new Date(System.currentTimeMillis()));
    }

    /**
     * 获取特定某一天的数据
     * @param devicename
     * @param date
     * @return
     */
    public List<TempRecord> getSpecifyDayTemps(String devicename,Date date){
        // Parses exactly as gethaveSavedHistoryTempsRec does: file order, missing keys become 0 or
        // NaN, and records read before a JSON error are kept.
        List<TempRecord> list = new ArrayList<>();
        String tempJsonStr = FileUtils.readString(DATA_DIR + devicename + File.separator + sdf.format(date) + ".txt");
        if (!TextUtils.isEmpty(tempJsonStr)) {
            try {
                JSONArray array = new JSONArray(tempJsonStr);
                int size = array.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        long time = obj.optLong("time");
                        float temp = (float) obj.optDouble("temp");
                        TempRecord record = new TempRecord(time,temp);
                        list.add(record);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return list;
    }


    public List<ChartRecord> getChartRecordList(String devicename, Date mCurrDate) {
        List<ChartRecord> chartRecords = new ArrayList<>();
        List<TempRecord> list = getSpecifyDayTemps(devicename, mCurrDate);
        for (int i = 0; i < 24; i ++) {
            for (int j = 0; j < 60; j ++) {

            }
        }
        return null;
    }

    /**
     * Builds the same path the readers and writers use without creating anything on disk, so the
     * returned File may not exist.
     */
    public File getDayFile(String devicename,Date date){

        return new File(DATA_DIR + devicename + File.separator + sdf.format(date) + ".txt");
    }

    public void saveHighWarn(float highWarn) {
        PreferencesUtils.putFloat("hightwarn",highWarn);
    }

    /**
     * Before any saveHighWarn call this returns 37.2; the value is kept under the preference key
     * "hightwarn".
     */
    public float getHighWarn(){
        return PreferencesUtils.getFloat("hightwarn",37.2f);
    }

    public void saveLowWarn(float lowWarn) {
        PreferencesUtils.putFloat("lowwarn",lowWarn);
    }

    /**
     * Before any saveLowWarn call this returns 36.0, read from the preference key "lowwarn".
     */
    public float getLowWarn() {
       return PreferencesUtils.getFloat("lowwarn",36f);
    }
}
