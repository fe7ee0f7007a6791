/*
 * Stores UserSocial profiles in the USER_SOCIAL SQLite table through greenDAO's AbstractDao, which
 * calls bindValues when writing and readKey or readEntity when reading a cursor row. The thirteen
 * columns keep one fixed order across Properties, the CREATE TABLE text, the bind indexes and the
 * read offsets. A new field must be added at the same position in all of these and in the
 * UserSocial constructor. ID is a text primary key taken from the object, and get looks a profile
 * up by it.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_SOCIAL.
 */
public class UserSocialDao extends AbstractDao<UserSocial, String> {

    public static final String TABLENAME = "USER_SOCIAL";

    /**
     * Properties of entity UserSocial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset used in readEntity and one less than the bind index:
         * LastName is ordinal 3, read at offset + 3 and bound at 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property UserAbout = new Property(4, String.class, "userAbout", false, "USER_ABOUT");
        public final static Property UserLocation = new Property(5, String.class, "userLocation", false, "USER_LOCATION");
        public final static Property UserPhoto = new Property(6, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property BackgroundPhoto = new Property(7, String.class, "backgroundPhoto", false, "BACKGROUND_PHOTO");
        public final static Property FacebookLogin = new Property(8, String.class, "facebookLogin", false, "FACEBOOK_LOGIN");
        public final static Property PinterestLogin = new Property(9, String.class, "pinterestLogin", false, "PINTEREST_LOGIN");
        public final static Property TwitterLogin = new Property(10, String.class, "twitterLogin", false, "TWITTER_LOGIN");
        public final static Property Website = new Property(11, String.class, "website", false, "WEBSITE");
        public final static Property Language = new Property(12, String.class, "language", false, "LANGUAGE");
    };


    public UserSocialDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session form; the base class keeps the DaoSession for the DAO's work inside that session.
     */
    public UserSocialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has USER_SOCIAL without an
        // SQLiteException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; every other column accepts NULL, which readEntity turns back into a
        // null field.
        db.execSQL("CREATE TABLE " + constraint + "'USER_SOCIAL' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'FIRST_NAME' TEXT," + // 2: firstName
                "'LAST_NAME' TEXT," + // 3: lastName
                "'USER_ABOUT' TEXT," + // 4: userAbout
                "'USER_LOCATION' TEXT," + // 5: userLocation
                "'USER_PHOTO' TEXT," + // 6: userPhoto
                "'BACKGROUND_PHOTO' TEXT," + // 7: backgroundPhoto
                "'FACEBOOK_LOGIN' TEXT," + // 8: facebookLogin
                "'PINTEREST_LOGIN' TEXT," + // 9: pinterestLogin
                "'TWITTER_LOGIN' TEXT," + // 10: twitterLogin
                "'WEBSITE' TEXT," + // 11: website
                "'LANGUAGE' TEXT);"); // 12: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SOCIAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSocial entity) {
        // Clearing resets every parameter to NULL. A field skipped below because it is null is
        // then stored as NULL, rather than keeping the value bound for an earlier row when the
        // statement is reused.
        stmt.clearBindings();

        // Indexes run from 1 to 13, one above each ordinal, and only non-null values are bound. A
        // null id leaves ID NULL, which the NOT NULL constraint rejects.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }

        String userAbout = entity.getUserAbout();
        if (userAbout != null) {
            stmt.bindString(5, userAbout);
        }

        String userLocation = entity.getUserLocation();
        if (userLocation != null) {
            stmt.bindString(6, userLocation);
        }

        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(7, userPhoto);
        }

        String backgroundPhoto = entity.getBackgroundPhoto();
        if (backgroundPhoto != null) {
            stmt.bindString(8, backgroundPhoto);
        }

        String facebookLogin = entity.getFacebookLogin();
        if (facebookLogin != null) {
            stmt.bindString(9, facebookLogin);
        }

        String pinterestLogin = entity.getPinterestLogin();
        if (pinterestLogin != null) {
            stmt.bindString(10, pinterestLogin);
        }

        String twitterLogin = entity.getTwitterLogin();
        if (twitterLogin != null) {
            stmt.bindString(11, twitterLogin);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(12, website);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(13, language);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; offset is where they begin in the
        // row, so with offset 2 the key comes from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserSocial readEntity(Cursor cursor, int offset) {
        // Every argument is read positionally, from offset + 0 through offset + 12, and must line
        // up with the UserSocial constructor's parameter order; a NULL column becomes null rather
        // than an empty string.
        UserSocial entity = new UserSocial(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userAbout
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userLocation
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPhoto
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // backgroundPhoto
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // facebookLogin
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pinterestLogin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // twitterLogin
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // website
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // language
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSocial entity, int offset) {
        // Sets all thirteen fields, nulls included, so the object ends up matching the row exactly
        // with no leftover values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserAbout(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBackgroundPhoto(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFacebookLogin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPinterestLogin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTwitterLogin(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWebsite(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLanguage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserSocial entity, long rowId) {
        // The key is the text ID held by the object, not the SQLite rowId the insert returned, so
        // rowId goes unused.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(UserSocial entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class update stored UserSocial objects and refresh them in place
        // through the three-argument readEntity.
        return true;
    }

    /**
     * Looks a profile up by its ID primary key through the base class load, which returns null
     * when no row has that key.
     */
    public UserSocial get(String userId) {
        return load(userId);
    }
}
