/*
 * Opens the greenDAO schema under a caller-given file name and, on upgrade, adds the tables
 * introduced in later schema versions without touching existing ones. The create hook and the
 * SQLiteDatabase upgrade hook only forward to the superclass.
 */
package com.DraleRel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.DraleRel.database.greendao.BannerCachesDao;
import com.DraleRel.database.greendao.DaoMaster;
import com.DraleRel.database.greendao.DgKeyValueDao;
import com.DraleRel.database.greendao.HomeTabFeedCachesDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.SchemaOpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Each branch runs for every upgrade that crosses its target version. The true flag makes createTable
     * skip a table that already exists.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // For example, going from version 1 to 3 runs both branches, while going from 2 to 3
        // creates only the tab feed and banner tables.
        if (oldVersion < 2 && newVersion >= 2) {
            DgKeyValueDao.createTable(db, true);
        }
        if (oldVersion < 3 && newVersion >= 3) {
            HomeTabFeedCachesDao.createTable(db, true);
            BannerCachesDao.createTable(db, true);
        }
    }
}
