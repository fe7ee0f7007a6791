/*
 * Stores UserDetails profiles in USER_DETAILS, keyed by a text ID that the caller supplies, and
 * reads them back through the greenDAO base class. bindValues fills a reused statement for insert
 * or update, readEntity builds or refills an object from a cursor row, and readKey reads the id
 * alone. All three use the property ordinal as the cursor position after offset, and one more than
 * the ordinal as the bind index. The eighteen columns mix text, integer counts, three counts held
 * as text, and one flag. Two lookups are added, one by user name and one by id.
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
 * DAO for table USER_DETAILS. The entity keeps its counts and flag in primitives, so a NULL column
 * is read as 0 or false.
 */
public class UserDetailsDao extends AbstractDao<UserDetails, String> {

    public static final String TABLENAME = "USER_DETAILS";

    /**
     * Properties of entity UserDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is TEXT PRIMARY KEY NOT NULL and is not a rowid, so each entity needs its id set
         * before insert, and a second plain insert with the same id fails.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserAbout = new Property(2, String.class, "userAbout", false, "USER_ABOUT");
        /**
         * Ordinals 3 to 6 are INTEGER counts; a NULL in any of them reads back as 0.
         */
        public final static Property AddedCount = new Property(3, Integer.class, "addedCount", false, "ADDED_COUNT");
        public final static Property CookedCount = new Property(4, Integer.class, "cookedCount", false, "COOKED_COUNT");
        public final static Property WantedCount = new Property(5, Integer.class, "wantedCount", false, "WANTED_COUNT");
        public final static Property FollowersCount = new Property(6, Integer.class, "followersCount", false, "FOLLOWERS_COUNT");
        /**
         * Ordinals 7 to 9 are counts kept as TEXT and bound with bindString, so a value such as
         * "12" is stored and read as a string. Queries compare these values as text, where "12"
         * sorts before "9".
         */
        public final static Property FollowedCount = new Property(7, String.class, "followedCount", false, "FOLLOWED_COUNT");
        public final static Property FavsCount = new Property(8, String.class, "favsCount", false, "FAVS_COUNT");
        public final static Property ActivitiesCount = new Property(9, String.class, "activitiesCount", false, "ACTIVITIES_COUNT");
        public final static Property UserPhoto = new Property(10, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property UserLocation = new Property(11, String.class, "userLocation", false, "USER_LOCATION");
        public final static Property BackgroundPhoto = new Property(12, String.class, "backgroundPhoto", false, "BACKGROUND_PHOTO");
        /**
         * FOLLOWED is an INTEGER flag, 1 for true and 0 for false.
         */
        public final static Property Followed = new Property(13, Boolean.class, "followed", false, "FOLLOWED");
        public final static Property FacebookLogin = new Property(14, String.class, "facebookLogin", false, "FACEBOOK_LOGIN");
        public final static Property PinterestLogin = new Property(15, String.class, "pinterestLogin", false, "PINTEREST_LOGIN");
        public final static Property TwitterLogin = new Property(16, String.class, "twitterLogin", false, "TWITTER_LOGIN");
        public final static Property Website = new Property(17, String.class, "website", false, "WEBSITE");
    };


    public UserDetailsDao(DaoConfig config) {
        super(config);
    }

