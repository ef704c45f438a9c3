/*
 * Creates and versions the local SQLite database, with three tables holding user credentials, baby
 * profiles and medication times. SQLiteOpenHelper calls onCreate when the database file does not
 * yet exist, and onUpgrade when a constructor passes a version higher than the stored one. The
 * CREATE statements are built from the key constants, so renaming a key changes both the schema
 * and every query that uses that column name.
 */
package com.fenretro.inteligentthemometer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Set only by the four-argument constructor and the two shorter constructors that chain to it;
     * the one-argument constructor leaves it null.
     */
    private Context mContext;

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

    private static final String DATABASE_NAME = "mlink_db.db";

    private static final String DATABASE_TABLE_USRINFO = "tb_userinfo";
    private static final String DATABASE_TABLE_BABYINFO = "tb_babyinfo";
    private static final String DATABASE_TABLE_MEDTIMEINFO = "tb_medtimeinfo";

    private static final int DATABASE_VERSION = 1;

    /**
     * Every column except the autoincrement _id is text not null, so an insert lacking any value
     * fails.
     */
    private static final String CREATE_USERINFO_TABLE =
            "create table " + DATABASE_TABLE_USRINFO + " (" + KEY_ROWID_U + " integer primary key autoincrement, "
                    + KEY_NAME_U + " text not null, "
                    + KEY_PASSWORD_U + " text not null);";

    private static final String CREATE_BABYINFO_TABLE =
            "create table " + DATABASE_TABLE_BABYINFO + " (" + KEY_ROWID_B + " integer primary key autoincrement, "
                    + KEY_NAME_B + " text not null, "
                    + KEY_RELATION_B + " text not null, "
                    + KEY_PHOTO_B + " text not null, "
                    + KEY_BIRTH_B + " text not null" + ");";

    private static final String CREATE_MEDTIMEINFO_TABLE =
            "create table " + DATABASE_TABLE_MEDTIMEINFO + " (" + KEY_ROWID_M + " integer primary key autoincrement, "
                    + KEY_TIME_M + " text not null, "
                    + KEY_STATUS_M + " text not null" +  ");";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DbHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public DbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Chains through the three-argument form to the four-argument one, using version 1 and a null
     * cursor factory.
     */
    public DbHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if one of the three statements fails,
     * none of the tables is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(CREATE_USERINFO_TABLE);
        db.execSQL(CREATE_BABYINFO_TABLE);
        db.execSQL(CREATE_MEDTIMEINFO_TABLE);
    }

    /**
     * Discards every row in all three tables instead of migrating them, then rebuilds the empty
     * schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        db.execSQL("drop table if exists " + DATABASE_TABLE_USRINFO);
        db.execSQL("drop table if exists " + DATABASE_TABLE_BABYINFO);
        db.execSQL("drop table if exists " + DATABASE_TABLE_MEDTIMEINFO);
        onCreate(db);
    }

}
