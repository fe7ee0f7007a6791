/*
 * Maps RecipeSteps objects to rows of the RECIPE_STEPS table through the greenDAO base class. That
 * class calls bindValues to fill insert and update statements, readEntity and readKey to turn
 * cursor rows back into objects, and updateKeyAfterInsert to hand the new row id to the object.
 * Every column may be NULL. Each value sits at the same position in all three places: the property
 * ordinal, the cursor position offset plus ordinal, and the bind index ordinal plus one.
 * getRecipeSteps adds a query for the steps that share one parent id.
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
 * DAO for table RECIPE_STEPS.
 */
public class RecipeStepsDao extends AbstractDao<RecipeSteps, Long> {

    public static final String TABLENAME = "RECIPE_STEPS";

    /**
     * Properties of entity RecipeSteps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an entity inserted with
         * a null id gets a fresh number from the database.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StepBlockName = new Property(1, String.class, "stepBlockName", false, "STEP_BLOCK_NAME");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
    };


    public RecipeStepsDao(DaoConfig config) {
        super(config);
    }

    public RecipeStepsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, execSQL throws if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_STEPS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'STEP_BLOCK_NAME' TEXT," + // 1: stepBlockName
                "'PARENT_ID' TEXT);"); // 2: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_STEPS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeSteps entity) {
        // The statement object is reused across entities, and a bind that is skipped keeps its
        // last value until cleared; clearing first makes each null field below go in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String stepBlockName = entity.getStepBlockName();
        if (stepBlockName != null) {
            stmt.bindString(2, stepBlockName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RecipeSteps readEntity(Cursor cursor, int offset) {
        RecipeSteps entity = new RecipeSteps(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stepBlockName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // parentId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeSteps entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStepBlockName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeSteps entity, long rowId) {
        // After an insert with a null id, SQLite picks the rowid, say 7, and this writes 7 back
        // into the entity so later updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecipeSteps entity) {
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

    /**
     * The step blocks of one recipe, in id order, which is their order in the recipe.
     */
    public List<RecipeSteps> getRecipeSteps(String parentId) {
        // parentId must match the text in PARENT_ID exactly; sorting by _id ascending returns the
        // rows in the order their ids were assigned.
        return queryBuilder().where(Properties.ParentId.eq(parentId))
                .orderAsc(Properties.Id).build().list();
    }
}
