/*
 * Maps HistoryName to HISTORY_NAME. bindValues writes the fields to statement slots 1 to 4,
 * readKey and readEntity read them back from cursor columns offset to offset+3, and
 * updateKeyAfterInsert stores the new row id in the entity. Properties ordinals, the createTable
 * column order, the bind slots and the cursor offsets must all stay in the same order.
 */
package com.dalralio.app.member.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_NAME". Written by hand in the form greenDAO 3 generates: DaoConfig
 * reads TABLENAME and the Properties class by reflection, so their names must stay.
 */
public class HistoryNameDao extends AbstractDao<HistoryName, Long> {

    public static final String TABLENAME = "HISTORY_NAME";

    /**
     * Columns of the table; the ordinals are the column positions used by the cursor methods.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key, mapped to column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
    }

    public HistoryNameDao(DaoConfig config) {
        super(config);
    }

    public HistoryNameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id gives a row inserted with a null id a fresh rowid that is never
        // reused; the coordinates are NOT NULL to match the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_NAME\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_NAME\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryName entity) {
        // Bindings are cleared first because a statement can be reused; a null id or name is then
        // left unbound and goes in as NULL. Without the clear, saving "A" and then an entity with
        // a null name would store "A" again.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Coordinates are always bound, and 0.0 when unset.
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryName entity) {
        // This overload must be kept the same as the DatabaseStatement one above.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HistoryName readEntity(Cursor cursor, int offset) {
        // Starting at offset lets these columns be read from any position in a wider cursor; a
        // NULL id or name becomes null, and the doubles are read as they are.
        return new HistoryName(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getDouble(offset + 2),
                cursor.getDouble(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, HistoryName entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryName entity, long rowId) {
        // After an insert, the object passed in carries its new key, for example the id saveData's
        // entry gets.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryName entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistoryName entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
