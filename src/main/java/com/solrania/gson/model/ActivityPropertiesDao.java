/*
 * Maps ActivityProperties objects to rows of the ACTIVITY_PROPERTIES table through greenDAO's
 * AbstractDao. The base class calls bindValues to fill insert and update statements, and readKey
 * and readEntity to turn cursor rows back into objects. Every method uses the same column
 * positions: 0 is the _id key, 1 is RECIPE_ID and 2 is ACTIVITY_ID, which matches the Properties
 * ordinals and the CREATE TABLE order. A new column must therefore take the same position in all
 * of them. Two query helpers at the end each filter rows on one text column.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table ACTIVITY_PROPERTIES.
 */
public class ActivityPropertiesDao extends AbstractDao<ActivityProperties, Long> {

    public static final String TABLENAME = "ACTIVITY_PROPERTIES";

    /**
     * Properties of entity ActivityProperties.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecipeId = new Property(1, String.class, "recipeId", false, "RECIPE_ID");
        public final static Property ActivityId = new Property(2, String.class, "activityId", false, "ACTIVITY_ID");
    };


    public ActivityPropertiesDao(DaoConfig config) {
        super(config);
    }

    public ActivityPropertiesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid;
        // updateKeyAfterInsert relies on this when it copies the insert's row id into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'ACTIVITY_PROPERTIES' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'RECIPE_ID' TEXT," + // 1: recipeId
                "'ACTIVITY_ID' TEXT);"); // 2: activityId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTIVITY_PROPERTIES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityProperties entity) {
        // A compiled statement keeps its earlier bindings between executions, so clearing first
        // makes each null field below go in as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above the Properties ordinal. An entity with a null id
            // leaves this slot NULL, so SQLite assigns a fresh rowid on insert.
            stmt.bindLong(1, id);
        }

        String recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindString(2, recipeId);
        }

        String activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindString(3, activityId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read when this entity's columns do not start at cursor column 0;
        // the isNull check keeps a NULL key apart from a real 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ActivityProperties readEntity(Cursor cursor, int offset) {
        ActivityProperties entity = new ActivityProperties(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recipeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // activityId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityProperties entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecipeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivityId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActivityProperties entity, long rowId) {
        // The row id returned by the insert is the _id value itself, so storing it on the entity
        // lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ActivityProperties entity) {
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

    public List<ActivityProperties> getAllPropertiesByActivityId(String activityId) {
        // Returns every row whose ACTIVITY_ID equals activityId, fully loaded into a list in no
        // set order; the list is empty when nothing matches.
        return queryBuilder().where(Properties.ActivityId.eq(activityId)).build().list();
    }

    public List<ActivityProperties> getAllPropertiesByRecipeId(String recipeId) {
        return queryBuilder().where(Properties.RecipeId.eq(recipeId)).build().list();
    }
}
