// Stand-in for Aliyun SLS SDK (not served): the local log cache, one SQLite table of JSON rows
// (file sls_log_cache.db), kept until the app deletes a row after uploading it.
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();
    private SQLiteOpenHelper helper;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setupDB(Context context) {
        if (helper != null) return;
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "sls_log_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS slslog (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, ts INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        if (helper == null || entity == null) return;
        ContentValues values = new ContentValues();
        values.put("json", entity.getJsonString());
        values.put("ts", entity.getTimestamp() == null ? System.currentTimeMillis() : entity.getTimestamp());
        entity.setId(helper.getWritableDatabase().insert("slslog", null, values));
    }

    public synchronized List<LogEntity> queryRecordFromDB() {
        List<LogEntity> list = new ArrayList<>();
        if (helper == null) return list;
        Cursor c = helper.getReadableDatabase().query("slslog", new String[]{"id", "json", "ts"},
                null, null, null, null, "id ASC", "30");
        try {
            while (c.moveToNext()) {
                LogEntity e = new LogEntity();
                e.setId(c.getLong(0));
                e.setJsonString(c.getString(1));
                e.setTimestamp(c.getLong(2));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteRecordFromDB(LogEntity entity) {
        if (helper == null || entity == null) return;
        helper.getWritableDatabase().delete("slslog", "id = ?", new String[]{String.valueOf(entity.getId())});
    }
}
