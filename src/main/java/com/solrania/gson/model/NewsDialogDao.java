/*
 * Persists NewsDialog objects in the NEWS_DIALOG table through greenDAO's AbstractDao, which calls
 * bindValues to write a row and readKey and readEntity to read one. Seven columns share a fixed
 * order everywhere in the class: _id, TITLE, TEXT, START_STRING, END_STRING, START_TIME and
 * END_TIME. A column's ordinal n becomes bind index n+1 and cursor position offset+n. Both the
 * text dates and the millisecond times are stored, each in its own column.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NEWS_DIALOG.
 */
public class NewsDialogDao extends AbstractDao<NewsDialog, Long> {

    public static final String TABLENAME = "NEWS_DIALOG";

    /**
     * Properties of entity NewsDialog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property StartString = new Property(3, String.class, "startString", false, "START_STRING");
        public final static Property EndString = new Property(4, String.class, "endString", false, "END_STRING");
        public final static Property StartTime = new Property(5, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, Long.class, "endTime", false, "END_TIME");
    };


    public NewsDialogDao(DaoConfig config) {
        super(config);
    }

    public NewsDialogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are kept twice: START_STRING and END_STRING hold the text as received, and
        // START_TIME and END_TIME are INTEGER, so queries built on Properties.StartTime and
        // EndTime compare them as numbers rather than as text.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_DIALOG' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'TEXT' TEXT," + // 2: text
                "'START_STRING' TEXT," + // 3: startString
                "'END_STRING' TEXT," + // 4: endString
                "'START_TIME' INTEGER," + // 5: startTime
                "'END_TIME' INTEGER);"); // 6: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_DIALOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsDialog entity) {
        // The reused statement would otherwise keep the last dialog's values in any slot a null
        // field below leaves unbound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String startString = entity.getStartString();
        if (startString != null) {
            // For example, startString has ordinal 3, so it binds at index 4; a missing start text
            // is stored as NULL.
            stmt.bindString(4, startString);
        }

        String endString = entity.getEndString();
        if (endString != null) {
            stmt.bindString(5, endString);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            // Times bind as longs at indices 6 and 7. A null startTime or endTime is stored as
            // NULL rather than 0, and readEntity returns it as null again.
            stmt.bindLong(6, startTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(7, endTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NewsDialog readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, so a NULL START_TIME yields a null
        // Long instead of a number.
        NewsDialog entity = new NewsDialog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startString
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endString
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // startTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // endTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsDialog entity, int offset) {
        // Overwrites all seven fields of an existing instance from the same positions, so it must
        // stay in step with the constructor-based overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsDialog entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id from the insert is the dialog's key and is
        // written back onto it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsDialog entity) {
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
}
