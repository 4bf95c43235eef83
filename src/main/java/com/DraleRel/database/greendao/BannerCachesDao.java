/*
 * Maps BannerCache objects to rows of the BANNER_CACHES table for greenDAO. createTable builds the
 * table, the bindValues overloads copy an entity's fields into statement parameters, and the
 * readEntity overloads copy a cursor row back into an entity. The table has no primary key, so the
 * key type is Void and every key method returns null or false. Property ordinals, parameter
 * indexes (ordinal + 1) and cursor offsets (offset + ordinal) follow one column order, so any new
 * column must take the same position in all of them.
 */
package com.DraleRel.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.DraleRel.database.greendao.tables.BannerCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BANNER_CACHES".
*/
public class BannerCachesDao extends AbstractDao<BannerCache, Void> {

    public static final String TABLENAME = "BANNER_CACHES";

    /**
     * Properties of entity BannerCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property bannerId = new Property(0, String.class, "bannerId", false, "BANNER_ID");
        public final static Property bannerCache = new Property(1, String.class, "bannerCache", false, "BANNER_CACHE");
        public final static Property tm = new Property(2, long.class, "tm", false, "TM");
    }


    public BannerCachesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BANNER_ID is UNIQUE but nullable, and SQLite lets several NULLs share a UNIQUE column,
        // so only non-null ids are kept distinct; a plain insert with an id already stored fails
        // on the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_CACHES\" (" + //
                "\"BANNER_ID\" TEXT UNIQUE ," + // 0: bannerId
                "\"BANNER_CACHE\" TEXT," + // 1: bannerCache
                "\"TM\" INTEGER NOT NULL );"); // 2: tm
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerCache entity) {
        // Clearing is needed because a null id or cache is skipped rather than bound, and a
        // cleared parameter reads as NULL; without it a reused statement would keep the previous
        // entity's string.
        stmt.clearBindings();
 
        String bannerId = entity.getId();
        if (bannerId != null) {
            stmt.bindString(1, bannerId);
        }
 
        String bannerCache = entity.getCache();
        if (bannerCache != null) {
            stmt.bindString(2, bannerCache);
        }
        stmt.bindLong(3, entity.getTm());
    }

    /**
     * Same binding for a raw Android statement; both overloads must stay identical, or stored rows
     * would depend on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerCache entity) {
        stmt.clearBindings();
 
        String bannerId = entity.getId();
        if (bannerId != null) {
            stmt.bindString(1, bannerId);
        }
 
        String bannerCache = entity.getCache();
        if (bannerCache != null) {
            stmt.bindString(2, bannerCache);
        }
        stmt.bindLong(3, entity.getTm());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BannerCache readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0 columns 0 to 2
        // are read, with offset 3 columns 3 to 5.
        BannerCache entity = new BannerCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bannerId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bannerCache
            cursor.getLong(offset + 2) // tm
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BannerCache entity, int offset) {
        // Overwrites every field of an existing entity, including setting id or cache to null when
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCache(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTm(cursor.getLong(offset + 2));
     }
    
    /**
     * With no primary key there is nothing to copy from rowId, so the entity stays keyless, in
     * line with getKey and hasKey below.
     */
    @Override
    protected final Void updateKeyAfterInsert(BannerCache entity, long rowId) {
        // the table has no primary key to update
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BannerCache entity) {
        return null;
    }

    @Override
    public boolean hasKey(BannerCache entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
