/*
 * Maps BlockIngredients objects to rows of the BLOCK_INGREDIENTS SQLite table through greenDAO's
 * AbstractDao. createTable, the Properties ordinals, bindValues and both readEntity methods all
 * rely on the same column order, id first and parentId last. A column added to one of them must be
 * added to all at the same position. On write each getter's value is bound, on read the row goes
 * to the seven-argument constructor, and getAllById fetches the ingredients of one parent.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table BLOCK_INGREDIENTS.
 */
public class BlockIngredientsDao extends AbstractDao<BlockIngredients, Long> {

    public static final String TABLENAME = "BLOCK_INGREDIENTS";

    /**
     * Properties of entity BlockIngredients.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: bindValues uses it plus one, readEntity uses
         * it plus offset. true marks the primary key, stored as '_id'.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IngredientName = new Property(1, String.class, "ingredientName", false, "INGREDIENT_NAME");
        public final static Property IngredientValue = new Property(2, String.class, "ingredientValue", false, "INGREDIENT_VALUE");
        public final static Property IngredientUnit = new Property(3, String.class, "ingredientUnit", false, "INGREDIENT_UNIT");
        public final static Property IngredientComment = new Property(4, String.class, "ingredientComment", false, "INGREDIENT_COMMENT");
        public final static Property IngredientUnitsString = new Property(5, String.class, "ingredientUnitsString", false, "INGREDIENT_UNITS_STRING");
        public final static Property ParentId = new Property(6, String.class, "parentId", false, "PARENT_ID");
    }


    public BlockIngredientsDao(DaoConfig config) {
        super(config);
    }
    
    public BlockIngredientsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when an
        // insert binds no id.
        db.execSQL("CREATE TABLE " + constraint + "'BLOCK_INGREDIENTS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'INGREDIENT_NAME' TEXT," + // 1: ingredientName
                "'INGREDIENT_VALUE' TEXT," + // 2: ingredientValue
                "'INGREDIENT_UNIT' TEXT," + // 3: ingredientUnit
                "'INGREDIENT_COMMENT' TEXT," + // 4: ingredientComment
                "'INGREDIENT_UNITS_STRING' TEXT," + // 5: ingredientUnitsString
                "'PARENT_ID' TEXT);"); // 6: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a missing table does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOCK_INGREDIENTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlockIngredients entity) {
        // Clears bindings left from the previous entity. A null field is skipped below and would
        // otherwise reuse the old value; an unbound parameter is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ingredientName = entity.getIngredientName();
        if (ingredientName != null) {
            stmt.bindString(2, ingredientName);
        }
 
        String ingredientValue = entity.getIngredientValue();
        if (ingredientValue != null) {
            stmt.bindString(3, ingredientValue);
        }
 
        // Binds the form getIngredientUnit picks for the current amount, not the raw field, so the
        // column holds the unit matching ingredientValue at save time.
        String ingredientUnit = entity.getIngredientUnit();
        if (ingredientUnit != null) {
            stmt.bindString(4, ingredientUnit);
        }
 
        String ingredientComment = entity.getIngredientComment();
        if (ingredientComment != null) {
            stmt.bindString(5, ingredientComment);
        }
 
        // Only this string is persisted; the Gson list has no column. Forms held only in that list
        // are lost unless setIngredientsUnit filled the string before saving.
        String ingredientUnitsString = entity.getIngredientUnitsString();
        if (ingredientUnitsString != null) {
            stmt.bindString(6, ingredientUnitsString);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds the key; a NULL reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlockIngredients readEntity(Cursor cursor, int offset) {
        // The constructor sets no Gson list, so getIngredientUnits on a loaded row splits the
        // stored string.
        BlockIngredients entity = new BlockIngredients(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ingredientName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ingredientValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ingredientUnit
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ingredientComment
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ingredientUnitsString
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // parentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockIngredients entity, int offset) {
        // Refreshes an existing object in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIngredientName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIngredientValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIngredientUnit(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIngredientComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIngredientUnitsString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BlockIngredients entity, long rowId) {
        // Copies the SQLite rowid into the entity; it equals '_id' because that column aliases the
        // rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BlockIngredients entity) {
        // A null entity yields a null key instead of throwing.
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
     * Matches PARENT_ID, not '_id', so it returns every ingredient of one parent. For example, id
     * '42' gives all rows whose PARENT_ID is '42'. A parent with no rows gives an empty list.
     */
    public List<?> getAllById(String id) {
        QueryBuilder<?> qb = queryBuilder();
            qb.where(Properties.ParentId.eq(id));
        return qb.build().list();
    }


}
