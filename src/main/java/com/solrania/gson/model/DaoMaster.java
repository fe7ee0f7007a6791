/*
 * Defines version 3 of the local SQLite schema, made of twenty entity tables. The static
 * createAllTables and dropAllTables methods pass each call on to the createTable or dropTable
 * method of every DAO class. OpenHelper uses them when Android reports a new or outdated database
 * file. A DaoMaster built on an open database registers each DAO class in the inherited
 * daoConfigMap. newSession hands that map to a DaoSession, so callers go from helper to database
 * to master to session.
 */
package com.solrania.gson.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and the master. When an existing file stores a lower
     * version, Android calls onUpgrade, so raising this number triggers the drop-and-recreate in
     * DevOpenHelper.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, each plain CREATE TABLE fails if its table already exists. That
        // mode suits only a fresh database or one just emptied by dropAllTables.
        ActivityCommentDao.createTable(db, ifNotExists);
        ActivityPropertiesDao.createTable(db, ifNotExists);
        RecipeStepDao.createTable(db, ifNotExists);
        RecipeStepsDao.createTable(db, ifNotExists);
        BackgroundPictureDao.createTable(db, ifNotExists);
        RecipeDetailsDao.createTable(db, ifNotExists);
        SolraniaRecipeFeedDao.createTable(db, ifNotExists);
        SolraniaActivityDao.createTable(db, ifNotExists);
        BlockIngredientsDao.createTable(db, ifNotExists);
        RecipeIngredientsDao.createTable(db, ifNotExists);
        RecipeCategoryDao.createTable(db, ifNotExists);
        UserDetailsDao.createTable(db, ifNotExists);
        UsersFeedDao.createTable(db, ifNotExists);
        UserSocialDao.createTable(db, ifNotExists);
        UserMeDao.createTable(db, ifNotExists);
        SimpleUserDao.createTable(db, ifNotExists);
        PicturesDao.createTable(db, ifNotExists);
        SimpleRecipeDao.createTable(db, ifNotExists);
        NewsDialogDao.createTable(db, ifNotExists);
        RecipeMenuCategoryDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists true lets this run even where some tables were never created. All rows in the
        // dropped tables are lost.
        ActivityCommentDao.dropTable(db, ifExists);
        ActivityPropertiesDao.dropTable(db, ifExists);
        RecipeStepDao.dropTable(db, ifExists);
        RecipeStepsDao.dropTable(db, ifExists);
        BackgroundPictureDao.dropTable(db, ifExists);
        RecipeDetailsDao.dropTable(db, ifExists);
        SolraniaRecipeFeedDao.dropTable(db, ifExists);
        SolraniaActivityDao.dropTable(db, ifExists);
        BlockIngredientsDao.dropTable(db, ifExists);
        RecipeIngredientsDao.dropTable(db, ifExists);
        RecipeCategoryDao.dropTable(db, ifExists);
        UserDetailsDao.dropTable(db, ifExists);
        UsersFeedDao.dropTable(db, ifExists);
        UserSocialDao.dropTable(db, ifExists);
        UserMeDao.dropTable(db, ifExists);
        SimpleUserDao.dropTable(db, ifExists);
        PicturesDao.dropTable(db, ifExists);
        SimpleRecipeDao.dropTable(db, ifExists);
        NewsDialogDao.dropTable(db, ifExists);
        RecipeMenuCategoryDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade stays abstract, so each concrete helper must decide how an older file reaches
     * SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Android calls this when the database is first created, so the unguarded CREATE TABLE
         * statements meet no existing tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first lets the unguarded creates in onCreate succeed. For example, going
            // from version 2 to 3 leaves twenty empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call adds a config keyed by its DAO class. DaoSession looks up all
     * twenty keys, so a class left out here makes session construction throw.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActivityCommentDao.class);
        registerDaoClass(ActivityPropertiesDao.class);
        registerDaoClass(RecipeStepDao.class);
        registerDaoClass(RecipeStepsDao.class);
        registerDaoClass(BackgroundPictureDao.class);
        registerDaoClass(RecipeDetailsDao.class);
        registerDaoClass(SolraniaRecipeFeedDao.class);
        registerDaoClass(SolraniaActivityDao.class);
        registerDaoClass(BlockIngredientsDao.class);
        registerDaoClass(RecipeIngredientsDao.class);
        registerDaoClass(RecipeCategoryDao.class);
        registerDaoClass(UserDetailsDao.class);
        registerDaoClass(UsersFeedDao.class);
        registerDaoClass(UserSocialDao.class);
        registerDaoClass(UserMeDao.class);
        registerDaoClass(SimpleUserDao.class);
        registerDaoClass(PicturesDao.class);
        registerDaoClass(SimpleRecipeDao.class);
        registerDaoClass(NewsDialogDao.class);
        registerDaoClass(RecipeMenuCategoryDao.class);
    }
    
    /**
     * Uses the Session scope: within one session, loading the same key twice yields the same
     * cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * The chosen type is applied to the identity scope of every DAO in the new session.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
