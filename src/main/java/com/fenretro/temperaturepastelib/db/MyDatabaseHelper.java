package com.fenretro.temperaturepastelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wdt.db 的建表与升级：表 Wdt 每行是一个设备(mac)一个分钟槽(wdtindex)的温度记录
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String CREATE_WDT = "create table if not exists Wdt ("
            + "id integer primary key autoincrement, "
            + "mac text, "
            + "wdtindex text, "
            + "temprec text, "
            + "wdttimeflag text)";

    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_WDT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists Wdt");
        onCreate(db);
    }
}
