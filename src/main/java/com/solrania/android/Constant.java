package com.solrania.android;

import android.os.Build;

import java.net.URI;

/**
 * App-wide constants: server addresses, bundle keys and values, analytics labels, menu icons and
 * the language flags that initValues switches.
 */
public class Constant {

    /**
     * The one server setting: the system property "recipebook.server". By default it is a server
     * on this machine. Every address below derives from it.
     */
    public static final String SERVER = System.getProperty("recipebook.server", "http://127.0.0.1:8765/");

    private static final String API = SERVER + "api/";

    public static final String API_LOGIN = API + "account/login";
    public static final String API_FACEBOOK_LOGIN = API + "account/facebook";
    public static final String API_CREATE_ACCOUNT = API + "account/create";
    public static final String API_FORGOT_PASSWORD = API + "account/forgot";
    public static final String API_UPDATE_PROFILE = API + "account/update";
    public static final String API_GET_ME = API + "account/me";
    public static final String API_GET_USER = API + "users/details";
    public static final String API_GET_USERS = API + "users";
    public static final String API_FIND_USERS = API + "users/find";
    public static final String API_FOLLOW_USER = API + "users/follow";
    public static final String API_FAVED_RECIPE = API + "recipes/faved";
    public static final String API_WANTED_RECIPE = API + "recipes/wanted";
    public static final String API_COOKED_RECIPE = API + "recipes/cooked";
    public static final String API_ADD_COMMENT = API + "comments/add";
    public static final String API_GET_ACTIVITIES = API + "activities";
    public static final String API_GET_RECIPIES = API + "recipes";
    public static final String API_GET_RECIPE = API + "recipes/details";
    public static final String API_GET_RECIPE_STEP = API + "recipes/steps";
    public static final String API_GET_CATEGORIES = API + "categories";
    public static final String API_GET_MENU_RECIPES = API + "categories/menu";
    public static final String API_RECIPES_SET_NOTE = API + "recipes/note";
    public static final String API_RECIPES_ADD_PHOTO_TO_RECIPE = API + "recipes/photo";
    public static final String API_RECIPES_ADD_PHOTO_TO_RECIPE_STEP = API + "recipes/stepphoto";
    public static final String API_DOWNLOAD_ANY_NEWS = API + "news/count";
    public static final String API_GET_DIALOG_NEWS = API + "news/dialogs";
    public static final String API_GET_BACKGROUND_PICS = API + "backgrounds";
    public static final String API_GET_BACKGROUND_PICS_URL_FIRST = SERVER + "backgrounds/";
    public static final String API_GET_BACKGROUND_PICS_URL_LAST = ".jpg";
    /** Link shortener used before a recipe is shared on Twitter; the long url is appended. */
    public static final String API_SHORTEN_URL = SERVER + "shorten?url=";

    /** Recommendations: "recommend/{user}/{language}/6" is appended to this one. */
    public static final String API_GET_REKO_RECIPES = SERVER + "reko/";
    public static final String API_REKO_LIKE = SERVER + "reko/like";
    public static final String API_REKO_ACT = SERVER + "reko/act";
    public static final String API_REKO_IGNORE = SERVER + "reko/ignore";
    public static final String API_REKO_OPEN_RECIPE = SERVER + "reko/open";
    public static final String API_REKO_COMMENT = SERVER + "reko/comment";
    public static final String API_CHECK_REKO_AVAILABLE = SERVER + "reko/available";

    public static final String API_REAL_TIME_COOKING_UPDATE_STATUS = SERVER + "rt/status";
    public static final String API_REAL_TIME_COOKING_GET_RECIPE_STATUS = SERVER + "rt/recipe";
    public static final String API_REAL_TIME_COOKING_GET_RECENT_RECIPES = SERVER + "rt/recent";

    /** Photos are sent as paths relative to this. */
    public static final String PHOTO_PATH_URL = SERVER + "photos/";

    /** The real-time channel listens on the server's host, one port above its HTTP port. */
    public static final String PUSHER_KEY = "recipebook";
    public static final String PUSHER_HOST = URI.create(SERVER).getHost();
    public static final int PUSHER_PORT = URI.create(SERVER).getPort() + 1;

