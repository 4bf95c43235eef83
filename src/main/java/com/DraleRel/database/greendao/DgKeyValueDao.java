/*
 * Maps DgKeyValue objects to rows of the DG_KEY_VALUE table for greenDAO: a nullable unique KEY,
 * three nullable TEXT values and three NOT NULL INTEGER values. createTable builds the table, the
 * bindValues overloads copy an entity into statement parameters, and the readEntity overloads copy
 * a cursor row back. There is no primary key, so the key type is Void and the key methods return
 * null or false. Property ordinal n is column n, parameter n + 1 and cursor column offset + n, so
 * all four places must change together when a column is added.
 */
package com.DraleRel.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.DraleRel.database.greendao.tables.DgKeyValue;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DG_KEY_VALUE".
*/
public class DgKeyValueDao extends AbstractDao<DgKeyValue, Void> {

    public static final String TABLENAME = "DG_KEY_VALUE";

    /**
     * Properties of entity DgKeyValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are strings that may be null; ordinals 4 to 6 are primitive longs backed
         * by NOT NULL columns.
         */
        public final static Property key = new Property(0, String.class, "key", false, "KEY");
        public final static Property value1 = new Property(1, String.class, "value1", false, "VALUE1");
        public final static Property value2 = new Property(2, String.class, "value2", false, "VALUE2");
        public final static Property value3 = new Property(3, String.class, "value3", false, "VALUE3");
        public final static Property value4 = new Property(4, long.class, "value4", false, "VALUE4");
        public final static Property value5 = new Property(5, long.class, "value5", false, "VALUE5");
        public final static Property value6 = new Property(6, long.class, "value6", false, "VALUE6");
    }


    public DgKeyValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is UNIQUE but nullable: SQLite allows several rows with NULL KEY, while two rows
        // with the same non-null KEY break the constraint on a plain insert.
        db.execSQL("CREATE TABLE " + constraint + "\"DG_KEY_VALUE\" (" + //
                "\"KEY\" TEXT UNIQUE ," + // 0: key
                "\"VALUE1\" TEXT," + // 1: value1
                "\"VALUE2\" TEXT," + // 2: value2
                "\"VALUE3\" TEXT," + // 3: value3
                "\"VALUE4\" INTEGER NOT NULL ," + // 4: value4
                "\"VALUE5\" INTEGER NOT NULL ," + // 5: value5
                "\"VALUE6\" INTEGER NOT NULL );"); // 6: value6
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DgKeyValue entity) {
        // Clearing turns every parameter to NULL, which is what a skipped null string relies on;
        // without it a reused statement would carry the previous entity's strings.
        stmt.clearBindings();
 
        // Parameters are numbered from 1, so key at ordinal 0 binds to index 1 and value3 at
        // ordinal 3 to index 4.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(2, value1);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(3, value2);
        }
 
        String value3 = entity.getValue3();
        if (value3 != null) {
            stmt.bindString(4, value3);
        }
        // The three longs are always bound, so the NOT NULL columns always get a value, 0
        // included.
        stmt.bindLong(5, entity.getValue4());
        stmt.bindLong(6, entity.getValue5());
        stmt.bindLong(7, entity.getValue6());
    }

    /**
     * Same binding for a raw Android statement; both overloads must stay identical, or stored rows
     * would depend on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DgKeyValue entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(2, value1);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(3, value2);
        }
 
        String value3 = entity.getValue3();
        if (value3 != null) {
            stmt.bindString(4, value3);
        }
        stmt.bindLong(5, entity.getValue4());
        stmt.bindLong(6, entity.getValue5());
        stmt.bindLong(7, entity.getValue6());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DgKeyValue readEntity(Cursor cursor, int offset) {
        // Reads seven columns starting at offset; with offset 0 that is columns 0 to 6, with
        // offset 7 it is columns 7 to 13. String columns become null when NULL, and the long
        // columns are read directly because the schema forbids NULL there.
        DgKeyValue entity = new DgKeyValue( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value1
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value3
            cursor.getLong(offset + 4), // value4
            cursor.getLong(offset + 5), // value5
            cursor.getLong(offset + 6) // value6
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DgKeyValue entity, int offset) {
        // Overwrites all seven fields of an existing entity, setting a string field to null when
        // its column is NULL.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue4(cursor.getLong(offset + 4));
        entity.setValue5(cursor.getLong(offset + 5));
        entity.setValue6(cursor.getLong(offset + 6));
     }
    
    /**
     * There is no rowid-backed key to copy, so the entity stays keyless after insert.
     */
    @Override
    protected final Void updateKeyAfterInsert(DgKeyValue entity, long rowId) {
        // the table has no primary key to update
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DgKeyValue entity) {
        return null;
    }

    /**
     * Always false, so to the base class an entity of this table never has a key.
     */
    @Override
    public boolean hasKey(DgKeyValue entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
