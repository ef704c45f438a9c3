/*
 * Opens the app's SQLite database file at version 1 and builds the program table from SQLCommand
 * when the file is first created; SQLController does all reads and writes through it.
 */
package com.fenretro.inteligentthemometer.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    //数据库名称
    public static final String DB_NAME = "msg_program.db";
    //数据库版本号
    private static final int DB_VER = 1;

    private SQLiteDatabase db;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME , null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, and the create statement also
        // guards with if not exists.
        this.db = db;
        db.execSQL(SQLCommand.CREATE_TABLE_PROGRAM);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
