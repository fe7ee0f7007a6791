/*
 * Maps UserMe objects to rows of the USER_ME SQLite table for greenDAO's AbstractDao, which issues
 * the SQL and calls back into this class. createTable and dropTable manage the schema, bindValues
 * turns an object into statement parameters on insert and update, and readKey and the two
 * readEntity methods turn a cursor row back into a key or an object. ID is a text primary key
 * taken from the object itself. The twelve columns keep one fixed order across Properties, the
 * CREATE TABLE text, the bind indexes and the read offsets, and all four must change together.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_ME.
 */
public class UserMeDao extends AbstractDao<UserMe, String> {

    public static final String TABLENAME = "USER_ME";

    /**
     * Properties of entity UserMe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its 0-based ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal equals the cursor offset read in readEntity and is one less
         * than the bind index, so Token is ordinal 10, read at offset + 10 and bound at index 11.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserPhoto = new Property(2, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property BackgroundPhoto = new Property(3, String.class, "backgroundPhoto", false, "BACKGROUND_PHOTO");
        public final static Property UserLocation = new Property(4, String.class, "userLocation", false, "USER_LOCATION");
        public final static Property FacebookLogin = new Property(5, String.class, "facebookLogin", false, "FACEBOOK_LOGIN");
        public final static Property PinterestLogin = new Property(6, String.class, "pinterestLogin", false, "PINTEREST_LOGIN");
        public final static Property TwitterLogin = new Property(7, String.class, "twitterLogin", false, "TWITTER_LOGIN");
        public final static Property UserAbout = new Property(8, String.class, "userAbout", false, "USER_ABOUT");
        public final static Property Website = new Property(9, String.class, "website", false, "WEBSITE");
        public final static Property Token = new Property(10, String.class, "token", false, "TOKEN");
        public final static Property Language = new Property(11, String.class, "language", false, "LANGUAGE");
    };


    public UserMeDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session form, which hands the DaoSession to the base class so the DAO works inside that
     * session.
     */
    public UserMeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it when
        // USER_ME already exists does nothing instead of raising an SQLiteException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID carries NOT NULL, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ME' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_PHOTO' TEXT," + // 2: userPhoto
                "'BACKGROUND_PHOTO' TEXT," + // 3: backgroundPhoto
                "'USER_LOCATION' TEXT," + // 4: userLocation
                "'FACEBOOK_LOGIN' TEXT," + // 5: facebookLogin
                "'PINTEREST_LOGIN' TEXT," + // 6: pinterestLogin
                "'TWITTER_LOGIN' TEXT," + // 7: twitterLogin
                "'USER_ABOUT' TEXT," + // 8: userAbout
                "'WEBSITE' TEXT," + // 9: website
                "'TOKEN' TEXT," + // 10: token
                "'LANGUAGE' TEXT);"); // 11: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserMe entity) {
        // SQLite keeps bindings on a statement until they are cleared, and the statement may be
        // reused for many rows. Clearing first turns every parameter skipped below into NULL, so a
        // null field never inherits the previous object's value.
        stmt.clearBindings();

        // Bind indexes are 1-based, one above the Property ordinal: id is ordinal 0 and is bound
        // at 1. A null field is skipped and stays NULL, so an object with a null id cannot be
        // stored because ID is NOT NULL.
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

        String userLocation = entity.getUserLocation();
        if (userLocation != null) {
            stmt.bindString(5, userLocation);
        }

        String facebookLogin = entity.getFacebookLogin();
        if (facebookLogin != null) {
            stmt.bindString(6, facebookLogin);
        }

        String pinterestLogin = entity.getPinterestLogin();
        if (pinterestLogin != null) {
            stmt.bindString(7, pinterestLogin);
        }

        String twitterLogin = entity.getTwitterLogin();
        if (twitterLogin != null) {
            stmt.bindString(8, twitterLogin);
        }

        String userAbout = entity.getUserAbout();
        if (userAbout != null) {
            stmt.bindString(9, userAbout);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(10, website);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(11, token);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(12, language);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where they begin in the cursor
        // row, so an offset of 3 reads the key from column 3, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserMe readEntity(Cursor cursor, int offset) {
        // Reads the twelve columns positionally straight into the constructor, so the argument
        // order must match both the column order and the UserMe constructor's parameter order;
        // each NULL becomes a null String.
        UserMe entity = new UserMe(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userPhoto
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // backgroundPhoto
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userLocation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // facebookLogin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pinterestLogin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // twitterLogin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userAbout
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // website
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // token
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // language
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserMe entity, int offset) {
        // Overwrites every field of an existing object, setting a field back to null when its
        // column is NULL, so no old value survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBackgroundPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFacebookLogin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPinterestLogin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTwitterLogin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserAbout(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebsite(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLanguage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserMe entity, long rowId) {
        // ID is a text key supplied by the object, so the SQLite rowId returned by the insert is
        // ignored and the object's own id is reported as its key.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(UserMe entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update stored objects of this entity and refresh them
        // in place through the three-argument readEntity.
        return true;
    }
}
