/*
 * Persists UsersFeed entries in the USERS_FEED table through greenDAO's AbstractDao, pairing text
 * user fields with two INTEGER columns for a date value and a followed flag. bindValues writes an
 * object into statement parameters, and the readEntity methods rebuild one from a cursor row. The
 * two query helpers, get and getAll, build their SQL with the base class's queryBuilder. ID is the
 * text primary key, while get searches by the non-key USER_NAME column.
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
 * DAO for table USERS_FEED. The entity keeps dateLong and followed in primitives, so a NULL column
 * is read as 0 or false.
 */
public class UsersFeedDao extends AbstractDao<UsersFeed, String> {

    public static final String TABLENAME = "USERS_FEED";

    /**
     * Properties of entity UsersFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * DateLong and Followed are typed Long and Boolean for queries, but both are stored in
         * INTEGER columns, with Followed stored as 1 or 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserPhoto = new Property(2, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property BackgroundPhoto = new Property(3, String.class, "backgroundPhoto", false, "BACKGROUND_PHOTO");
        public final static Property DateLong = new Property(4, Long.class, "dateLong", false, "DATE_LONG");
        public final static Property Followed = new Property(5, Boolean.class, "followed", false, "FOLLOWED");
    };


    public UsersFeedDao(DaoConfig config) {
        super(config);
    }

    public UsersFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS avoids an SQLiteException when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USERS_FEED' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_PHOTO' TEXT," + // 2: userPhoto
                "'BACKGROUND_PHOTO' TEXT," + // 3: backgroundPhoto
                "'DATE_LONG' INTEGER," + // 4: dateLong
                "'FOLLOWED' INTEGER);"); // 5: followed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USERS_FEED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UsersFeed entity) {
        // Clears old bindings so a null field below is written as NULL rather than as the previous
        // row's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(3, userPhoto);
        }

        String backgroundPhoto = entity.getBackgroundPhoto();
        if (backgroundPhoto != null) {
            stmt.bindString(4, backgroundPhoto);
        }

        Long dateLong = entity.getDateLong();
        if (dateLong != null) {
            stmt.bindLong(5, dateLong);
        }

        Boolean followed = entity.getFollowed();
        if (followed != null) {
            // SQLite has no boolean type, so true is bound as 1 and false as 0.
            stmt.bindLong(6, followed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UsersFeed readEntity(Cursor cursor, int offset) {
        // FOLLOWED is read with getShort and compared with 0, so any non-zero stored value, not
        // only 1, reads as true.
        UsersFeed entity = new UsersFeed(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userPhoto
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // backgroundPhoto
            cursor.isNull(offset + 4) ? 0L : cursor.getLong(offset + 4), // dateLong
            cursor.isNull(offset + 5) ? false : cursor.getShort(offset + 5) != 0 // followed
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UsersFeed entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBackgroundPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateLong(cursor.isNull(offset + 4) ? 0L : cursor.getLong(offset + 4));
        entity.setFollowed(cursor.isNull(offset + 5) ? false : cursor.getShort(offset + 5) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UsersFeed entity, long rowId) {
        // The key is the object's text id; the insert's rowId plays no part.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(UsersFeed entity) {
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
     * The first user with this user name, or null.
     */
    public UsersFeed get(String userName) {
        // USER_NAME is not unique, so the query is capped at one row. With no ORDER BY, SQLite
        // decides which of several same-named rows comes back.
        List<UsersFeed> list = queryBuilder().where(Properties.UserName.eq(userName))
                .limit(1).build().list();
        // An empty result yields null instead of the IndexOutOfBoundsException that get(0) would
        // throw.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * At most limit users, by user name, the order in which the server pages them.
     */
    public List<UsersFeed> getAll(int limit) {
        // Sorts with SQLite's default binary text comparison, which is case-sensitive: 'Zoe' sorts
        // before 'adam' because uppercase letters have lower codes. A limit of 0 returns an empty
        // list.
        return queryBuilder().orderAsc(Properties.UserName).limit(limit).build().list();
    }
}
