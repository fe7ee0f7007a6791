/*
 * Maps RecipeCategory objects to rows of the two-column RECIPE_CATEGORY table, keyed by the
 * nullable categoryId. The inherited AbstractDao code calls bindValues to write an entity and
 * readKey and readEntity to turn cursor columns back into objects. It calls updateKeyAfterInsert
 * to store the id that SQLite assigned.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class RecipeCategoryDao extends AbstractDao<RecipeCategory, Long> {

    public static final String TABLENAME = "RECIPE_CATEGORY";

    /**
     * Properties of entity RecipeCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 give each column's position relative to the cursor offset used in
         * readKey and readEntity.
         */
        public final static Property CategoryId = new Property(0, Long.class, "categoryId", true, "CATEGORY_ID");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
    };


    public RecipeCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public RecipeCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_CATEGORY' (" +
                "'CATEGORY_ID' INTEGER PRIMARY KEY ," + // 0: categoryId
                "'CATEGORY_NAME' TEXT);"); // 1: categoryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeCategory entity) {
        // A compiled statement keeps its earlier bindings. Clearing them first makes any field
        // skipped below bind as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long categoryId = entity.getCategoryId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the rowid for the INTEGER PRIMARY
        // KEY column, for example 1 in an empty table.
        if (categoryId != null) {
            stmt.bindLong(1, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the same code reads rows where
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecipeCategory readEntity(Cursor cursor, int offset) {
        RecipeCategory entity = new RecipeCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // categoryName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeCategory entity, int offset) {
        entity.setCategoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeCategory entity, long rowId) {
        // After inserting a category with a null id into an empty table, its categoryId reads 1.
        entity.setCategoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecipeCategory entity) {
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the inherited update path for this entity.
        return true;
    }
    
    /** Select data from RECIPE_CATEGORY table */
    public List getAll(int limit) {
    	// CATEGORY_ID is the rowid alias and cannot hold NULL, so the filter admits every row,
    	// capped at limit.
    	return queryBuilder()
    		.where(Properties.CategoryId.isNotNull()).limit(limit).build().list();
    }

}
