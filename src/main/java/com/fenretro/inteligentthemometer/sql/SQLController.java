/*
 * Stores and loads program records in the program table. Each record's list of steps is written as
 * one Gson JSON string in the info column and read back into DIYProgramBean objects. One shared
 * instance wraps a DBOpenHelper. Every method opens the database, runs one statement and closes it
 * again, so no handle stays open between calls. Rows are keyed by their auto-numbered id: query
 * copies it into dbId, and update and delete match on it.
 */
package com.fenretro.inteligentthemometer.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenretro.inteligentthemometer.bean.DIYBean;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;

import java.util.ArrayList;
import java.util.List;

public class SQLController {
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    private static SQLController instance;

    /**
     * Double-checked creation: the first caller's Context builds the helper, and the contexts of
     * later callers are ignored.
     */
    public static SQLController getInstance(Context c) {
        if (instance == null) {
            synchronized (SQLController.class) {
                if (instance == null) {
                    instance = new SQLController(c);
                }
            }
        }
        return instance;
    }

    private SQLController(Context context) {
        helper = new DBOpenHelper(context);
    }

    public void insert(DIYBean bean) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category", bean.getCategory());
        values.put("name", bean.getName());
        List<DIYBean.Info> infos = bean.getInfos();
        values.put("info", new Gson().toJson(infos));
        db.insert(SQLCommand.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Same row layout as the DIYBean insert, with getBuwei supplying the category column.
     */
    public void insert(DIYProgramBean bean) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category", bean.getBuwei());
        values.put("name", bean.getName());
        List<DIYProgramBean.Info> infos = bean.getInfos();
        values.put("info", new Gson().toJson(infos));

        db.insert(SQLCommand.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Only name and info are rewritten, so category keeps its stored value. The row is chosen by
     * dbId, and a dbId with no matching row changes nothing.
     */
    public void update(DIYProgramBean bean) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        List<DIYProgramBean.Info> infos = bean.getInfos();
        values.put("info", new Gson().toJson(infos));
        db.update(SQLCommand.TABLE_NAME, values, "id=?", new String[]{bean.getDbId() + ""});
        db.close();
    }

    public void delete(DIYProgramBean bean) {
        db = helper.getWritableDatabase();
        db.delete(SQLCommand.TABLE_NAME, "id=?", new String[]{bean.getDbId() + ""});
        db.close();
    }


    /**
     * Reads every row and builds one bean per row, putting the category column into setId. An
     * empty table gives an empty list.
     */
    public List<DIYProgramBean> query() {
        List<DIYProgramBean> list = new ArrayList<>();
        db = helper.getReadableDatabase();
        Cursor query = db.query(SQLCommand.TABLE_NAME, null, null, null, null, null, null);
        while (query.moveToNext()) {
            DIYProgramBean data = new DIYProgramBean();
            data.setDbId(query.getInt(query.getColumnIndex("id")));
            data.setName(query.getString(query.getColumnIndex("name")));
            data.setId(query.getInt(query.getColumnIndex("category")));
            String json = query.getString(query.getColumnIndex("info"));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List type, so Gson builds Info
            // objects rather than maps.
            List<DIYProgramBean.Info> infos = gson.fromJson(json, new TypeToken<List<DIYProgramBean.Info>>() {
            }.getType());
            data.setInfos(infos);
            list.add(data);
        }
        query.close();
        db.close();
        return list;
    }
}
