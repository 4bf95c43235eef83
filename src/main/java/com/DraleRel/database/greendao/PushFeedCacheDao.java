/*
 * Maps PushFeedCache objects to rows of the PUSH_FEED_CACHE table for greenDAO, each a nullable
 * unique string id, a nullable text cache and a time value. createTable builds the table, the
 * bindValues overloads copy an entity into statement parameters, and the readEntity overloads copy
 * a cursor row back. With no primary key the key type is Void and the key methods return null or
 * false. Ordinal n is column n, parameter n + 1 and cursor column offset + n.
 */
package com.DraleRel.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.DraleRel.database.greendao.tables.PushFeedCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_FEED_CACHE".
*/
public class PushFeedCacheDao extends AbstractDao<PushFeedCache, Void> {

    public static final String TABLENAME = "PUSH_FEED_CACHE";

    /**
     * Properties of entity PushFeedCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The constant feedId carries property name "Feedid" and column FEEDID; queries built from
         * these constants use the column names, so the constant's own spelling does not reach the
         * database.
         */
        public final static Property feedId = new Property(0, String.class, "Feedid", false, "FEEDID");
        public final static Property feedCache = new Property(1, String.class, "FeedCache", false, "FEED_CACHE");
        public final static Property tm = new Property(2, long.class, "tm", false, "TM");
    }


    public PushFeedCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FEEDID is UNIQUE but nullable: SQLite lets several rows have NULL there, while a
        // repeated non-null id fails a plain insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_FEED_CACHE\" (" + //
                "\"FEEDID\" TEXT UNIQUE ," + // 0: Feedid
                "\"FEED_CACHE\" TEXT," + // 1: FeedCache
                "\"TM\" INTEGER NOT NULL );"); // 2: tm
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushFeedCache entity) {
        // Clearing leaves a skipped null id or cache as NULL instead of the previous entity's
        // value on a reused statement.
        stmt.clearBindings();
 
        String Feedid = entity.getFeedid();
        if (Feedid != null) {
            stmt.bindString(1, Feedid);
        }
 
        String FeedCache = entity.getFeedCache();
        if (FeedCache != null) {
            stmt.bindString(2, FeedCache);
        }
        // tm is always bound, matching the NOT NULL TM column.
        stmt.bindLong(3, entity.getTm());
    }

    /**
     * Same binding for a raw Android statement; both overloads must stay identical, or stored rows
     * would depend on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushFeedCache entity) {
        stmt.clearBindings();
 
        String Feedid = entity.getFeedid();
        if (Feedid != null) {
            stmt.bindString(1, Feedid);
        }
 
        String FeedCache = entity.getFeedCache();
        if (FeedCache != null) {
            stmt.bindString(2, FeedCache);
        }
        stmt.bindLong(3, entity.getTm());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PushFeedCache readEntity(Cursor cursor, int offset) {
        // Columns start at offset: offset 0 reads columns 0 to 2, offset 3 reads 3 to 5. The two
        // text columns become null when NULL, while TM is read directly because the schema forbids
        // NULL there.
        PushFeedCache entity = new PushFeedCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Feedid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // FeedCache
            cursor.getLong(offset + 2) // tm
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PushFeedCache entity, int offset) {
        // Overwrites all three fields of an existing entity, setting id or cache to null when the
        // column is NULL.
        entity.setFeedid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFeedCache(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTm(cursor.getLong(offset + 2));
     }
    
    /**
     * Nothing from rowId is stored, so the entity stays keyless after insert.
     */
    @Override
    protected final Void updateKeyAfterInsert(PushFeedCache entity, long rowId) {
        // the table has no primary key to update
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PushFeedCache entity) {
        return null;
    }

    /**
     * Always false, so to the base class an entity of this table never has a key.
     */
    @Override
    public boolean hasKey(PushFeedCache entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
