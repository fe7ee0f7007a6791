/*
 * Persists RecipeDetails in the RECIPE_DETAILS SQLite table through the greenDAO base class
 * AbstractDao, keyed by Long. Properties, the CREATE TABLE statement, bindValues and both
 * readEntity methods share one column order: property ordinal k is cursor offset k and statement
 * position k+1. Adding or moving a column therefore means changing all of them together. On write,
 * bindValues copies the entity's getters into a prepared statement, storing booleans as 1 or 0. On
 * read, a cursor row becomes an entity either through the 22-argument constructor or through
 * setters on an existing instance. After an insert the base class calls updateKeyAfterInsert to
 * store the new row id in recipeId, and get looks a recipe up by key with a query.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table RECIPE_DETAILS.
 */
public class RecipeDetailsDao extends AbstractDao<RecipeDetails, Long> {

    /**
     * Same table name that createTable and dropTable spell out in their SQL.
     */
    public static final String TABLENAME = "RECIPE_DETAILS";

    /**
     * Properties of entity RecipeDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal must match the column's place in createTable, and only RecipeId is
         * flagged as the primary key.
         */
        public final static Property RecipeId = new Property(0, long.class, "recipeId", true, "RECIPE_ID");
        public final static Property RecipeName = new Property(1, String.class, "recipeName", false, "RECIPE_NAME");
        public final static Property Difficulty = new Property(2, Double.class, "difficulty", false, "DIFFICULTY");
        public final static Property TotalTime = new Property(3, Double.class, "totalTime", false, "TOTAL_TIME");
        public final static Property ActiveTime = new Property(4, Double.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property AuthorAdvice = new Property(5, String.class, "authorAdvice", false, "AUTHOR_ADVICE");
        public final static Property RecipePicture = new Property(6, String.class, "recipePicture", false, "RECIPE_PICTURE");
        public final static Property RecipeAuthor = new Property(7, String.class, "recipeAuthor", false, "RECIPE_AUTHOR");
        public final static Property RecipeAuthorPhoto = new Property(8, String.class, "recipeAuthorPhoto", false, "RECIPE_AUTHOR_PHOTO");
        public final static Property Date = new Property(9, String.class, "date", false, "DATE");
        public final static Property DateLong = new Property(10, Long.class, "dateLong", false, "DATE_LONG");
        public final static Property Cookd = new Property(11, Integer.class, "Cookd", false, "COOKD");
        public final static Property Wantd = new Property(12, Integer.class, "Wantd", false, "WANTD");
        public final static Property Favd = new Property(13, Integer.class, "Favd", false, "FAVD");
        public final static Property Views = new Property(14, Integer.class, "Views", false, "VIEWS");
        public final static Property Cooked = new Property(15, Boolean.class, "cooked", false, "COOKED");
        public final static Property Wanted = new Property(16, Boolean.class, "wanted", false, "WANTED");
        public final static Property Faved = new Property(17, Boolean.class, "faved", false, "FAVED");
        public final static Property Portions = new Property(18, Integer.class, "portions", false, "PORTIONS");
        public final static Property RecipePicsString = new Property(19, String.class, "recipePicsString", false, "RECIPE_PICS_STRING");
        public final static Property Note = new Property(20, String.class, "note", false, "NOTE");
        public final static Property RecipeHash = new Property(21, String.class, "recipeHash", false, "RECIPE_HASH");
    };

    

    public RecipeDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to the base class.
     */
    public RecipeDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the row id. Booleans are kept as INTEGER, and
        // the picture list is kept as one TEXT column.
        db.execSQL("CREATE TABLE " + constraint + "'RECIPE_DETAILS' (" +
                "'RECIPE_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: recipeId
                "'RECIPE_NAME' TEXT," + // 1: recipeName
                "'DIFFICULTY' REAL," + // 2: difficulty
                "'TOTAL_TIME' REAL," + // 3: totalTime
                "'ACTIVE_TIME' REAL," + // 4: activeTime
                "'AUTHOR_ADVICE' TEXT," + // 5: authorAdvice
                "'RECIPE_PICTURE' TEXT," + // 6: recipePicture
                "'RECIPE_AUTHOR' TEXT," + // 7: recipeAuthor
                "'RECIPE_AUTHOR_PHOTO' TEXT," + // 8: recipeAuthorPhoto
                "'DATE' TEXT," + // 9: date
                "'DATE_LONG' INTEGER," + // 10: dateLong
                "'COOKD' INTEGER," + // 11: Cookd
                "'WANTD' INTEGER," + // 12: Wantd
                "'FAVD' INTEGER," + // 13: Favd
                "'VIEWS' INTEGER," + // 14: Views
                "'COOKED' INTEGER," + // 15: cooked
                "'WANTED' INTEGER," + // 16: wanted
                "'FAVED' INTEGER," + // 17: faved
                "'PORTIONS' INTEGER," + // 18: portions
                "'RECIPE_PICS_STRING' TEXT," + // 19: recipePicsString
                "'NOTE' TEXT," + // 20: note
                "'RECIPE_HASH' TEXT);"); // 21: recipeHash
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true,
        // the drop is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECIPE_DETAILS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipeDetails entity) {
        // A prepared statement can be reused, so earlier bindings are cleared first. Any column
        // left unbound below then goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Statement positions start at 1, so the key read from cursor offset 0 binds at position 1
        // and every later column shifts by one.
        stmt.bindLong(1, entity.getRecipeId());
 
