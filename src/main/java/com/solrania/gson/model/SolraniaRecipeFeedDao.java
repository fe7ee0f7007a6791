/*
 * Stores SolraniaRecipeFeed objects in SOLRANIA_RECIPE_FEED with the same column layout as the
 * activity table, except that the first flag is COOKED. bindValues writes the entity into a reused
 * insert or update statement. readEntity builds or refills an object from a cursor row starting at
 * offset, and updateKeyAfterInsert copies the rowid back. Unlike the activity table, a NULL in the
 * type, status or flag columns is read as 0 or false. getAll and getByName are its own queries on
 * top of the base class.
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
 * DAO for table SOLRANIA_RECIPE_FEED. The entity keeps its numbers and flags in primitives, so a
 * NULL column is read as 0 or false.
 */
public class SolraniaRecipeFeedDao extends AbstractDao<SolraniaRecipeFeed, Long> {

    public static final String TABLENAME = "SOLRANIA_RECIPE_FEED";

    /**
     * Properties of entity SolraniaRecipeFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is INTEGER PRIMARY KEY NOT NULL, so SQLite uses it as the rowid; its property type is
         * primitive long.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserPhoto = new Property(2, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property DateLong = new Property(4, Long.class, "dateLong", false, "DATE_LONG");
        public final static Property ActivityType = new Property(5, Integer.class, "activityType", false, "ACTIVITY_TYPE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property ActivityText = new Property(7, String.class, "activityText", false, "ACTIVITY_TEXT");
        public final static Property ActivityTitle = new Property(8, String.class, "activityTitle", false, "ACTIVITY_TITLE");
        public final static Property ActivityMainPhoto = new Property(9, String.class, "activityMainPhoto", false, "ACTIVITY_MAIN_PHOTO");
        /**
         * Ordinal 10 is COOKED here, read at cursor offset plus 10 and written at bind index 11.
         */
        public final static Property Cooked = new Property(10, Boolean.class, "cooked", false, "COOKED");
        public final static Property Wanted = new Property(11, Boolean.class, "wanted", false, "WANTED");
        public final static Property Faved = new Property(12, Boolean.class, "faved", false, "FAVED");
    };


    public SolraniaRecipeFeedDao(DaoConfig config) {
        super(config);
    }

    public SolraniaRecipeFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so a repeated call does nothing; false makes
        // execSQL throw on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SOLRANIA_RECIPE_FEED' (" +
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_PHOTO' TEXT," + // 2: userPhoto
                "'DATE' TEXT," + // 3: date
                "'DATE_LONG' INTEGER," + // 4: dateLong
                "'ACTIVITY_TYPE' INTEGER," + // 5: activityType
                "'STATUS' INTEGER," + // 6: status
                "'ACTIVITY_TEXT' TEXT," + // 7: activityText
                "'ACTIVITY_TITLE' TEXT," + // 8: activityTitle
                "'ACTIVITY_MAIN_PHOTO' TEXT," + // 9: activityMainPhoto
                "'COOKED' INTEGER," + // 10: cooked
                "'WANTED' INTEGER," + // 11: wanted
                "'FAVED' INTEGER);"); // 12: faved
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SOLRANIA_RECIPE_FEED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SolraniaRecipeFeed entity) {
        // The statement is reused across rows, and a skipped bind keeps its old value until
        // cleared, so clearing here is what turns a null field into NULL.
        stmt.clearBindings();

        // The key is always bound, because the key column is NOT NULL, and SQLite then takes this
        // value as the rowid.
        stmt.bindLong(1, entity.getId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(3, userPhoto);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        Long dateLong = entity.getDateLong();
        if (dateLong != null) {
            stmt.bindLong(5, dateLong);
        }

        Integer activityType = entity.getActivityType();
        if (activityType != null) {
            // activityType and status are bound only when non-null; when read back, a NULL in
            // either column becomes 0, so a stored null reloads as 0.
            stmt.bindLong(6, activityType);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }

        String activityText = entity.getActivityText();
        if (activityText != null) {
            stmt.bindString(8, activityText);
        }

        String activityTitle = entity.getActivityTitle();
        if (activityTitle != null) {
            stmt.bindString(9, activityTitle);
        }

        String activityMainPhoto = entity.getActivityMainPhoto();
        if (activityMainPhoto != null) {
            stmt.bindString(10, activityMainPhoto);
        }

        // The cooked value binds as 1 or 0 at index 11 and is skipped when null.
        Boolean cooked = entity.geCooked();
        if (cooked != null) {
            stmt.bindLong(11, cooked ? 1L: 0L);
        }

        Boolean wanted = entity.getWanted();
        if (wanted != null) {
            stmt.bindLong(12, wanted ? 1L: 0L);
        }

        Boolean faved = entity.getFaved();
        if (faved != null) {
            stmt.bindLong(13, faved ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block without a null check, since
        // the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SolraniaRecipeFeed readEntity(Cursor cursor, int offset) {
        // A NULL flag column becomes false, and any non-zero value, such as 2, becomes true. A
        // NULL activityType or status becomes 0, while NULL text columns and a NULL DATE_LONG stay
        // null.
        SolraniaRecipeFeed entity = new SolraniaRecipeFeed(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userPhoto
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dateLong
            cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5), // activityType
            cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // activityText
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // activityTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // activityMainPhoto
            cursor.isNull(offset + 10) ? false : cursor.getShort(offset + 10) != 0, // cooked
            cursor.isNull(offset + 11) ? false : cursor.getShort(offset + 11) != 0, // wanted
            cursor.isNull(offset + 12) ? false : cursor.getShort(offset + 12) != 0 // faved
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SolraniaRecipeFeed entity, int offset) {
        // Refills an existing object field by field with the same defaults as the constructor
        // path, so a NULL COOKED overwrites a true flag with false.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateLong(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setActivityType(cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
        entity.setActivityText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActivityTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActivityMainPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCooked(cursor.isNull(offset + 10) ? false : cursor.getShort(offset + 10) != 0);
        entity.setWanted(cursor.isNull(offset + 11) ? false : cursor.getShort(offset + 11) != 0);
        entity.setFaved(cursor.isNull(offset + 12) ? false : cursor.getShort(offset + 12) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SolraniaRecipeFeed entity, long rowId) {
        // The returned rowid equals the bound ID, so an id of 15 comes back as 15 and the entity's
        // id is set to the value it already had.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SolraniaRecipeFeed entity) {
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
     * The newest recipes first, at most limit of them.
     */
    public List<SolraniaRecipeFeed> getAll(int limit) {
        // Rows are sorted by DATE_LONG descending and then cut to limit rows; rows with a NULL
        // DATE_LONG come last, since SQLite sorts NULL below every number.
        return queryBuilder().orderDesc(Properties.DateLong).limit(limit).build().list();
    }

    /**
     * The first recipe with this name, or null.
     */
    public SolraniaRecipeFeed getByName(String name) {
        // Matches name against ACTIVITY_TITLE exactly; with no ordering set, SQLite decides which
        // row comes first when several rows share a title.
        List<SolraniaRecipeFeed> list = queryBuilder().where(Properties.ActivityTitle.eq(name))
                .limit(1).build().list();
        // An empty result gives null rather than an exception from get(0).
        return list.isEmpty() ? null : list.get(0);
    }
}