    public UserDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so an existing table is left alone; false makes
        // execSQL throw if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_DETAILS' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_ABOUT' TEXT," + // 2: userAbout
                "'ADDED_COUNT' INTEGER," + // 3: addedCount
                "'COOKED_COUNT' INTEGER," + // 4: cookedCount
                "'WANTED_COUNT' INTEGER," + // 5: wantedCount
                "'FOLLOWERS_COUNT' INTEGER," + // 6: followersCount
                "'FOLLOWED_COUNT' TEXT," + // 7: followedCount
                "'FAVS_COUNT' TEXT," + // 8: favsCount
                "'ACTIVITIES_COUNT' TEXT," + // 9: activitiesCount
                "'USER_PHOTO' TEXT," + // 10: userPhoto
                "'USER_LOCATION' TEXT," + // 11: userLocation
                "'BACKGROUND_PHOTO' TEXT," + // 12: backgroundPhoto
                "'FOLLOWED' INTEGER," + // 13: followed
                "'FACEBOOK_LOGIN' TEXT," + // 14: facebookLogin
                "'PINTEREST_LOGIN' TEXT," + // 15: pinterestLogin
                "'TWITTER_LOGIN' TEXT," + // 16: twitterLogin
                "'WEBSITE' TEXT);"); // 17: website
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_DETAILS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDetails entity) {
        // Bindings stay on the reused statement until cleared; clearing first means that any field
        // skipped below for being null is written as NULL instead of the previous profile's value.
        stmt.clearBindings();

        // A null id stays unbound, and the NOT NULL key column turns that into a failed insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userAbout = entity.getUserAbout();
        if (userAbout != null) {
            stmt.bindString(3, userAbout);
        }

        // The Integer counts are widened for bindLong, so a count of 5 is stored as INTEGER 5; a
        // null count is skipped and stays NULL.
        Integer addedCount = entity.getAddedCount();
        if (addedCount != null) {
            stmt.bindLong(4, addedCount);
        }

        Integer cookedCount = entity.getCookedCount();
        if (cookedCount != null) {
            stmt.bindLong(5, cookedCount);
        }

        Integer wantedCount = entity.getWantedCount();
        if (wantedCount != null) {
            stmt.bindLong(6, wantedCount);
        }

        Integer followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(7, followersCount);
        }

        // These three counts go in as strings, matching their TEXT columns, and are never
        // converted to numbers.
        String followedCount = entity.getFollowedCount();
        if (followedCount != null) {
            stmt.bindString(8, followedCount);
        }

        String favsCount = entity.getFavsCount();
        if (favsCount != null) {
            stmt.bindString(9, favsCount);
        }

        String activitiesCount = entity.getActivitiesCount();
        if (activitiesCount != null) {
            stmt.bindString(10, activitiesCount);
        }

        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(11, userPhoto);
        }

        String userLocation = entity.getUserLocation();
        if (userLocation != null) {
            stmt.bindString(12, userLocation);
        }

        String backgroundPhoto = entity.getBackgroundPhoto();
        if (backgroundPhoto != null) {
            stmt.bindString(13, backgroundPhoto);
        }

        Boolean followed = entity.getFollowed();
        if (followed != null) {
            // true binds 1 and false binds 0; a null flag is skipped and stays NULL.
            stmt.bindLong(14, followed ? 1L: 0L);
        }

        String facebookLogin = entity.getFacebookLogin();
        if (facebookLogin != null) {
            stmt.bindString(15, facebookLogin);
        }

        String pinterestLogin = entity.getPinterestLogin();
        if (pinterestLogin != null) {
            stmt.bindString(16, pinterestLogin);
        }

        String twitterLogin = entity.getTwitterLogin();
        if (twitterLogin != null) {
            stmt.bindString(17, twitterLogin);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(18, website);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserDetails readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals. NULL counts at ordinals 3 to 6 become 0 and a
        // NULL FOLLOWED becomes false, while NULL text columns, including the three text counts,
        // stay null.
        UserDetails entity = new UserDetails(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userAbout
            cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // addedCount
            cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4), // cookedCount
            cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5), // wantedCount
            cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // followersCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // followedCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // favsCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // activitiesCount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userPhoto
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userLocation
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // backgroundPhoto
            cursor.isNull(offset + 13) ? false : cursor.getShort(offset + 13) != 0, // followed
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // facebookLogin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pinterestLogin
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // twitterLogin
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // website
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDetails entity, int offset) {
        // Overwrites every field of an existing object with the same defaults as the constructor,
        // so a row with a NULL ADDED_COUNT sets the count to 0 rather than leaving the old value
        // in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserAbout(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddedCount(cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3));
        entity.setCookedCount(cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4));
        entity.setWantedCount(cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5));
        entity.setFollowersCount(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
        entity.setFollowedCount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFavsCount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActivitiesCount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserPhoto(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserLocation(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBackgroundPhoto(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFollowed(cursor.isNull(offset + 13) ? false : cursor.getShort(offset + 13) != 0);
        entity.setFacebookLogin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPinterestLogin(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTwitterLogin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWebsite(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserDetails entity, long rowId) {
        // SQLite's rowid for the new row, say 3, is not the key; the text id the entity already
        // holds is returned unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(UserDetails entity) {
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
    public UserDetails get(String userName) {
        // Matches USER_NAME exactly and keeps only the first row; with no ordering set, SQLite
        // decides which profile comes first when several share a name.
        List<UserDetails> list = queryBuilder().where(Properties.UserName.eq(userName))
                .limit(1).build().list();
        // An empty list gives null instead of an exception from get(0).
        return list.isEmpty() ? null : list.get(0);
    }

    public UserDetails getById(String id) {
        // load looks the row up by the ID primary key through the greenDAO base class and returns
        // null when no row has that id.
        return load(id);
    }
}
