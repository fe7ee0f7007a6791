/*
 * Maps RecipeStep objects to rows of the RECIPE_STEP SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. The static createTable and dropTable manage the schema, bindValues writes an
 * entity's six fields into a statement, and readKey and readEntity read them back from a cursor.
 * The Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and
 * the cursor offsets all follow one order, so adding or moving a column means changing all of them
 * together.
 */
package com.solrania.gson.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class RecipeStepDao extends AbstractDao<RecipeStep, Long> {

	public static final String TABLENAME = "RECIPE_STEP";

	/**
	 * Properties of entity RecipeStep.<br/> Can be used for QueryBuilder and
	 * for referencing column names.
	 */
	public static class Properties {
		/**
		 * Id is the only primary-key property and maps to the "_id" column.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property StepId = new Property(1, String.class,
				"stepId", false, "STEP_ID");
		public final static Property StepPictures = new Property(2,
				String.class, "stepPictures", false, "STEP_PICTURES");
		public final static Property StepOrder = new Property(3, String.class,
				"stepOrder", false, "STEP_ORDER");
		public final static Property StepText = new Property(4, String.class,
				"stepText", false, "STEP_TEXT");
		public final static Property StepBlockId = new Property(5, Long.class,
				"stepBlockId", false, "STEP_BLOCK_ID");
	};

	public RecipeStepDao(DaoConfig config) {
		super(config);
	}

	public RecipeStepDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'RECIPE_STEP'
		// (...), so running it on an existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// STEP_ORDER is TEXT, so sorting on it compares strings and "10" comes before "2".
		db.execSQL("CREATE TABLE " + constraint + "'RECIPE_STEP' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'STEP_ID' TEXT," + // 1: stepId
				"'STEP_PICTURES' TEXT," + // 2: stepPictures
				"'STEP_ORDER' TEXT," + // 3: stepOrder
				"'STEP_TEXT' TEXT," + // 4: stepText
				"'STEP_BLOCK_ID' INTEGER);"); // 5: stepBlockId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'RECIPE_STEP'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, RecipeStep entity) {
		// Clearing first makes a null field end up NULL, because the checks below skip binding it;
		// without the clear, a value bound for an earlier entity on this statement would stay.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id is left unbound, so SQLite picks the row id for the INTEGER PRIMARY KEY and
		// updateKeyAfterInsert copies it into the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String stepId = entity.getStepId();
		if (stepId != null) {
			stmt.bindString(2, stepId);
		}

		String stepPictures = entity.getStepPictures();
		if (stepPictures != null) {
			stmt.bindString(3, stepPictures);
		}

		String stepOrder = entity.getStepOrder();
		if (stepOrder != null) {
			stmt.bindString(4, stepOrder);
		}

		String stepText = entity.getStepText();
		if (stepText != null) {
			stmt.bindString(5, stepText);
		}

		Long stepBlockId = entity.getStepBlockId();
		if (stepBlockId != null) {
			stmt.bindLong(6, stepBlockId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public RecipeStep readEntity(Cursor cursor, int offset) {
		// Reads columns offset to offset+5 in table order; with offset 3, id comes from column 3
		// and stepBlockId from column 8. NULL columns become null fields.
		RecipeStep entity = new RecipeStep( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stepId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stepPictures
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stepOrder
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stepText
				cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // stepBlockId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, RecipeStep entity, int offset) {
		// Overwrites every field of an existing entity from the same six columns, setting a field
		// to null where the row holds NULL.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setStepId(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
		entity.setStepPictures(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.setStepOrder(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setStepText(cursor.isNull(offset + 4) ? null : cursor
				.getString(offset + 4));
		entity.setStepBlockId(cursor.isNull(offset + 5) ? null : cursor
				.getLong(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(RecipeStep entity, long rowId) {
		// Stores the row id SQLite assigned on insert as the entity's id and returns it as the
		// key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(RecipeStep entity) {
		if (entity != null) {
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

	public List getAllByParentId(String parentId) {
		// Returns every step whose STEP_BLOCK_ID equals parentId, as a raw List, empty when none
		// match; SQLite converts a numeric-looking string for the INTEGER column, so "12" matches
		// a stored 12.
		return queryBuilder().where(
				Properties.StepBlockId.eq(parentId)).build().list();
	}

}
