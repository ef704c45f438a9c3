/*
 * Gives the app one shared, writable connection to the database that DbHelper defines, and wraps
 * reads and writes for users, baby profiles and medication times. getInstance builds the single
 * instance on its first call. Insert methods copy a model's getters into ContentValues, and find
 * methods walk a cursor and rebuild models through setters. Delete and update methods match rows
 * by name or medication time through bound ? parameters. Each query method closes its cursor
 * before returning.
 */
package com.fenretro.inteligentthemometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenretro.inteligentthemometer.model.BabyInfo;
import com.fenretro.inteligentthemometer.model.MedTimeInfo;
import com.fenretro.inteligentthemometer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private SQLiteDatabase db;
    private static DbManager databaseManager;

    /**
     * These column names duplicate DbHelper's, and DbHelper builds the schema from its own copies,
     * so both sets must stay identical or queries here will name missing columns.
     */
    public static final String KEY_ROWID_U ="_id";
    public static final String KEY_NAME_U = "username";
    public static final String KEY_PASSWORD_U = "password";

    public static final String KEY_ROWID_B ="_id";
    public static final String KEY_NAME_B = "babyname";
    public static final String KEY_RELATION_B = "taismy";
    public static final String KEY_PHOTO_B = "babyphoto";
    public static final String KEY_BIRTH_B = "birthday";

    public static final String KEY_ROWID_M ="_id";
    public static final String KEY_TIME_M = "medtime";
    public static final String KEY_STATUS_M = "status";

    /**
     * Passed to DbHelper's four-argument constructor, so these values, not DbHelper's own copies,
     * choose the file that is opened and the schema version.
     */
    private static final String DATABASE_NAME = "mlink_db.db";

    private static final String DATABASE_TABLE_USRINFO = "tb_userinfo";
    private static final String DATABASE_TABLE_BABYINFO = "tb_babyinfo";
    private static final String DATABASE_TABLE_MEDTIMEINFO = "tb_medtimeinfo";

    private static final int DATABASE_VERSION = 1;

    /**
     * getWritableDatabase creates the file and tables through DbHelper.onCreate on first run; the
     * handle is kept for the singleton's life and is not closed in this class.
     */
    private DbManager(Context context){
        DbHelper databaseHelper = new DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        db = databaseHelper.getWritableDatabase();
    }

    /**
     * The context of the first call opens the database; later calls return that instance and
     * ignore their argument.
     */
    public static DbManager getInstance(Context context){
        if(databaseManager == null){
            databaseManager = new DbManager(context);
        }
        return databaseManager;
    }

    /**
     * A null where clause deletes every row. SQLite's AUTOINCREMENT keeps its counter, so after
     * rows 1 to 7 are deleted the next insert gets _id 8.
     */
    public void deleteAllUserInfo() {
        db.delete(DATABASE_TABLE_USRINFO, null, null);
    }

    public void deleteAllBabyInfo() {
        db.delete(DATABASE_TABLE_BABYINFO, null, null);
    }

    public void deleteAllMedTimeInfo() {
        db.delete(DATABASE_TABLE_MEDTIMEINFO, null, null);
    }

    /**
     * Counts by fetching every row and reading the cursor size; an empty table gives 0.
     */
    public int getUserInfoCounts() {
        String ss = "SELECT * FROM "+DATABASE_TABLE_USRINFO;
        Cursor cursor = db.rawQuery(ss,null);
        int counts = cursor.getCount();
        if(cursor != null){
            cursor.close();
        }
        return counts;
    }

    public int getBabyInfoCounts() {
        String ss = "SELECT * FROM "+DATABASE_TABLE_BABYINFO;
        Cursor cursor = db.rawQuery(ss,null);
        int counts = cursor.getCount();
        if(cursor != null){
            cursor.close();
        }
        return counts;
    }

    /**
     * Returns the new _id, or -1 if SQLite rejects the row, such as when a getter returns null for
     * a not-null column. Username has no unique constraint, so the same name can be stored twice.
     */
    public long insertUserInfo(UserInfo userInfo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME_U, userInfo.getmUserName());
        initialValues.put(KEY_PASSWORD_U, userInfo.getmPassWord());

        long lnum = db.insert(DATABASE_TABLE_USRINFO, null, initialValues);

        return lnum;
    }

    /**
     * The baby's name comes from getmUserName and goes into the babyname column; returns the new
     * _id or -1 on failure.
     */
    public long insertBabyInfo(BabyInfo babyInfo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME_B, babyInfo.getmUserName());
        initialValues.put(KEY_RELATION_B, babyInfo.getmRelation());
        initialValues.put(KEY_BIRTH_B, babyInfo.getmBirthday());
        initialValues.put(KEY_PHOTO_B, babyInfo.getmBabyPhoto());

        long lnum = db.insert(DATABASE_TABLE_BABYINFO, null, initialValues);

        return lnum;
    }

    /**
     * Medication times may repeat because the column has no unique constraint; a lookup by time
     * then returns only the last match.
     */
    public long insertMedTimeInfo(MedTimeInfo medTimeInfo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TIME_M, medTimeInfo.getmMedTime());
        initialValues.put(KEY_STATUS_M, medTimeInfo.getmStatus());

        long lnum = db.insert(DATABASE_TABLE_MEDTIMEINFO, null, initialValues);

        return lnum;
    }

    /**
     * Columns are read by name via getColumnIndex, so the table's column order doesn't matter; a
     * table with no rows yields an empty list, not null.
     */
    public List<BabyInfo> findAllBabyInfo() {

        String babyName, taismy, birthday, babyPhoto;
        List<BabyInfo> allBabyInfo = new ArrayList<BabyInfo>();

        Cursor cursor = db.query(DATABASE_TABLE_BABYINFO, null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do {
                babyName = cursor.getString(cursor.getColumnIndex(KEY_NAME_B));
                taismy = cursor.getString(cursor.getColumnIndex(KEY_RELATION_B));
                birthday = cursor.getString(cursor.getColumnIndex(KEY_BIRTH_B));
                babyPhoto = cursor.getString(cursor.getColumnIndex(KEY_PHOTO_B));
                BabyInfo babyInfo = new BabyInfo();
                babyInfo.setmUserName(babyName);
                babyInfo.setmRelation(taismy);
                babyInfo.setmBirthday(birthday);
                babyInfo.setmBabyPhoto(babyPhoto);
                allBabyInfo.add(babyInfo);
            }while(cursor.moveToNext());
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return allBabyInfo;
    }

    /**
     * Each matching row overwrites babyInfo, so when two rows share a name the later one in cursor
     * order is returned, and no match returns null. The name is copied from the argument, not read
     * from the row.
     */
    public BabyInfo findBabyInfoByName(String babyname){

        String babyName, taismy, birthday, babyPhoto;
        BabyInfo babyInfo = null;

        Cursor cursor = db.query(DATABASE_TABLE_BABYINFO, null, KEY_NAME_B + " = ? ", new String[]{babyname}, null, null, null);
        if(cursor.moveToFirst()){
            do {
                babyName = babyname;
                taismy = cursor.getString(cursor.getColumnIndex(KEY_RELATION_B));
                birthday = cursor.getString(cursor.getColumnIndex(KEY_BIRTH_B));
                babyPhoto = cursor.getString(cursor.getColumnIndex(KEY_PHOTO_B));
                babyInfo = new BabyInfo();
                babyInfo.setmUserName(babyName);
                babyInfo.setmRelation(taismy);
                babyInfo.setmBirthday(birthday);
                babyInfo.setmBabyPhoto(babyPhoto);
            }while(cursor.moveToNext());
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return babyInfo;
    }

    /**
     * Returns null when no row has this time; with several matches the loop keeps the last one
     * read.
     */
    public MedTimeInfo findMedTimeInfoByMedTime(String medTime) {

        String medTimez, status;
        MedTimeInfo medTimeInfo = null;

        Cursor cursor = db.query(DATABASE_TABLE_MEDTIMEINFO, null, KEY_TIME_M + " = ? ", new String[]{medTime}, null, null, null);
        if(cursor.moveToFirst()){
            do {
                status = cursor.getString(cursor.getColumnIndex(KEY_STATUS_M));
                medTimez = cursor.getString(cursor.getColumnIndex(KEY_TIME_M));
                medTimeInfo = new MedTimeInfo();
                medTimeInfo.setmStatus(status);
                medTimeInfo.setmMedTime(medTimez);
            }while(cursor.moveToNext());
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return medTimeInfo;
    }

    /**
     * An empty table returns an empty list, and rows come back in whatever order the unsorted
     * query gives.
     */
    public List<MedTimeInfo> findAllMedTime() {

        String medTime, status;
        List<MedTimeInfo> allMedTimeInfo = new ArrayList<MedTimeInfo>();

        Cursor cursor = db.query(DATABASE_TABLE_MEDTIMEINFO, null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do {
                medTime = cursor.getString(cursor.getColumnIndex(KEY_TIME_M));
                status = cursor.getString(cursor.getColumnIndex(KEY_STATUS_M));
                MedTimeInfo medTimeInfo = new MedTimeInfo();
                medTimeInfo.setmMedTime(medTime);
                medTimeInfo.setmStatus(status);
                allMedTimeInfo.add(medTimeInfo);
            }while(cursor.moveToNext());
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return allMedTimeInfo;
    }

    /**
     * Returns the number of rows removed: every row with that name goes, giving 2 when two
     * profiles share it and 0 when none match.
     */
    public int deleteBabyInfoByName(String babyname) {
        return db.delete(DATABASE_TABLE_BABYINFO, KEY_NAME_B + " = ? ", new String[]{babyname});
    }

    public int deleteMedTimeInfoByMedTime(String medtime) {
        return db.delete(DATABASE_TABLE_MEDTIMEINFO, KEY_TIME_M + " = ? ", new String[]{medtime});
    }


    /**
     * Only the password column changes, on every row whose username matches; the updated-row count
     * is dropped, so a missing user goes unreported.
     */
    public void updateUserInfoOfPassword(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put(KEY_PASSWORD_U, userInfo.getmPassWord());
        db.update(DATABASE_TABLE_USRINFO, values, KEY_NAME_U + " = ? ", new String[]{userInfo.getmUserName()});
    }

    /**
     * Changes only the status, using the time as the key; returns the number of rows updated, or 0
     * if no row has that time.
     */
    public int updateMedTimeInfoByMedTime(MedTimeInfo medTimeInfo) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS_M, medTimeInfo.getmStatus());
        return db.update(DATABASE_TABLE_MEDTIMEINFO, values, KEY_TIME_M + " = ? ", new String[]{medTimeInfo.getmMedTime()});
    }


    /**
     * True when at least one row matches both username and password. The = operator with SQLite's
     * default BINARY collation compares case-sensitively, so 'Ann' does not match 'ann'.
     */
    public boolean findUserInfoByUsernamePassword(UserInfo userInfo){

        Cursor cursor = db.query(DATABASE_TABLE_USRINFO, null, KEY_NAME_U + " = ? and " + KEY_PASSWORD_U + " = ? ", new String[]{userInfo.getmUserName(), userInfo.getmPassWord()}, null, null, null);
        boolean bResult = false;

        if(cursor.getCount()>0){
            bResult = true;
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return bResult;
    }

}
