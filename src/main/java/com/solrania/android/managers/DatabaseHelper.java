/*
 * Opens the local DAO database "notes-db" and hands out one cached session for it. On first
 * construction it compares a schema level stored in shared preferences with 18. When that level is
 * missing or lower, it drops and recreates every table and logs the user out. initialize must run
 * before getInstance, because the helper field is built from the static context when the instance
 * is created.
 */
package com.solrania.android.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrania.android.logic.MainUser;
import com.solrania.gson.model.DaoMaster;
import com.solrania.gson.model.DaoMaster.DevOpenHelper;
import com.solrania.gson.model.DaoSession;

public class DatabaseHelper {

	private static DatabaseHelper instance;
	private DevOpenHelper daohelper = new DevOpenHelper(context, "notes-db",
			null);
    private static Context context;

    public static void initialize(Context ctx)
    {
        context = ctx;
    }

	private DatabaseHelper() {
		// Example: a stored "17" parses to 17, which is below 18, so the tables are rebuilt and
		// "18" is saved. On the next launch 18 is not below 18, so the data is kept. A non-numeric
		// value makes parseInt throw NumberFormatException.
		if (SharedPreferenceManager.getInstance().getValue("DatabaseUpdateVersion",
                null) == null
				|| Integer.parseInt(SharedPreferenceManager
						.getInstance().getValue("DatabaseUpdateVersion", null)) < 18) {
			DaoMaster.dropAllTables(daohelper.getWritableDatabase(), true);
			DaoMaster.createAllTables(daohelper.getWritableDatabase(), false);
			MainUser.getInstance().logout();
			SharedPreferenceManager.getInstance().storeValue(
					"DatabaseUpdateVersion", "18");
			// No session exists yet at this point, so getActiveSession later opens the database
			// through this new helper.
			daohelper = new DevOpenHelper(DatabaseHelper.context, "notes-db",
					null);
		}
	}

	private DaoSession daoSession;

	public static DatabaseHelper getInstance() {

		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	public DaoSession getActiveSession() {
		// Created once and cached, so later calls return the same session over the same writable
		// database.
		if (daoSession == null) {
			SQLiteDatabase db = daohelper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(db);
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public void clearAllContent() {
		// Empties eleven tables row by row while keeping their schema, and each line goes through
		// the cached session.
		getActiveSession().getRecipeDetailsDao().deleteAll();
		getActiveSession().getActivityCommentDao().deleteAll();
		getActiveSession().getBlockIngredientsDao().deleteAll();
		getActiveSession().getSolraniaActivityDao().deleteAll();
		getActiveSession().getSolraniaRecipeFeedDao().deleteAll();
		getActiveSession().getNewsDialogDao().deleteAll();
		getActiveSession().getRecipeIngredientsDao().deleteAll();
		getActiveSession().getRecipeMenuCategoryDao().deleteAll();
		getActiveSession().getRecipeStepDao().deleteAll();
		getActiveSession().getRecipeStepsDao().deleteAll();
		getActiveSession().getSimpleRecipeDao().deleteAll();
	}
}
