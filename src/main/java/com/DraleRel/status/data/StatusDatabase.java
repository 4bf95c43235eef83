/*
 * Stores status records in one SQLite table keyed by file name and reads them back newest first.
 * Both public methods run their work as a task on the shared background executor. Each task opens
 * a writable database and closes both the database and this helper when done, so callbacks run
 * inside that background task. Loading also deletes rows whose file no longer exists on disk.
 */
package com.DraleRel.status.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusDatabase extends SQLiteOpenHelper {

    public StatusDatabase(Context context) {
        // Database file status.db at schema version 1; onCreate runs only when the file is first
        // created.
        super(context, "status.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table
        String createTable = "create table t_status ( " +
                "name TEXT primary key , " +
                "modify INTEGER, " +
                "type INTEGER, " +
                "path TEXT )";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts every bean in one transaction. Because name is the primary key,
     * SQLiteDatabase.insert returns -1 instead of throwing on a repeated file name, so the
     * existing row stays unchanged.
     */
    public void saveStatuses(final List<StatusBean> data, final StatusListCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If opening fails, the task ends here and the callback is not invoked.
                if (db == null) {
                    return;
                }
                db.beginTransaction();
                for (StatusBean bean : data) {
                    ContentValues values = new ContentValues();
                    values.put("name", bean.fileName);
                    values.put("modify", bean.modifyTime);
                    values.put("type", bean.type);
                    values.put("path", bean.path);
                    db.insert("t_status", null, values);
                }
                // Rows are committed only because setTransactionSuccessful runs before
                // endTransaction.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                close();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public void loadStatuses(final StatusListCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<StatusBean> result = new ArrayList<>();
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (db == null) {
                    return;
                }
                // Reads all columns ordered by modify descending, newest first;
                // StatusDetailModel's day grouping relies on this order.
                Cursor cursor = db.query("t_status", null, null, null, null, null, "modify desc");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    File file = new File(path);
                    // A row whose file has been removed is deleted by path and left out of the
                    // result, so the table shrinks to existing files over time.
                    if (!file.exists()) {
                        db.delete("t_status", "path = ? ", new String[]{path});
                        continue;
                    }
                    StatusBean bean = new StatusBean();
                    bean.fileName = cursor.getString(cursor.getColumnIndex("name"));
                    bean.modifyTime = cursor.getLong(cursor.getColumnIndex("modify"));
                    bean.type = cursor.getInt(cursor.getColumnIndex("type"));
                    bean.path = cursor.getString(cursor.getColumnIndex("path"));
                    result.add(bean);
                }
                cursor.close();
                db.close();
                close();
                if (callback != null) {
                    // Success is true even when the list is empty, for example when every stored
                    // file was missing.
                    callback.onResult(true, result);
                }
            }
        });
    }
}
