/*
 * Persists RecipeIngredients blocks in the RECIPE_INGREDIENTS table through greenDAO's
 * AbstractDao, which calls bindValues to write rows and readKey and readEntity to read them. Three
 * columns keep one order throughout: _id, BLOCK_NAME and RECIPE_ID. The ingredients list of a
 * block has no column here and is never written or read. getAllById gathers the blocks of one
 * recipe sorted by key.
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
 * DAO for table RECIPE_INGREDIENTS.
 */
public class RecipeIngredientsDao extends AbstractDao<RecipeIngredients, Long> {

    public static final String TABLENAME = "RECIPE_INGREDIENTS";

    /**
     * Properties of entity RecipeIngredients.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BlockName = new Property(1, String.class, "blockName", false, "BLOCK_NAME");
        public final static Property RecipeId = new Property(2, String.class, "recipeId", false, "RECIPE_ID");
    };


    public RecipeIngredientsDao(DaoConfig config) {
        super(config);
    }

    public RecipeIngredientsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is the rowid alias, and RECIPE_ID is TEXT, so a recipe id is matched as a string
        // rather than as a number.
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_INGREDIENTS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BLOCK_NAME' TEXT," + // 1: blockName
                "'RECIPE_ID' TEXT);"); // 2: recipeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_INGREDIENTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeIngredients entity) {
        // Clearing first keeps a null blockName or recipeId from picking up the value bound for
        // the last block written through this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String blockName = entity.getBlockName();
        if (blockName != null) {
            stmt.bindString(2, blockName);
        }

        String recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindString(3, recipeId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RecipeIngredients readEntity(Cursor cursor, int offset) {
        // Only the three stored columns are passed; the resulting block's ingredients stay null.
        RecipeIngredients entity = new RecipeIngredients(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // blockName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // recipeId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeIngredients entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlockName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecipeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeIngredients entity, long rowId) {
        // _id aliases the rowid, so the insert's row id becomes the block's key and is set on the
        // entity for later updates.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecipeIngredients entity) {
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
     * The ingredient blocks of one recipe, in id order, which is their order in the recipe.
     */
    public List<RecipeIngredients> getAllById(String recipeId) {
        // Filters on RECIPE_ID and sorts by _id ascending; the result is an empty list when the
        // recipe has no blocks.
        return queryBuilder().where(Properties.RecipeId.eq(recipeId))
                .orderAsc(Properties.Id).build().list();
    }
}
