/*
 * greenDAO mapping between ActivityComment and one SQLite table. Properties gives each column its
 * index and name. bindValues writes an entity into an insert or update statement, and the two
 * readEntity methods and readKey read a cursor row back at a given offset. createTable and
 * dropTable manage the table itself. The last two methods query by parent and type or delete by
 * parent.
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
 * DAO for table ACTIVITY_COMMENT. Activity and recipe comments share the table: PARENT_ID holds the
 * activity or recipe id and TYPE_COMMENT tells which.
 */
public class ActivityCommentDao extends AbstractDao<ActivityComment, Long> {

    public static final String TABLENAME = "ACTIVITY_COMMENT";

    /**
     * Properties of entity ActivityComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the cursor offset used by readEntity and one less than its bind
         * index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserPhotoSmall = new Property(2, String.class, "userPhotoSmall", false, "USER_PHOTO_SMALL");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property DateLong = new Property(5, Long.class, "dateLong", false, "DATE_LONG");
        public final static Property ParentId = new Property(6, String.class, "parentId", false, "PARENT_ID");
        public final static Property TypeComment = new Property(7, String.class, "typeComment", false, "TYPE_COMMENT");
    };


    public ActivityCommentDao(DaoConfig config) {
        super(config);
    }

    public ActivityCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACTIVITY_COMMENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_PHOTO_SMALL' TEXT," + // 2: userPhotoSmall
                "'TEXT' TEXT," + // 3: text
                "'DATE' TEXT," + // 4: date
                "'DATE_LONG' INTEGER," + // 5: dateLong
                "'PARENT_ID' TEXT," + // 6: parentId
                "'TYPE_COMMENT' TEXT);"); // 7: typeComment
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTIVITY_COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityComment entity) {
        // Clearing first leaves every column the entity has as null unbound, so it is written as
        // NULL rather than keeping a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices start at 1, so column 0 binds at 1 and column 7 binds at 8.
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userPhotoSmall = entity.getUserPhotoSmall();
        if (userPhotoSmall != null) {
            stmt.bindString(3, userPhotoSmall);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        Long dateLong = entity.getDateLong();
        if (dateLong != null) {
            stmt.bindLong(6, dateLong);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }

        String typeComment = entity.getTypeComment();
        if (typeComment != null) {
            stmt.bindString(8, typeComment);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ActivityComment readEntity(Cursor cursor, int offset) {
        ActivityComment entity = new ActivityComment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userPhotoSmall
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // dateLong
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // typeComment
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityComment entity, int offset) {
        // Fills an existing object in place, using the same column order and null handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPhotoSmall(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDateLong(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTypeComment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActivityComment entity, long rowId) {
        // Writes the row id assigned by the database back into the entity, so it can be updated or
        // deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ActivityComment entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows stored entities to be changed with update and not only replaced.
        return true;
    }

    /**
     * Deletes the comments whose PARENT_ID is parentId, of either type.
     */
    public void deleteAllByParentId(String parentId) {
        // The delete runs straight on the table; entity objects already loaded are not detached
        // from the session.
        queryBuilder().where(Properties.ParentId.eq(parentId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * The comments of one activity or recipe of the given type, in the order they were stored.
     * Never null.
     */
    public List<ActivityComment> getAllBy(long parentId, String type) {
        // Example: parentId 42 is compared as the text "42". Results are sorted by _id ascending.
        return queryBuilder().where(Properties.ParentId.eq("" + parentId),
                Properties.TypeComment.eq(type)).orderAsc(Properties.Id).build().list();
    }
}
