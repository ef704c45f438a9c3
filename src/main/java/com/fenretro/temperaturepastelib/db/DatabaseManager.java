/*
 * Keeps one SQLite handle on the "Wdt" table and stores temperature history for each device, one
 * row per minute index. getInstance opens the database once through MyDatabaseHelper, and every
 * table method then works on that shared db field. initWdtHistoryRecs seeds placeholder rows for a
 * mac, updateWdtHisrotyRecs fills them in by mac and index, and the query methods read them back.
 * queryALLHistoryRecs returns them as stored. The two read methods that take a time point keep a
 * stored temperature only when the row's timestamp flag is less than 12 hours before that point.
 */
package com.fenretro.temperaturepastelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static final String DATABASE_NAME = "Wdt.db";
    private static final String TABLE_NAME = "Wdt";
    /**
     * Column names used by every query below; the read methods look columns up by these names
     * through getColumnIndex.
     */
    private static final String KEY_MAC = "mac";
    private static final String KEY_INDEX = "wdtindex";
    private static final String KEY_TEMP_REC = "temprec";
    private static final String KEY_TIME_STAMP_FLAG = "wdttimeflag";
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; closeDatabase closes db when the
     * count drops back to zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase db;

    private static DatabaseManager instance;
    private static DatabaseManager databaseManager;


    /**
     * Leaves db unset, so the table methods need the instance returned by getInstance.
     */
    public DatabaseManager() {
    }

    private DatabaseManager(Context context, int version) {
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(context, DATABASE_NAME, null, version);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Builds the single instance on the first call; later calls return that instance and ignore
     * their context and version.
     */
    public static synchronized DatabaseManager getInstance(Context context, int version) {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(context, version);
        }
        return databaseManager;
    }
    /**
     * Only raises the use count and returns the handle opened in the constructor; it does not
     * reopen db.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {

        }
        return db;
    }
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();
        }
    }
    // Delete all wdt temp records
    public void deleteAllWDTTempRecs() {
        openDatabase();
        db.delete(TABLE_NAME, null, null);

    }


    // Getting wdt temp count
    public int getWDTTempRecCounts() {
        // Counts the rows of every mac together by loading all rows and reading the cursor size.
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        int counts = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return counts;
    }



    public void initWdtHistoryRecs(String mac) {

        // One object is reused for all 12 × 60 = 720 rows; only its index changes on each pass.
        WdtHistoryRec wdtHistoryRec = new WdtHistoryRec();
        wdtHistoryRec.setmDeviceName(mac);
        wdtHistoryRec.setTemprec("FF");
        wdtHistoryRec.setmTimestampflag("FF");


        // One placeholder row per minute over 12 hours, indexed "HH:mm"
        for (int hour = 0; hour < 12; hour++) {
            for (int minute = 0; minute < 60; minute++) {
               // For example hour 3, minute 7 gives 307, padded to "0307" and split into "03:07";
               // the zero padding keeps text order equal to time order.
               int iIndex = hour*100 + minute;
                String tmpIndex = String.format("%04d",iIndex);
                String strIndex = tmpIndex.substring(0,2) + ":" + tmpIndex.substring(2,4);
                wdtHistoryRec.setIndex(strIndex);
                ContentValues values = new ContentValues();
                values.put(KEY_MAC, wdtHistoryRec.getmDeviceName());
                values.put(KEY_INDEX, wdtHistoryRec.getIndex());
                values.put(KEY_TEMP_REC, wdtHistoryRec.getTemprec());
                // The flag column is filled from getTemprec(), which is "FF" at this point, so new
                // rows count as unset in the read methods.
                values.put(KEY_TIME_STAMP_FLAG, wdtHistoryRec.getTemprec());
                db.insert(TABLE_NAME, null, values);

            }
        }



    }

    /**
     * Writes each record's temperature and flag into the existing row with the same mac and index;
     * a record with no matching row changes nothing, and no rows are inserted.
     */
    public void updateWdtHisrotyRecs(List<WdtHistoryRec> WdtHistoryRecList) {

        for (int i = 0; i < WdtHistoryRecList.size(); i++) {

            WdtHistoryRec wdtHistoryRec = new WdtHistoryRec();
            wdtHistoryRec = WdtHistoryRecList.get(i);

            ContentValues values = new ContentValues();
            values.put(KEY_TEMP_REC, wdtHistoryRec.getTemprec());
            values.put(KEY_TIME_STAMP_FLAG, wdtHistoryRec.getTimestampflag());
            db.update(TABLE_NAME, values,"mac = ? and wdtindex = ? ",
                    new String[]{wdtHistoryRec.getmDeviceName(), wdtHistoryRec.getIndex()});
        }

    }

    /**
     * True when at least one row exists for the mac, for example after initWdtHistoryRecs has run
     * for it.
     */
    public boolean findWdtTempRecByMac(String mac) {
        boolean bResult = false;
        Cursor cursor = db.query(TABLE_NAME, null, "mac = ?",
                new String[]{mac}, null, null, null);

        if (cursor.getCount() > 0) {
            bResult = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return bResult;
    }



    public List<WdtHistoryRec>  queryALLHistoryRecs(String mac) {
        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<WdtHistoryRec>();
        // Ordering by the "HH:mm" text sorts by time, so "09:59" comes before "10:00"; a mac with
        // no rows gives an empty list.
        Cursor cursor = db.query(TABLE_NAME, null, "mac = ? ",
                new String[]{mac}, null, null, KEY_INDEX+" ASC" );
        if (cursor.moveToFirst()) {
            do {
                String macName = cursor.getString(
                        cursor.getColumnIndex(KEY_MAC));
                String index = cursor.getString(
                        cursor.getColumnIndex(KEY_INDEX));
                String temprec = cursor.getString(
                        cursor.getColumnIndex(KEY_TEMP_REC));
                String timestampflag = cursor.getString(
                        cursor.getColumnIndex(KEY_TIME_STAMP_FLAG));


                WdtHistoryRec wdtHistoryRec = new WdtHistoryRec();

                wdtHistoryRec.setmDeviceName(macName);
                wdtHistoryRec.setIndex(index);
                wdtHistoryRec.setTemprec(temprec);
                wdtHistoryRec.setmTimestampflag(timestampflag);

                allHistoryRecsList.add(wdtHistoryRec);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return allHistoryRecsList;
    }

    // Getting wdt temp count
    public int getWdtHistoryRecCounts() {
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        int counts = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return counts;
    }

    // Delete all wdt temp records of mac
    public void deleteAllHistory(String mac) {
        db.delete(TABLE_NAME, "mac = ?", new String[]{mac});
    }

    // Delete all wdt temp records
    public void deleteAllHistory() {


        db.delete(TABLE_NAME, null, null);

    }
    // Records older than 12 hours, or never set, read as "45.5"
    public List<WdtHistoryRec>

    readALLHistoryRecs(String devicename, String timepoint) {
        List<WdtHistoryRec> allHistoryRecsList = new ArrayList<WdtHistoryRec>();
        // There is no ORDER BY here, so rows come back in the order SQLite chooses.
        Cursor cursor = db.query(TABLE_NAME, null, "mac = ? ",
                new String[]{devicename}, null, null, null);
        // Declared outside the loop: when parsing fails for a row, the intervals keep the previous
        // row's values, or 0 on the first row.
        long day_interval = 0;
        long hour_interval = 0;
        String temprec;

        if (cursor.moveToFirst()) {
            do {
                String macname = cursor.getString(
                        cursor.getColumnIndex(KEY_MAC));

                String strIndex = cursor.getString(
                        cursor.getColumnIndex(KEY_INDEX));

                String timestampflag = cursor.getString(
                        cursor.getColumnIndex(KEY_TIME_STAMP_FLAG));


                if (!timestampflag.equals("FF")) {
                    try {
                        String  str1=timestampflag; //开始时间
                        String   str2=timepoint;//结束时间

                        // Both the stored flag and timepoint must be yyyyMMddHHmmss text for the
                        // parse to succeed.
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date begin = dfs.parse(str1);
                        Date end = dfs.parse(str2);
                        // Seconds from flag to time point, split into whole days and leftover
                        // hours. For example 30000 s gives day 0 and hour 8, so the stored value
                        // is kept, while 50000 s gives hour 13 and "45.5". A flag later than the
                        // time point gives negative intervals, which pass both checks.
                        long between = (end.getTime() - begin.getTime()) / 1000;
                        day_interval = between / (24 * 3600);
                        hour_interval = between % (24 * 3600) / 3600;


                    } catch (Exception e) {
                        System.err.println("格式不正确");
                    }

                    // Together the two checks keep the stored value only when the gap is under
                    // 43200 seconds.
                    if (day_interval < 1) {

                        if (hour_interval < 12) {
                            temprec = cursor.getString(
                                    cursor.getColumnIndex(KEY_TEMP_REC));

                        } else {
                            temprec = "45.5";
                        }
                    } else {
                        temprec = "45.5";
                    }


                } else {
                    // Rows that still hold the "FF" flag from initWdtHistoryRecs read as "45.5" as
                    // well.
                    temprec = "45.5";
                }








                // Only the mac, index and temperature are copied, so returned records carry a null
                // timestamp flag.
                WdtHistoryRec wdtHistoryRec = new WdtHistoryRec();
                wdtHistoryRec.setmDeviceName(macname);
                wdtHistoryRec.setIndex(strIndex);
                wdtHistoryRec.setTemprec(temprec);
                allHistoryRecsList.add(wdtHistoryRec);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return allHistoryRecsList;
    }

    // Pages of 60 records, page numbers start at 1
    public List<WdtHistoryRec>
    getWdtHistoryRecList(String devicename, String timepoint, int page)
    {
        List<WdtHistoryRec> wdtHistoryRecList = new ArrayList<WdtHistoryRec>();
        // Page 1 uses offset 0 and page 3 uses "limit 120, 60". A mac seeded once has 720 rows, so
        // pages 1 to 12 hold data. Rows are ordered by id, not by index.
        String         sql = "select  * from Wdt where mac = ? ORDER BY id ASC limit  " + (page - 1) * 60 + ", " + 60;
        Cursor cursor = db.rawQuery(sql, new String[]{devicename});

        String strIndex;
        String timestampflag;
        long day_interval = 0;
        long hour_interval = 0;
        String temprec;
        String macname;

        if (cursor.moveToFirst()) {
            do {
                macname = cursor.getString(
                        cursor.getColumnIndex(KEY_MAC));

                          strIndex = cursor.getString(
                        cursor.getColumnIndex(KEY_INDEX));

                   timestampflag = cursor.getString(
                        cursor.getColumnIndex(KEY_TIME_STAMP_FLAG));


                // Applies the same 12-hour rule as readALLHistoryRecs; the intervals likewise
                // carry over from the previous row when parsing fails.
                if (!timestampflag.equals("FF")) {
                    try {
                        String  str1=timestampflag; //开始时间
                        String   str2=timepoint;//结束时间

                        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date begin = dfs.parse(str1);
                        Date end = dfs.parse(str2);
                        long between = (end.getTime() - begin.getTime()) / 1000;
                        day_interval = between / (24 * 3600);
                        hour_interval = between % (24 * 3600) / 3600;


                    } catch (Exception e) {
                        System.err.println("格式不正确");
                    }

                    if (day_interval < 1) {

                        if (hour_interval < 12) {
                            temprec = cursor.getString(
                                    cursor.getColumnIndex(KEY_TEMP_REC));

                        } else {
                            temprec = "45.5";
                        }
                    } else {
                        temprec = "45.5";
                    }


                } else {
                    temprec = "45.5";
                }








                // The flag is not copied, so returned records have a null timestamp flag.
                WdtHistoryRec wdtHistoryRec = new WdtHistoryRec();
                wdtHistoryRec.setmDeviceName(macname);
                wdtHistoryRec.setIndex(strIndex);
                wdtHistoryRec.setTemprec(temprec);
                wdtHistoryRecList.add(wdtHistoryRec);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return wdtHistoryRecList;
    }



}