        String recipeName = entity.getRecipeName();
        // A null value skips the bind, and clearBindings leaves that column NULL.
        if (recipeName != null) {
            stmt.bindString(2, recipeName);
        }
 
        Double difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindDouble(3, difficulty);
        }
 
        Double totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindDouble(4, totalTime);
        }
 
        Double activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindDouble(5, activeTime);
        }
 
        String authorAdvice = entity.getAuthorAdvice();
        if (authorAdvice != null) {
            stmt.bindString(6, authorAdvice);
        }
 
        String recipePicture = entity.getRecipePicture();
        if (recipePicture != null) {
            stmt.bindString(7, recipePicture);
        }
 
        String recipeAuthor = entity.getRecipeAuthor();
        if (recipeAuthor != null) {
            stmt.bindString(8, recipeAuthor);
        }
 
        String recipeAuthorPhoto = entity.getRecipeAuthorPhoto();
        if (recipeAuthorPhoto != null) {
            stmt.bindString(9, recipeAuthorPhoto);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(10, date);
        }
 
        Long dateLong = entity.getDateLong();
        if (dateLong != null) {
            stmt.bindLong(11, dateLong);
        }
 
        Integer cookd = entity.getCookd();
        if (cookd != null) {
            // Integers are bound with bindLong, which widens them without loss.
            stmt.bindLong(12, cookd);
        }
 
        Integer wantd = entity.getWantd();
        if (wantd != null) {
            stmt.bindLong(13, wantd);
        }
 
        Integer favd = entity.getFavd();
        if (favd != null) {
            stmt.bindLong(14, favd);
        }
 
        Integer views = entity.getViews();
        if (views != null) {
            stmt.bindLong(15, views);
        }
 
        Boolean cooked = entity.getCooked();
        if (cooked != null) {
            // Booleans go in as 1L or 0L; readEntity turns any nonzero value back into true.
            stmt.bindLong(16, cooked ? 1L: 0L);
        }
 
        Boolean wanted = entity.getWanted();
        if (wanted != null) {
            stmt.bindLong(17, wanted ? 1L: 0L);
        }
 
        Boolean faved = entity.getFaved();
        if (faved != null) {
            stmt.bindLong(18, faved ? 1L: 0L);
        }
 
        Integer portions = entity.getPortions();
        if (portions != null) {
            stmt.bindLong(19, portions);
        }
 
        String recipePicsString = entity.getRecipePicsString();
        if (recipePicsString != null) {
            stmt.bindString(20, recipePicsString);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(21, note);
        }
 
        String recipeHash = entity.getRecipeHash();
        if (recipeHash != null) {
            stmt.bindString(22, recipeHash);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecipeDetails readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the entity can be read
        // from a row that has other columns first. Each column is checked with isNull, so an SQL
        // NULL becomes a null argument.
        RecipeDetails entity = new RecipeDetails(
            cursor.getLong(offset + 0), // recipeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recipeName
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // difficulty
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // totalTime
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // activeTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // authorAdvice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recipePicture
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recipeAuthor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recipeAuthorPhoto
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // date
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // dateLong
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // cookd
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // wantd
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // favd
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // views
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // cooked
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // wanted
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // faved
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // portions
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // recipePicsString
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // note
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // recipeHash
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeDetails entity, int offset) {
        // Refreshes an existing instance in place. It must use the same offsets and conversions as
        // the constructor-based readEntity above.
        entity.setRecipeId(cursor.getLong(offset + 0));
        entity.setRecipeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDifficulty(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setTotalTime(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setActiveTime(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setAuthorAdvice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecipePicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecipeAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecipeAuthorPhoto(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDateLong(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCookd(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWantd(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setFavd(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setViews(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        // Reads the stored flag as a short, and any nonzero value maps to true.
        entity.setCooked(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setWanted(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setFaved(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setPortions(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setRecipePicsString(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNote(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRecipeHash(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipeDetails entity, long rowId) {
        // RECIPE_ID is the SQLite row id, so the row id returned by the insert is the key. It is
        // written into the entity so the object carries the key the database assigned, and it is
        // returned to the base class.
        entity.setRecipeId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecipeDetails entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getRecipeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks entities of this type as updatable for the base class.
        return true;
    }

	/**
	 * Builds a query for RECIPE_ID equal to the given value. unique() returns null when no row
	 * matches, and since RECIPE_ID is the primary key at most one row can match.
	 */
	public RecipeDetails get(String objectId) {
        QueryBuilder<RecipeDetails> qb = queryBuilder();
        qb.where(Properties.RecipeId.eq(objectId));
        return qb.build().unique();
	}
    
}
