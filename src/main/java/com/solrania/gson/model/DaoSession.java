/*
 * Holds one unit of work over the database: for each of the twenty entity types it keeps a DAO and
 * that DAO's configuration. The constructor runs in three passes. First it copies each
 * configuration out of the map supplied by a DaoMaster and gives the copy an identity scope of the
 * requested type. Then it builds each DAO from its copy, with a reference back to this session.
 * Finally it registers each DAO under its entity class, so the inherited session methods can route
 * an entity object to its DAO. clear empties all twenty caches, and the getters return the DAOs
 * built once in the constructor.
 */
package com.solrania.gson.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Instances come from DaoMaster.newSession, which passes in the master's database and the
 * configuration map filled by its constructor.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are copies owned by this session, not the master's entries. Each copy carries the
     * identity scope for its entity type, and clear empties that scope.
     */
    private final DaoConfig activityCommentDaoConfig;
    private final DaoConfig activityPropertiesDaoConfig;
    private final DaoConfig recipeStepDaoConfig;
    private final DaoConfig recipeStepsDaoConfig;
    private final DaoConfig backgroundPictureDaoConfig;
    private final DaoConfig recipeDetailsDaoConfig;
    private final DaoConfig solraniaRecipeFeedDaoConfig;
    private final DaoConfig solraniaActivityDaoConfig;
    private final DaoConfig blockIngredientsDaoConfig;
    private final DaoConfig recipeIngredientsDaoConfig;
    private final DaoConfig recipeCategoryDaoConfig;
    private final DaoConfig userDetailsDaoConfig;
    private final DaoConfig usersFeedDaoConfig;
    private final DaoConfig userSocialDaoConfig;
    private final DaoConfig userMeDaoConfig;
    private final DaoConfig simpleUserDaoConfig;
    private final DaoConfig picturesDaoConfig;
    private final DaoConfig simpleRecipeDaoConfig;
    private final DaoConfig newsDialogDaoConfig;
    private final DaoConfig recipeMenuCategoryDaoConfig;

    /**
     * Each DAO is built once in the constructor from its matching configuration copy and is never
     * replaced, so repeated getter calls return the same instance.
     */
    private final ActivityCommentDao activityCommentDao;
    private final ActivityPropertiesDao activityPropertiesDao;
    private final RecipeStepDao recipeStepDao;
    private final RecipeStepsDao recipeStepsDao;
    private final BackgroundPictureDao backgroundPictureDao;
    private final RecipeDetailsDao recipeDetailsDao;
    private final SolraniaRecipeFeedDao solraniaRecipeFeedDao;
    private final SolraniaActivityDao solraniaActivityDao;
    private final BlockIngredientsDao blockIngredientsDao;
    private final RecipeIngredientsDao recipeIngredientsDao;
    private final RecipeCategoryDao recipeCategoryDao;
    private final UserDetailsDao userDetailsDao;
    private final UsersFeedDao usersFeedDao;
    private final UserSocialDao userSocialDao;
    private final UserMeDao userMeDao;
    private final SimpleUserDao simpleUserDao;
    private final PicturesDao picturesDao;
    private final SimpleRecipeDao simpleRecipeDao;
    private final NewsDialogDao newsDialogDao;
    private final RecipeMenuCategoryDao recipeMenuCategoryDao;

    /**
     * daoConfigMap must hold an entry for each of the twenty DAO classes, as the DaoMaster
     * constructor registers. For a missing key, get returns null and the clone that follows throws
     * NullPointerException before any DAO exists.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means initIdentityScope below sets the scope on a copy. The map entry is left
        // untouched, so every session made from the same master starts from the same unscoped
        // template.
        activityCommentDaoConfig = daoConfigMap.get(ActivityCommentDao.class).clone();
        // With the default Session type, entities loaded by key are cached here. For example, two
        // reads of one row in this session give the same Java object. Each of the following pairs
        // repeats this for its own entity type.
        activityCommentDaoConfig.initIdentityScope(type);

        activityPropertiesDaoConfig = daoConfigMap.get(ActivityPropertiesDao.class).clone();
        activityPropertiesDaoConfig.initIdentityScope(type);

        recipeStepDaoConfig = daoConfigMap.get(RecipeStepDao.class).clone();
        recipeStepDaoConfig.initIdentityScope(type);

        recipeStepsDaoConfig = daoConfigMap.get(RecipeStepsDao.class).clone();
        recipeStepsDaoConfig.initIdentityScope(type);

        backgroundPictureDaoConfig = daoConfigMap.get(BackgroundPictureDao.class).clone();
        backgroundPictureDaoConfig.initIdentityScope(type);

        recipeDetailsDaoConfig = daoConfigMap.get(RecipeDetailsDao.class).clone();
        recipeDetailsDaoConfig.initIdentityScope(type);

        solraniaRecipeFeedDaoConfig = daoConfigMap.get(SolraniaRecipeFeedDao.class).clone();
        solraniaRecipeFeedDaoConfig.initIdentityScope(type);

        solraniaActivityDaoConfig = daoConfigMap.get(SolraniaActivityDao.class).clone();
        solraniaActivityDaoConfig.initIdentityScope(type);

        blockIngredientsDaoConfig = daoConfigMap.get(BlockIngredientsDao.class).clone();
        blockIngredientsDaoConfig.initIdentityScope(type);

        recipeIngredientsDaoConfig = daoConfigMap.get(RecipeIngredientsDao.class).clone();
        recipeIngredientsDaoConfig.initIdentityScope(type);

        recipeCategoryDaoConfig = daoConfigMap.get(RecipeCategoryDao.class).clone();
        recipeCategoryDaoConfig.initIdentityScope(type);

        userDetailsDaoConfig = daoConfigMap.get(UserDetailsDao.class).clone();
        userDetailsDaoConfig.initIdentityScope(type);

        usersFeedDaoConfig = daoConfigMap.get(UsersFeedDao.class).clone();
        usersFeedDaoConfig.initIdentityScope(type);

        userSocialDaoConfig = daoConfigMap.get(UserSocialDao.class).clone();
        userSocialDaoConfig.initIdentityScope(type);

        userMeDaoConfig = daoConfigMap.get(UserMeDao.class).clone();
        userMeDaoConfig.initIdentityScope(type);

        simpleUserDaoConfig = daoConfigMap.get(SimpleUserDao.class).clone();
        simpleUserDaoConfig.initIdentityScope(type);

        picturesDaoConfig = daoConfigMap.get(PicturesDao.class).clone();
        picturesDaoConfig.initIdentityScope(type);

        simpleRecipeDaoConfig = daoConfigMap.get(SimpleRecipeDao.class).clone();
        simpleRecipeDaoConfig.initIdentityScope(type);

        newsDialogDaoConfig = daoConfigMap.get(NewsDialogDao.class).clone();
        newsDialogDaoConfig.initIdentityScope(type);

        recipeMenuCategoryDaoConfig = daoConfigMap.get(RecipeMenuCategoryDao.class).clone();
        recipeMenuCategoryDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every configuration copy has its scope, because each
        // constructor takes the finished configuration. Passing this gives each DAO a reference
        // back to the session that owns it.
        activityCommentDao = new ActivityCommentDao(activityCommentDaoConfig, this);
        activityPropertiesDao = new ActivityPropertiesDao(activityPropertiesDaoConfig, this);
        recipeStepDao = new RecipeStepDao(recipeStepDaoConfig, this);
        recipeStepsDao = new RecipeStepsDao(recipeStepsDaoConfig, this);
        backgroundPictureDao = new BackgroundPictureDao(backgroundPictureDaoConfig, this);
        recipeDetailsDao = new RecipeDetailsDao(recipeDetailsDaoConfig, this);
        solraniaRecipeFeedDao = new SolraniaRecipeFeedDao(solraniaRecipeFeedDaoConfig, this);
        solraniaActivityDao = new SolraniaActivityDao(solraniaActivityDaoConfig, this);
        blockIngredientsDao = new BlockIngredientsDao(blockIngredientsDaoConfig, this);
        recipeIngredientsDao = new RecipeIngredientsDao(recipeIngredientsDaoConfig, this);
        recipeCategoryDao = new RecipeCategoryDao(recipeCategoryDaoConfig, this);
        userDetailsDao = new UserDetailsDao(userDetailsDaoConfig, this);
        usersFeedDao = new UsersFeedDao(usersFeedDaoConfig, this);
        userSocialDao = new UserSocialDao(userSocialDaoConfig, this);
        userMeDao = new UserMeDao(userMeDaoConfig, this);
        simpleUserDao = new SimpleUserDao(simpleUserDaoConfig, this);
        picturesDao = new PicturesDao(picturesDaoConfig, this);
        simpleRecipeDao = new SimpleRecipeDao(simpleRecipeDaoConfig, this);
        newsDialogDao = new NewsDialogDao(newsDialogDaoConfig, this);
        recipeMenuCategoryDao = new RecipeMenuCategoryDao(recipeMenuCategoryDaoConfig, this);

        // Maps each entity class to its DAO. Inherited session calls that receive only an entity
        // object, such as insert or delete, then find the DAO through that object's class. An
        // entity class missing here would have no DAO to route to.
        registerDao(ActivityComment.class, activityCommentDao);
        registerDao(ActivityProperties.class, activityPropertiesDao);
        registerDao(RecipeStep.class, recipeStepDao);
        registerDao(RecipeSteps.class, recipeStepsDao);
        registerDao(BackgroundPicture.class, backgroundPictureDao);
        registerDao(RecipeDetails.class, recipeDetailsDao);
        registerDao(SolraniaRecipeFeed.class, solraniaRecipeFeedDao);
        registerDao(SolraniaActivity.class, solraniaActivityDao);
        registerDao(BlockIngredients.class, blockIngredientsDao);
        registerDao(RecipeIngredients.class, recipeIngredientsDao);
        registerDao(RecipeCategory.class, recipeCategoryDao);
        registerDao(UserDetails.class, userDetailsDao);
        registerDao(UsersFeed.class, usersFeedDao);
        registerDao(UserSocial.class, userSocialDao);
        registerDao(UserMe.class, userMeDao);
        registerDao(SimpleUser.class, simpleUserDao);
        registerDao(Pictures.class, picturesDao);
        registerDao(SimpleRecipe.class, simpleRecipeDao);
        registerDao(NewsDialog.class, newsDialogDao);
        registerDao(RecipeMenuCategory.class, recipeMenuCategoryDao);
    }
    
    /**
     * Empties every per-type cache without touching the database. Later loads read rows afresh,
     * and entity objects handed out earlier are no longer the cached instances. Unsaved changes to
     * those objects stay only in memory.
     */
    public void clear() {
        // The order of these twenty calls does not matter, since each one clears only the cache of
        // its own entity type.
        activityCommentDaoConfig.getIdentityScope().clear();
        activityPropertiesDaoConfig.getIdentityScope().clear();
        recipeStepDaoConfig.getIdentityScope().clear();
        recipeStepsDaoConfig.getIdentityScope().clear();
        backgroundPictureDaoConfig.getIdentityScope().clear();
        recipeDetailsDaoConfig.getIdentityScope().clear();
        solraniaRecipeFeedDaoConfig.getIdentityScope().clear();
        solraniaActivityDaoConfig.getIdentityScope().clear();
        blockIngredientsDaoConfig.getIdentityScope().clear();
        recipeIngredientsDaoConfig.getIdentityScope().clear();
        recipeCategoryDaoConfig.getIdentityScope().clear();
        userDetailsDaoConfig.getIdentityScope().clear();
        usersFeedDaoConfig.getIdentityScope().clear();
        userSocialDaoConfig.getIdentityScope().clear();
        userMeDaoConfig.getIdentityScope().clear();
        simpleUserDaoConfig.getIdentityScope().clear();
        picturesDaoConfig.getIdentityScope().clear();
        simpleRecipeDaoConfig.getIdentityScope().clear();
        newsDialogDaoConfig.getIdentityScope().clear();
        recipeMenuCategoryDaoConfig.getIdentityScope().clear();
    }

    /**
     * Like every getter below, this returns the DAO created in the constructor. Its identity scope
     * is therefore the one this session's clear empties.
     */
    public ActivityCommentDao getActivityCommentDao() {
        return activityCommentDao;
    }

    public ActivityPropertiesDao getActivityPropertiesDao() {
        return activityPropertiesDao;
    }

    public RecipeStepDao getRecipeStepDao() {
        return recipeStepDao;
    }

    public RecipeStepsDao getRecipeStepsDao() {
        return recipeStepsDao;
    }

    public BackgroundPictureDao getBackgroundPictureDao() {
        return backgroundPictureDao;
    }

    public RecipeDetailsDao getRecipeDetailsDao() {
        return recipeDetailsDao;
    }

    public SolraniaRecipeFeedDao getSolraniaRecipeFeedDao() {
        return solraniaRecipeFeedDao;
    }

    public SolraniaActivityDao getSolraniaActivityDao() {
        return solraniaActivityDao;
    }

    public BlockIngredientsDao getBlockIngredientsDao() {
        return blockIngredientsDao;
    }

    public RecipeIngredientsDao getRecipeIngredientsDao() {
        return recipeIngredientsDao;
    }

    public RecipeCategoryDao getRecipeCategoryDao() {
        return recipeCategoryDao;
    }

    public UserDetailsDao getUserDetailsDao() {
        return userDetailsDao;
    }

    public UsersFeedDao getUsersFeedDao() {
        return usersFeedDao;
    }

    public UserSocialDao getUserSocialDao() {
        return userSocialDao;
    }

    public UserMeDao getUserMeDao() {
        return userMeDao;
    }

    public SimpleUserDao getSimpleUserDao() {
        return simpleUserDao;
    }

    public PicturesDao getPicturesDao() {
        return picturesDao;
    }

    public SimpleRecipeDao getSimpleRecipeDao() {
        return simpleRecipeDao;
    }

    public NewsDialogDao getNewsDialogDao() {
        return newsDialogDao;
    }

    public RecipeMenuCategoryDao getRecipeMenuCategoryDao() {
        return recipeMenuCategoryDao;
    }

}
