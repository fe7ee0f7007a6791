/*
 * Stores BackgroundPicture objects in the BACKGROUND_PICTURE table through greenDAO's AbstractDao,
 * which drives bindValues on writes and readKey and readEntity on reads. The two columns are _id
 * at position 0 and URL at position 1. These positions are shared by the Properties ordinals, the
 * CREATE TABLE order, the bind indices (plus one) and the cursor offsets, so any of them must
 * change together with the others.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BACKGROUND_PICTURE.
 */
public class BackgroundPictureDao extends AbstractDao<BackgroundPicture, Long> {

    public static final String TABLENAME = "BACKGROUND_PICTURE";

    /**
     * Properties of entity BackgroundPicture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
    };


    public BackgroundPictureDao(DaoConfig config) {
        super(config);
    }

    public BackgroundPictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, it is the rowid, and a row inserted without an id
        // receives one from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'BACKGROUND_PICTURE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT);"); // 1: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BACKGROUND_PICTURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BackgroundPicture entity) {
        // Clearing stops a null url from inheriting the value bound for the previously written
        // picture, because the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An id of null stays unbound, so it is stored as NULL and SQLite picks the key on
            // insert.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BackgroundPicture readEntity(Cursor cursor, int offset) {
        // A NULL URL column comes back as a null url, not an empty string.
        BackgroundPicture entity = new BackgroundPicture(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // url
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BackgroundPicture entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BackgroundPicture entity, long rowId) {
        // The insert's row id is the key, so copying it to the entity makes a newly inserted
        // picture addressable for later updates.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BackgroundPicture entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
