package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table RECIPE_MENU_CATEGORY.
 */
public class RecipeMenuCategoryDao extends AbstractDao<RecipeMenuCategory, Long> {

    public static final String TABLENAME = "RECIPE_MENU_CATEGORY";

    /**
     * Properties of entity RecipeMenuCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CategoryId = new Property(0, Long.class, "categoryId", true, "CATEGORY_ID");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
    };


    public RecipeMenuCategoryDao(DaoConfig config) {
        super(config);
    }

    public RecipeMenuCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_ID is UNIQUE rather than INTEGER PRIMARY KEY, so it is not the rowid: rows keep
        // the rowid order in which they were stored, which is the server's order.
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_MENU_CATEGORY' (" +
                "'CATEGORY_ID' INTEGER UNIQUE ," + // 0: categoryId
                "'CATEGORY_NAME' TEXT," + // 1: categoryName
                "'IMAGE_URL' TEXT);"); // 2: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_MENU_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeMenuCategory entity) {
        stmt.clearBindings();

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(1, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RecipeMenuCategory readEntity(Cursor cursor, int offset) {
        RecipeMenuCategory entity = new RecipeMenuCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // imageUrl
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeMenuCategory entity, int offset) {
        entity.setCategoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeMenuCategory entity, long rowId) {
        // rowId is not the key here (see createTable).
        return entity.getCategoryId();
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecipeMenuCategory entity) {
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Every category in the order the server sent them.
     */
    public List<RecipeMenuCategory> getAll() {
        return queryBuilder().orderRaw("ROWID").build().list();
    }
}
