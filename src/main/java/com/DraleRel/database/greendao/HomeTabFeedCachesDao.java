/*
 * Maps HomeTabFeedCaches objects to rows of the HOME_TAB_FEED_CACHES table for greenDAO, one row
 * per integer tab id with a nullable text cache and a time value. createTable builds the table,
 * the bindValues overloads copy an entity into statement parameters, and the readEntity overloads
 * copy a cursor row back. The table has no primary key, so the key type is Void and the key
 * methods return null or false.
 */
package com.DraleRel.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.DraleRel.database.greendao.tables.HomeTabFeedCaches;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HOME_TAB_FEED_CACHES".
*/
public class HomeTabFeedCachesDao extends AbstractDao<HomeTabFeedCaches, Void> {

    public static final String TABLENAME = "HOME_TAB_FEED_CACHES";

    /**
     * Properties of entity HomeTabFeedCaches.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * tabId is a primitive int, unlike the string ids of the other cache tables, so it can
         * never be null.
         */
        public final static Property tabId = new Property(0, int.class, "tabId", false, "TAB_ID");
        public final static Property tabCache = new Property(1, String.class, "tabCache", false, "TAB_CACHE");
        public final static Property tm = new Property(2, long.class, "tm", false, "TM");
    }


    public HomeTabFeedCachesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TAB_ID is NOT NULL and UNIQUE, so every row has its own tab id; a plain insert of a tab
        // id already stored fails on the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_TAB_FEED_CACHES\" (" + //
                "\"TAB_ID\" INTEGER NOT NULL UNIQUE ," + // 0: tabId
                "\"TAB_CACHE\" TEXT," + // 1: tabCache
                "\"TM\" INTEGER NOT NULL );"); // 2: tm
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeTabFeedCaches entity) {
        // Clearing leaves parameter 2 as NULL when tabCache is null and skipped; without it a
        // reused statement would keep the previous entity's cache.
        stmt.clearBindings();
        // The int tab id is widened to long for binding and read back with getInt, so values stay
        // within int range.
        stmt.bindLong(1, entity.getTabId());
 
        String tabCache = entity.getTabCache();
        if (tabCache != null) {
            stmt.bindString(2, tabCache);
        }
        stmt.bindLong(3, entity.getTm());
    }

    /**
     * Same binding for a raw Android statement; both overloads must stay identical, or stored rows
     * would depend on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeTabFeedCaches entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTabId());
 
        String tabCache = entity.getTabCache();
        if (tabCache != null) {
            stmt.bindString(2, tabCache);
        }
        stmt.bindLong(3, entity.getTm());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public HomeTabFeedCaches readEntity(Cursor cursor, int offset) {
        // Columns start at offset: offset 0 reads columns 0 to 2, offset 3 reads 3 to 5. Only the
        // cache column can be NULL, so it alone is checked.
        HomeTabFeedCaches entity = new HomeTabFeedCaches( //
            cursor.getInt(offset + 0), // tabId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tabCache
            cursor.getLong(offset + 2) // tm
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeTabFeedCaches entity, int offset) {
        // Overwrites all three fields of an existing entity, the cache becoming null when its
        // column is NULL.
        entity.setTabId(cursor.getInt(offset + 0));
        entity.setTabCache(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTm(cursor.getLong(offset + 2));
     }
    
    /**
     * There is no key to take from rowId, so the entity stays keyless after insert.
     */
    @Override
    protected final Void updateKeyAfterInsert(HomeTabFeedCaches entity, long rowId) {
        // the table has no primary key to update
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(HomeTabFeedCaches entity) {
        return null;
    }

    /**
     * Always false, so to the base class an entity of this table never has a key.
     */
    @Override
    public boolean hasKey(HomeTabFeedCaches entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
