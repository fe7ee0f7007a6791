/*
 * Maps SimpleUser objects to the SIMPLE_USER table through greenDAO's AbstractDao, with the
 * USER_PICTURE text as primary key in place of a numeric id. createTable and dropTable manage the
 * schema, bindValues writes the two fields in column order, and readKey and readEntity read them
 * back from a cursor starting at a given offset.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SIMPLE_USER.
 */
public class SimpleUserDao extends AbstractDao<SimpleUser, String> {

	public static final String TABLENAME = "SIMPLE_USER";

	/**
	 * Properties of entity SimpleUser.<br/> Can be used for QueryBuilder and
	 * for referencing column names.
	 */
	public static class Properties {
		public final static Property UserPicture = new Property(0,
				String.class, "userPicture", true, "USER_PICTURE");
		public final static Property Name = new Property(1, String.class,
				"name", false, "NAME");
	};

	public SimpleUserDao(DaoConfig config) {
		super(config);
	}

	public SimpleUserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// USER_PICTURE is TEXT PRIMARY KEY NOT NULL, and bindValues leaves a null userPicture
		// unbound, so inserting such an entity fails on the constraint.
		db.execSQL("CREATE TABLE " + constraint + "'SIMPLE_USER' (" + //
				"'USER_PICTURE' TEXT PRIMARY KEY NOT NULL ," + // 0:
																// userPicture
				"'NAME' TEXT);"); // 1: name
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'SIMPLE_USER'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SimpleUser entity) {
		// Clearing first makes a null name become NULL rather than a value still bound from an
		// earlier entity.
		stmt.clearBindings();

		String userPicture = entity.getUserPicture();
		if (userPicture != null) {
			stmt.bindString(1, userPicture);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SimpleUser readEntity(Cursor cursor, int offset) {
		// userPicture comes from column offset and name from offset+1; NULL columns become null.
		SimpleUser entity = new SimpleUser( //
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userPicture
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SimpleUser entity, int offset) {
		entity.setUserPicture(cursor.isNull(offset + 0) ? null : cursor
				.getString(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(SimpleUser entity, long rowId) {
		// The key is the userPicture text set before insert, so the SQLite row id is ignored and
		// the entity is left unchanged.
		return entity.getUserPicture();
	}

	/** @inheritdoc */
	@Override
	public String getKey(SimpleUser entity) {
		if (entity != null) {
			return entity.getUserPicture();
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
