/*
 * Stores SolraniaActivity objects in the SOLRANIA_ACTIVITY table and reads them back through the
 * greenDAO base class, which calls bindValues for inserts and updates and calls readEntity or
 * readKey for each cursor row. The key ACTIVITY_ID is always bound and is never read as null. The
 * other twelve columns may be NULL and come back as null. Boolean flags are kept as INTEGER 0 or
 * 1. The three queries at the end select the newest activities, those with a given title, and one
 * activity by id.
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
 * DAO for table SOLRANIA_ACTIVITY.
 */
public class SolraniaActivityDao extends AbstractDao<SolraniaActivity, Long> {

    public static final String TABLENAME = "SOLRANIA_ACTIVITY";

    /**
     * Properties of entity SolraniaActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ACTIVITY_ID is INTEGER PRIMARY KEY NOT NULL, so SQLite stores it as the rowid; its
         * property type is primitive long.
         */
        public final static Property ActivityId = new Property(0, long.class, "activityId", true, "ACTIVITY_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserPhoto = new Property(2, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        /**
         * DATE_LONG is the numeric column that getAll sorts by, kept beside the text DATE column.
         */
        public final static Property DateLong = new Property(4, Long.class, "dateLong", false, "DATE_LONG");
        public final static Property ActivityType = new Property(5, Integer.class, "activityType", false, "ACTIVITY_TYPE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property ActivityText = new Property(7, String.class, "activityText", false, "ACTIVITY_TEXT");
        public final static Property ActivityTitle = new Property(8, String.class, "activityTitle", false, "ACTIVITY_TITLE");
        public final static Property ActivityMainPhoto = new Property(9, String.class, "activityMainPhoto", false, "ACTIVITY_MAIN_PHOTO");
        /**
         * The three flags are INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property Followed = new Property(10, Boolean.class, "followed", false, "FOLLOWED");
        public final static Property Wanted = new Property(11, Boolean.class, "wanted", false, "WANTED");
        public final static Property Faved = new Property(12, Boolean.class, "faved", false, "FAVED");
    };


    public SolraniaActivityDao(DaoConfig config) {
        super(config);
    }

    public SolraniaActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, which does nothing on an existing
        // table; false lets execSQL throw when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SOLRANIA_ACTIVITY' (" +
                "'ACTIVITY_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: activityId
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_PHOTO' TEXT," + // 2: userPhoto
                "'DATE' TEXT," + // 3: date
                "'DATE_LONG' INTEGER," + // 4: dateLong
                "'ACTIVITY_TYPE' INTEGER," + // 5: activityType
                "'STATUS' INTEGER," + // 6: status
                "'ACTIVITY_TEXT' TEXT," + // 7: activityText
                "'ACTIVITY_TITLE' TEXT," + // 8: activityTitle
                "'ACTIVITY_MAIN_PHOTO' TEXT," + // 9: activityMainPhoto
                "'FOLLOWED' INTEGER," + // 10: followed
                "'WANTED' INTEGER," + // 11: wanted
                "'FAVED' INTEGER);"); // 12: faved
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SOLRANIA_ACTIVITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SolraniaActivity entity) {
        // Bindings persist on the reused statement until cleared, so without this a null field
        // would keep the previous entity's value rather than becoming NULL.
        stmt.clearBindings();

        // The key is bound with no null check, unlike every other column, because the key column
        // is NOT NULL; SQLite then uses this number as the rowid.
        stmt.bindLong(1, entity.getActivityId());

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
            // An Integer is widened to long for bindLong; for example, activity type 3 is stored
            // as INTEGER 3.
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

        Boolean followed = entity.getFollowed();
        if (followed != null) {
            // true binds 1 and false binds 0; a null flag is skipped and stays NULL.
            stmt.bindLong(11, followed ? 1L: 0L);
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
        // There is no null check here, because the NOT NULL key column always holds a number.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SolraniaActivity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the ordinals. A flag column
        // holding any non-zero value, such as 2, reads as true, and a NULL flag reads as null
        // rather than false.
        SolraniaActivity entity = new SolraniaActivity(
            cursor.getLong(offset + 0), // activityId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userPhoto
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dateLong
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // activityType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // activityText
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // activityTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // activityMainPhoto
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // followed
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // wanted
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // faved
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SolraniaActivity entity, int offset) {
        // Overwrites every field of an existing object in place, with the same null handling as
        // the constructor path above.
        entity.setActivityId(cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateLong(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setActivityType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setActivityText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActivityTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActivityMainPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFollowed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setWanted(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setFaved(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SolraniaActivity entity, long rowId) {
        // SQLite returns the rowid, which equals the bound ACTIVITY_ID, so writing it back leaves
        // the id as it was; an id of 42 stays 42.
        entity.setActivityId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SolraniaActivity entity) {
        if(entity != null) {
            return entity.getActivityId();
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
     * The newest activities first, at most limit of them.
     */
    public List<SolraniaActivity> getAll(int limit) {
        // Rows are sorted by DATE_LONG descending before the limit applies, so limit 20 returns
        // the 20 largest values; rows with a NULL DATE_LONG come last because SQLite orders NULL
        // below every number.
        return queryBuilder().orderDesc(Properties.DateLong).limit(limit).build().list();
    }

    public List<SolraniaActivity> getAllActivityForTitle(String title) {
        // No ordering is set, so the matching rows come back in whatever order SQLite scans them;
        // only exact title matches count.
        return queryBuilder().where(Properties.ActivityTitle.eq(title)).build().list();
    }

    /**
     * Looks an activity up by its id, passed as text. Null when there is none.
     */
    public SolraniaActivity get(String activityId) {
        // greenDAO binds query values as strings, and SQLite converts the text to a number when
        // comparing it with the INTEGER key, so "42" finds row 42. unique returns null when
        // nothing matches and throws if more than one row matches, which the primary key rules
        // out.
        return queryBuilder().where(Properties.ActivityId.eq(activityId)).build().unique();
    }
}
