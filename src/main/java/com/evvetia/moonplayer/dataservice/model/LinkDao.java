/*
 * Maps Link to the LINK table, keyed by the uuid string, through greenDAO's AbstractDao.
 * Properties, the CREATE statement, bindValues and readEntity use the same four-column order:
 * uuid, title, url, icon. A Link read back has its fields set from cursor offsets 0 to 3, and a
 * Link with no uuid has no key.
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
 * DAO for table "LINK", written by hand in the form greenDAO's generator gives.
 */
public class LinkDao extends AbstractDao<Link, String> {

    public static final String TABLENAME = "LINK";

    /**
     * Properties of entity Link.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks uuid as the column readKey reads.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
    }

    public LinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // OpenHelper creates the table with ifNotExists false, so this runs only on a fresh
        // database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LINK\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"ICON\" TEXT);"); // 3: icon
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Link entity) {
        // Clearing first matters because statements are reused. A null field is left unbound and
        // so stored as NULL.
        stmt.clearBindings();
        String[] values = {entity.getUuid(), entity.getTitle(), entity.getUrl(), entity.getIcon()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Parameters are 1-based: uuid binds to 1 and icon to 4.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Link entity) {
        // Wraps the raw statement so both overloads bind in one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The uuid column is the first of the entity's block, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Link readEntity(Cursor cursor, int offset) {
        Link entity = new Link();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Link entity, int offset) {
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL column becomes a null field rather than an empty string.
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(Link entity, long rowId) {
        // The row id is unused because the key is the uuid the entity already holds.
        return entity.getUuid();
    }

    @Override
    public String getKey(Link entity) {
        return entity != null ? entity.getUuid() : null;
    }

    @Override
    public boolean hasKey(Link entity) {
        // A Link made with the no-argument constructor has no uuid, and so no key, until setUuid
        // is called.
        return entity.getUuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
