/*
 * Holds the schema version and the set of four DAO classes, and creates the four tables. The
 * constructor registers each DAO class so the base class keeps a config per class in daoConfigMap.
 * Each newSession call passes that map to a fresh DaoSession, which looks up exactly these four
 * classes.
 */
package com.DraleRel.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given both to the open helper and to the base class, so both see the same version.
     */
    public static final int SCHEMA_VERSION = 3;

    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HomeTabFeedCachesDao.createTable(db, ifNotExists);
        DgKeyValueDao.createTable(db, ifNotExists);
        BannerCachesDao.createTable(db, ifNotExists);
        PushFeedCacheDao.createTable(db, ifNotExists);
    }

    /**
     * Abstract, so a subclass is what gets instantiated; it opens the database at SCHEMA_VERSION.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means no IF NOT EXISTS, so this runs only on a new database with none of these
            // tables.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database so the Database-based constructor below does all
        // registration.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HomeTabFeedCachesDao.class);
        registerDaoClass(DgKeyValueDao.class);
        registerDaoClass(BannerCachesDao.class);
        registerDaoClass(PushFeedCacheDao.class);
    }
}
