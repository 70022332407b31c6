/*
 * Maps AirPlayConfig to the AIR_PLAY_CONFIG table through greenDAO's AbstractDao, keyed by the
 * address string. Properties, the CREATE statement, bindValues and readEntity all use one column
 * order, and changing one without the others misreads rows. Writing goes from entity to bound
 * statement and reading from cursor offset to setters. The key is the address, never SQLite's row
 * id.
 */
package com.evvetia.moonplayer.dataservice.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AIR_PLAY_CONFIG", written by hand in the form greenDAO's generator gives.
 */
public class AirPlayConfigDao extends AbstractDao<AirPlayConfig, String> {

    public static final String TABLENAME = "AIR_PLAY_CONFIG";

    /**
     * Properties of entity AirPlayConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true mark the address as the key column that readKey
         * reads.
         */
        public final static Property Address = new Property(0, String.class, "address", true, "ADDRESS");
        public final static Property ServerName = new Property(1, String.class, "serverName", false, "SERVER_NAME");
        public final static Property ListEndpoint = new Property(2, String.class, "listEndpoint", false, "LIST_ENDPOINT");
        public final static Property Version6 = new Property(3, boolean.class, "version6", false, "VERSION6");
    }

    public AirPlayConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster.OpenHelper passes false here, so the plain CREATE fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AIR_PLAY_CONFIG\" (" +
                "\"ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 0: address
                "\"SERVER_NAME\" TEXT," + // 1: serverName
                "\"LIST_ENDPOINT\" TEXT," + // 2: listEndpoint
                "\"VERSION6\" INTEGER NOT NULL );"); // 3: version6
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AirPlayConfig entity) {
        // The statement is reused between rows, so old bindings are cleared first. A null string
        // is skipped and its column then gets NULL.
        stmt.clearBindings();
        String[] values = {entity.getAddress(), entity.getServerName(), entity.getListEndpoint()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite binding indices start at 1, so array index 0 (address) binds to parameter
                // 1.
                stmt.bindString(i + 1, values[i]);
            }
        }
        // Parameter 4 is VERSION6, a NOT NULL column, so it is always bound, as 1 for true and 0
        // for false.
        stmt.bindLong(4, entity.isVersion6() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AirPlayConfig entity) {
        // Wraps the raw statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AirPlayConfig readEntity(Cursor cursor, int offset) {
        AirPlayConfig entity = new AirPlayConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AirPlayConfig entity, int offset) {
        entity.setAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setServerName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setListEndpoint(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero value reads as true, so 0 gives false and 1 gives true.
        entity.setVersion6(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(AirPlayConfig entity, long rowId) {
        return entity.getAddress();
    }

    @Override
    public String getKey(AirPlayConfig entity) {
        return entity != null ? entity.getAddress() : null;
    }

    @Override
    public boolean hasKey(AirPlayConfig entity) {
        // A config with a null address counts as having no key.
        return entity.getAddress() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
