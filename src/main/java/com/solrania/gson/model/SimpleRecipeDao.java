/*
 * Maps SimpleRecipe objects to the SIMPLE_RECIPE table, whose key is a text ID rather than a
 * rowid. The greenDAO base class fills insert and update statements through bindValues and builds
 * objects from cursor rows through readEntity. Every cursor position is the property ordinal plus
 * the row offset, and every bind index is one higher than the ordinal. Because the caller supplies
 * the key, updateKeyAfterInsert ignores the rowid that SQLite returns.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SIMPLE_RECIPE.
 */
public class SimpleRecipeDao extends AbstractDao<SimpleRecipe, String> {

    public static final String TABLENAME = "SIMPLE_RECIPE";

    /**
     * Properties of entity SimpleRecipe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is TEXT PRIMARY KEY NOT NULL, so it is not the rowid, and an entity must carry its id
         * before it is inserted.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property MiniaturePicture = new Property(2, String.class, "miniaturePicture", false, "MINIATURE_PICTURE");
        public final static Property Picture = new Property(3, String.class, "picture", false, "PICTURE");
    };


    public SimpleRecipeDao(DaoConfig config) {
        super(config);
    }

    public SimpleRecipeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, which leaves an existing table
        // untouched; false makes execSQL throw on a second call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SIMPLE_RECIPE' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'MINIATURE_PICTURE' TEXT," + // 2: miniaturePicture
                "'PICTURE' TEXT);"); // 3: picture
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SIMPLE_RECIPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SimpleRecipe entity) {
        // Clearing is needed because the statement object is reused: a field left null here is
        // then bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id is left unbound and reaches SQLite as NULL, which the NOT NULL key rejects, so
        // the insert fails.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String miniaturePicture = entity.getMiniaturePicture();
        if (miniaturePicture != null) {
            stmt.bindString(3, miniaturePicture);
        }

        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(4, picture);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from the first column of this entity's block, the one at offset;
        // offset is non-zero when the row holds other columns ahead of these.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SimpleRecipe readEntity(Cursor cursor, int offset) {
        SimpleRecipe entity = new SimpleRecipe(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // miniaturePicture
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // picture
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SimpleRecipe entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMiniaturePicture(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicture(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SimpleRecipe entity, long rowId) {
        // The rowid from the insert, for example 12, is not the key here; the string id the entity
        // already holds is returned unchanged, and 12 is dropped.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SimpleRecipe entity) {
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