    public static final String PARSE_APP_KEY = "recipebook-app";
    public static final String PARSE_CLIENT_KEY = "recipebook-client";

    public static final int CONNECTION_TIMEOUT = 20000;
    public static final int STAGGERED_FIRST_LIMIT = 40;
    public static final int STAGGERED_LOADPAGE_STEP = 20;
    public static final boolean ANIMATION_IN_LIST = true;
    public static final boolean SHOW_LOGS_FLAG = false;
    public static final boolean IS_AT_LEAST_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    /** Raised by BaseActivity when the device has Samsung's air gesture. */
    public static boolean SAMSUNG_SDK_GESTURE_ENABLED = false;
    /** The app's language, set by initValues. */
    public static boolean ENGLISH = true;
    private static boolean reco = false;

    public static final String COMMENT_TYPE_RECIPE_ACTIVITY = "activity";
    public static final String COMMENT_TYPE_RECIPE_FEED = "recipe";

    public static final String BUNDLE_ACTION_TYPE = "actionType";
    public static final String BUNDLE_ACTION_VALUE = "actionValue";
    public static final String BUNDLE_ACTION_FAVED = "actionFaved";
    public static final String BUNDLE_ACTIVITY_TYPE_USER = "StreamUser";
    public static final String BUNDLE_ACTIVITY_VALUE = "activityValue";
    public static final String BUNDLE_DETAILS_ID = "detailsId";
    public static final String BUNDLE_DETAILS_TYPE = "detailsType";
    public static final String BUNDLE_LOGIN = "login";
    public static final String BUNDLE_PICTURE_LIST = "pictureList";
    public static final String BUNDLE_PICTURE_FIRST = "pictureFirst";
    public static final String BUNDLE_RECIPE_ID = "recipeId";
    public static final String BUNDLE_RECIPE_NAME = "recipeName";
    public static final String BUNDLE_RECIPE_PICTURE = "recipePicture";
    /** Also the lower-case part of the Samsung chef category's name. */
    public static final String BUNDLE_RECIPE_SAMSUNG_CHEF = "samsung";
    public static final String BUNDLE_RECIPE_FEED_TYPE = "recipeFeedType";
    public static final String BUNDLE_RECIPE_FEED_VALUE = "recipeFeedValue";
    public static final String BUNDLE_RECIPE_FEED_NORMAL = "recipeFeedNormal";
    public static final String BUNDLE_RECIPE_FEED_CATEGORY = "recipeFeedCategory";
    public static final String BUNDLE_RECIPE_FEED_ADDED = "recipeFeedAdded";
    public static final String BUNDLE_RECIPE_FEED_COOKED = "recipeFeedCooked";
    public static final String BUNDLE_RECIPE_FEED_FAVED = "recipeFeedFaved";
    public static final String BUNDLE_RECIPE_FEED_WANTED = "recipeFeedWanted";
    public static final String BUNDLE_SEARCH_PHRASE = "searchPhrase";
    public static final String BUNDLE_SEARCH_LIST = "searchList";
    public static final String BUNDLE_USER_FEED_TYPE = "userFeedType";
    public static final String BUNDLE_USER_FEED_VALUE = "userFeedValue";
    public static final String BUNDLE_USER_FEED_NORMAL = "userFeedNormal";
    public static final String BUNDLE_USER_FEED_FOLLOWED = "userFeedFollowed";
    public static final String BUNDLE_USER_FEED_FOLLOWERS = "userFeedFollowers";

