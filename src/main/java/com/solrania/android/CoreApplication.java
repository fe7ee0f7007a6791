/*
 * Sets up process-wide services once, when the app process starts: the data, preference, HTTP and
 * database managers get the application context, then the image loader, Parse push, Pusher,
 * language selection and voice control are set up. The order in onCreate matters because
 * checkVersion and checkLanguage read settings through SharedPreferenceManager.getInstance and
 * subscribe to Parse channels, so both run after SharedPreferenceManager.initialize and initParse.
 * pusherConnect and pusherDisconnect act on the instance that initPusher creates, so they are only
 * meaningful after onCreate.
 */
package com.solrania.android;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.android.network.DataService;
import com.solrania.android.network.HttpRequestManager;
import com.solrania.android.network.PusherManager;
import com.solrania.android.network.RTCookingService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.util.Locale;

public class CoreApplication extends MultiDexApplication {

    public static final String TAG = "RecipeBook";

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is passed instead of an activity, so the managers keep a context
        // that lives as long as the process.
        Context _context = this.getApplicationContext();
        DataService.initialize(_context);
        SharedPreferenceManager.initialize(_context);
        HttpRequestManager.initialize(_context);
        DatabaseHelper.initialize(_context);
        initializeImageLoader();
        //init parse.com app key
        initParse();
        //subscribe to the push channel if notifications are enabled
        checkVersion();
        //init pusher client
        initPusher();
        //check language code
        checkLanguage();
        //init Voice Control
        initVoiceController();
        initializeImageLoader();

        RTCookingService.initialize();
    }

    private void initPusher() {
        PusherManager.Initialize();
    }

    public void pusherConnect() {
        PusherManager.getInstance().connect();
    }

    public void pusherDisconnect() {
        PusherManager.getInstance().disconnect();
    }

    private void initVoiceController() {
        VoiceHelper.init(this);
    }

    /**
     * Subscribes to the general channel only when notifications are enabled in settings; with the
     * setting off, nothing is subscribed and nothing is unsubscribed.
     */
    private void checkVersion() {
        if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NOTIFICATION_ENABLED)) {
            PushService.subscribe(this, "SamsungApps", MainActivity.class);
            ParseInstallation.getCurrentInstallation().saveInBackground();
        }
    }

    /**
     * Registers the Parse keys and makes MainActivity the default target for pushes; this must run
     * before any PushService.subscribe call in checkVersion or checkLanguage.
     */
    public void initParse() {
        Parse.initialize(this, Constant.PARSE_APP_KEY, Constant.PARSE_CLIENT_KEY);
        PushService.setDefaultPushCallback(this, MainActivity.class);
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    public void checkLanguage() {
        // A stored language overrides the device locale. The device gives a three-letter ISO code
        // and settings hold a two-letter one, so both "pol" and "pl" are accepted. Example: a
        // Polish device with nothing stored yields "pol", takes the Polish branch and stores "pl";
        // later starts read "pl" and ignore the locale.
        String _lang = Locale.getDefault().getISO3Language();
        if (!TextUtils.isEmpty(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_LANG))) {
            _lang = SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_LANG);
        }
        if (_lang.equals("pol") || _lang.equals("pl")) {
            //set polish
            Constant.initValues(false);
            // With notifications on, the install joins the chosen language channel and leaves the
            // other, so it gets pushes in one language only.
            if (SharedPreferenceManager.getInstance()
                    .getBoolValueFromSettings(SharedPreferenceManager.PREFS_NOTIFICATION_ENABLED)) {
                PushService.subscribe(this, "pol", MainActivity.class);
                PushService.unsubscribe(this, "eng");
                ParseInstallation.getCurrentInstallation().saveInBackground();
            }
            SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_LANG, "pl");
        } else {
            //set english (default)
            Constant.initValues(true);
            if (SharedPreferenceManager.getInstance()
                    .getBoolValueFromSettings(SharedPreferenceManager.PREFS_NOTIFICATION_ENABLED)) {
                PushService.subscribe(this, "eng", MainActivity.class);
                PushService.unsubscribe(this, "pol");
                ParseInstallation.getCurrentInstallation().saveInBackground();
            }
            SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_LANG, "en");
        }
    }

    /**
     * Images are cached in memory and on disk by default, with the memory cache capped at 5
     * percent of the app's available memory.
     */
    private void initializeImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSizePercentage(5)
                .build();
        ImageLoader.getInstance().init(config);
        GoogleAnalyticsManager.initialize(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