    public static final String GA_LOGIN = "Login";
    public static final String GA_LOGIN_FACEBOOK = "Login Facebook";
    public static final String GA_LOGOUT = "Logout";
    public static final String GA_REGISTRATION = "Registration";
    public static final String GA_REGISTER_FACEBOOK = "Registration Facebook";
    public static final String GA_ACTION_ADD_COMMENT = "Add comment";
    public static final String GA_ACTION_FOLLOW = "Follow";
    public static final String GA_ACTION_WANTED = "Wanted";
    public static final String GA_ACTION_FAVED = "Faved";
    public static final String GA_ACTION_FOLLOWERS_USER = "User followers";
    public static final String GA_ACTION_FOLLOWED_USER = "User followed";
    public static final String GA_ACTION_ADDED_USER = "User added";
    public static final String GA_ACTION_MAKED_USER = "User cooked";
    public static final String GA_ACTION_WANTED_USER = "User wanted";
    public static final String GA_ACTION_FAVED_USER = "User faved";
    public static final String GA_ACTION_ACTIVITIES_USER = "User activities";
    public static final String GA_TIMING_CATEGORY_ACTIONS = "Actions";
    public static final String GA_TIMING_CATEGORY_DOWNLOADS = "Downloads";
    public static final String GA_TIMING_ACTION_LOGIN = "Login";
    public static final String GA_TIMING_ACTION_FACEBOOK_LOGIN = "Facebook login";
    public static final String GA_TIMING_ACTION_UPDATE_PROFILE = "Update profile";
    public static final String GA_TIMING_ACTION_FAVED = "Faved";
    public static final String GA_TIMING_ACTION_COOKED = "Cooked";
    public static final String GA_TIMING_ACTION_WANTED = "Wanted";
    public static final String GA_TIMING_ACTION_FOLLOW = "Follow";
    public static final String GA_TIMING_ACTION_ADD_COMMENT = "Add comment";
    public static final String GA_TIMING_ACTION_GET_ME = "Get me";
    public static final String GA_TIMING_ACTION_CHECK_NEWS = "Check news";
    public static final String GA_TIMING_ACTION_ADD_NOTE = "Add note";
    public static final String GA_TIMING_ACTION_ADD_PICS_TO_RECIPE = "Add picture to recipe";
    public static final String GA_TIMING_ACTION_ADD_PICS_TO_RECIPE_STEP = "Add picture to step";
    public static final String GA_TIMING_DOWNLOAD_ACTIVITIES = "Activities";
    public static final String GA_TIMING_DOWNLOAD_RECIPIES = "Recipes";
    public static final String GA_TIMING_DOWNLOAD_USERS = "Users";
    public static final String GA_TIMING_DOWNLOAD_RECIPE = "Recipe";
    public static final String GA_TIMING_DOWNLOAD_USER = "User";
    public static final String GA_TIMING_DOWNLOAD_MENU_RECIPES = "Menu categories";
    public static final String GA_TIMING_DOWNLOAD_RECIPE_REKO = "Recommendations";

    /** Drawer icons in MenuManager's order: home, recipes, activities, users, search, settings
     *  and, when logged in, log out. */
    public static final int[] MENU_RESOURCES_UNLOGED = {R.drawable.home_icon, R.drawable.recipes_icon,
            R.drawable.activities_icon, R.drawable.users_icon, R.drawable.search_icon, R.drawable.settings_icon};
    public static final int[] MENU_RESOURCES_UNLOGED_SELECTED = {R.drawable.home_icon_active,
            R.drawable.recipes_icon_active, R.drawable.activities_icon_active, R.drawable.users_icon_active,
            R.drawable.search_icon_active, R.drawable.settings_icon_active};
    public static final int[] MENU_RESOURCES_LOGED = {R.drawable.home_icon, R.drawable.recipes_icon,
            R.drawable.activities_icon, R.drawable.users_icon, R.drawable.search_icon, R.drawable.settings_icon,
            R.drawable.logout_icon};
    public static final int[] MENU_RESOURCES_LOGED_SELECTED = {R.drawable.home_icon_active,
            R.drawable.recipes_icon_active, R.drawable.activities_icon_active, R.drawable.users_icon_active,
            R.drawable.search_icon_active, R.drawable.settings_icon_active, R.drawable.logout_icon_active};

    /** Switches the app's language: true is English, false Polish. */
    public static void initValues(boolean english) {
        ENGLISH = english;
    }

    public static String getLanguage() {
        return ENGLISH ? "en" : "pl";
    }

    public static String getRekoLanguage() {
        return getLanguage();
    }

    /** Whether the recommendations are offered (the server's answer, set by the main screen). */
    public static boolean getReco() {
        return reco;
    }

    public static void setReco(boolean available) {
        reco = available;
    }
}
