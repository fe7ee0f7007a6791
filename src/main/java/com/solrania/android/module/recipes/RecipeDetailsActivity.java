/*
 * Shows one recipe in four swipeable tabs and ties them to the local database, the server, live
 * cooking updates and voice control. onCreate builds the pager and calls initRecipe, which shows
 * the locally stored copy at once and then downloads a fresh one. Each loaded copy is flattened
 * into step texts and starts live tracking: a status request plus a Pusher subscription, both of
 * which fill the RTContainer and move the user's step position. Voice phrases registered with
 * VoiceHelper post EventBus events, and this activity's onEvent methods turn them into tab
 * switches, read-outs and mic icon changes. Photo dialogs set urlAbsolutePath and currentStepId
 * first, and onActivityResult later reads them in insertImageToRow.
 */
package com.solrania.android.module.recipes;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;

import com.solrania.android.BaseActivity;
import com.solrania.android.BaseSupportFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActionProperties;
import com.solrania.android.apiproperties.AddCommentProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipeProperties;
import com.solrania.android.apiproperties.SetRecipeNoteProperties;
import com.solrania.android.events.CookingModeInitRefreshing;
import com.solrania.android.events.CookingModeNotification;
import com.solrania.android.events.OnTabChange;
import com.solrania.android.events.PostTemporaryPic;
import com.solrania.android.events.PreferenceEvent;
import com.solrania.android.events.RecipeCookdClickEvent;
import com.solrania.android.events.RecipeCookdScrollEvent;
import com.solrania.android.events.RecipeFavedClickEvent;
import com.solrania.android.events.RecipeFavedScrollEvent;
import com.solrania.android.events.RecipeGiveUp;
import com.solrania.android.events.RecipeStartCooking;
import com.solrania.android.events.RecipeWantedClickEvent;
import com.solrania.android.events.RecipeWantedScrollEvent;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.events.RemoveTemporaryPics;
import com.solrania.android.events.UpdateRecipe;
import com.solrania.android.events.VoiceCookingMode;
import com.solrania.android.events.VoiceGeneral;
import com.solrania.android.events.VoiceIconChnageStatus;
import com.solrania.android.events.VoiceIngredients;
import com.solrania.android.events.VoiceNextAction;
import com.solrania.android.events.VoicePageDown;
import com.solrania.android.events.VoicePageUp;
import com.solrania.android.events.VoicePreviousAction;
import com.solrania.android.events.VoiceRepeatAction;
import com.solrania.android.events.VoiceSocialTabs;
import com.solrania.android.events.VoiceStartCooking;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.managers.QueueCallbackManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.android.module.dialogs.DialogAddPhotoRecipeStepFragment;
import com.solrania.android.module.dialogs.DialogAddPhotoToRecipeFragment;
import com.solrania.android.module.dialogs.DialogShowPicture;
import com.solrania.android.module.dialogs.LoginObserver;
import com.solrania.android.module.profile.UserActivity;
import com.solrania.android.network.DataService;
import com.solrania.android.network.PusherManager;
import com.solrania.android.network.RTCookingService;
import com.solrania.android.ui.views.OnCallbackEvent;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.TypefaceSpan;
import com.solrania.android.utils.UiUtils;
import com.solrania.android.utils.UploadPicturesUtils;
import com.solrania.gson.model.ActivityComment;
import com.solrania.gson.model.ActivityCommentDao;
import com.solrania.gson.model.BlockIngredientsDao;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaActivityDao;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.SolraniaRecipeFeedDao;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.RecipeIngredients;
import com.solrania.gson.model.RecipeIngredientsDao;
import com.solrania.gson.model.RecipeStep;
import com.solrania.gson.model.RecipeStepDao;
import com.solrania.gson.model.RecipeSteps;
import com.solrania.gson.model.RecipeStepsDao;
import com.solrania.gson.model.UserSocial;
import com.solrania.voicecontrol.CommandRecognizedListener;
import com.solrania.voicecontrol.CommandServiceRunningListener;
import com.enrique.stackblur.StackBlurManager;
import com.pusher.client.channel.SubscriptionEventListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeDetailsActivity extends BaseActivity implements
        ActionBar.TabListener, IRecipe, IRTCooking, Observer {

    /**
     * Supplies the four content pages in a fixed order: 0 general, 1 ingredients, 2 cooking mode,
     * 3 social. Every hard-coded setCurrentItem index in this class relies on that order.
     */
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Bundle key under which onSaveInstanceState stores whether the action bar was hidden.
     */
    private static final String SAVED_STATE_ACTION_BAR_HIDDEN = "sAVEDaCTIONbAR";
    private static final String TAG = "NewRecipeActivity";
    /**
     * Null until initRecipe finds a stored copy or refreshRecipe's download arrives. After that it
     * is replaced each time a download finishes. Most action methods dereference it without a
     * check, so they expect it to be loaded first.
     */
    private RecipeDetails mRecipe;
    private PagerSlidingTabStrip tabs;
    /**
     * Holds the recipe's steps and the users cooking at each step. onCreate creates it before
     * initRecipe runs, because parseRecipeSteps and initRTCooking both use it.
     */
    private RTContainer mRTContainer;
    private String recipeId;
    /**
     * Last color passed to changeColor. It is saved in onSaveInstanceState and re-applied in
     * onRestoreInstanceState.
     */
    private int currentColor;
    private ImageView ivNoteItem;
    private ImageView ivTopIcon;
    /**
     * Infinite rotation of the processing icon. It is kept so the next end-of-speech event and
     * onDestroy can cancel it.
     */
    private ObjectAnimator topIconAnimator;
    /**
     * Set only once onCreateOptionsMenu has found the mic action view. The voice icon handlers
     * write to it.
     */
    private ImageView sMicItem;
    /**
     * The layer drawable from the previous changeColor call, used as the start of the next
     * cross-fade. It is null before the first call.
     */
    private Drawable oldBackground;
    private View vBackgroundLayer;
    /**
     * Wall-clock time at which the latest read-out started, or -1 when none is running. It sets
     * the 5000 ms limit on the read animation.
     */
    private long lstartSpeaking = -1;
    /**
     * Static, so it is shared by every instance of this activity in the process. V_READ_TEXT
     * replaces it with a new Handler after clearing the old one's queue.
     */
    private static Handler mHandler;

    /**
     * Current frame of the read-out icon animation. V_READ_TEXT sets it to the first frame, and
     * changeSoundMicRunnable advances it.
     */
    private int iconRes;

    /**
     * Advances the read icon one frame per run, cycling 1→2→3→4→1, and posts itself again after
     * 100 ms while a read-out is active. Five seconds of reading therefore shows about 50 frames,
     * or roughly 12 full cycles.
     */
    private final Runnable changeSoundMicRunnable = new Runnable() {
        @Override
        public void run() {

            // The switch has no default, so a value outside the four read frames is left unchanged
            // and shown as it is.
            switch (iconRes) {
                case R.drawable.ic_action_voice_read1:
                    iconRes = R.drawable.ic_action_voice_read2;
                    break;
                case R.drawable.ic_action_voice_read2:
                    iconRes = R.drawable.ic_action_voice_read3;
                    break;
                case R.drawable.ic_action_voice_read3:
                    iconRes = R.drawable.ic_action_voice_read4;
                    break;
                case R.drawable.ic_action_voice_read4:
                    iconRes = R.drawable.ic_action_voice_read1;
                    break;
            }

             // The icon update and the decision to repost both run on the UI thread, because they
             // change a view.
             RecipeDetailsActivity.this.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     sMicItem.setImageResource(iconRes);
                     if (mHandler != null) {
                         // With "voice_say_next_previous" on, the cycle stops only when status 2
                         // clears mHandler's callbacks or onDestroy removes it. Otherwise it stops
                         // 5000 ms after reading began and the icon returns to its settings state.
                         if ((lstartSpeaking != -1 && System.currentTimeMillis() - lstartSpeaking < 5000) || SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION)) {
                             mHandler.postDelayed(changeSoundMicRunnable, 100);
                         }
                         else {
                             updateMenuMicIconFromSettings();
                         }
                     }
                     else {
                         if (!SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION))
                             updateMenuMicIconFromSettings();
                         lstartSpeaking = -1;
                     }
                 }
             });

        }
    };

    /**
     * Key under which insertImageToRow caches the blurred temporary step photo. setUserPosition
     * sets it to a step position as text, and checkStep sets it to a step id.
     */
    private String currentStep;
    /**
     * Text of every step, in order, across all step blocks. An index into this list is the same
     * number as userCurrentPosition, and the read-aloud code relies on that.
     */
    private List<String> mRecipeSteps;
    /**
     * Screen height in pixels, taken from the display metrics at creation.
     */
    int measuredHeight;

    /**
     * Id of the step that a new step photo attaches to. addPhotoToStep sets it directly, and
     * setUserPosition sets it through mRTContainer.
     */
    private String currentStepId;
    /**
     * Photo file path generated by setCooked or addPhotoToStep before their dialog opens.
     * onActivityResult reads it back for request codes 40723 and 40793, whose result intent is not
     * used.
     */
    private String urlAbsolutePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsManager.sendFragmentView(this, "RecipeDetailsView");
        setContentView(R.layout.recipe_details_activity);
        // Registration makes every public onEvent method in this class an EventBus subscriber.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        FacebookHelper.initialize(this);
        VoiceHelper.init(this);

        // The cache is static, so only the first instance in the process creates it and later
        // instances reuse it. Sizes are in kilobytes. For example, a 64 MB heap gives maxMemory
        // 65536 and a cache of 65536 / 14 = 4681 KB.
        if (mMemoryCache == null) {
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 14;

            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        // The recipe id used for the database lookup, every download and the Pusher channel name
        // "recipe-" + recipeId.
        recipeId = getIntent().getStringExtra(Constant.BUNDLE_RECIPE_ID);
        mRTContainer = new RTContainer();
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(
                getSupportFragmentManager(), this);

        // Set up the action bar.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // Set up the ViewPager, attaching the adapter and setting up a listener
        // for when the
        // user swipes between sections.

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Converts 0 dp to pixels, which is always 0, so the pages sit edge to edge.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        tabs.setViewPager(mViewPager);
        // Must come after the tabs are found, because changeColor writes the indicator color to
        // tabs.
        changeColor(Color.parseColor("#FFCC00"));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is non-zero only while a page is between positions. OnTabChange
                // is therefore posted on every scroll frame of a swipe or animated switch, not
                // once per selection.
                if (positionOffset != 0) {
                    EventBus.getDefault().post(new OnTabChange());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // Screen height in pixels.
        measuredHeight = this.getResources().getDisplayMetrics().heightPixels;

        // Must run after mRTContainer is created, because parseRecipeSteps and initRTCooking use
        // it straight away when a stored copy exists.
        initRecipe();
        if (savedInstanceState != null && savedInstanceState.getBoolean(
                SAVED_STATE_ACTION_BAR_HIDDEN, false)) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu can be built before or after the recipe loads. The note icon is therefore set
        // here, in refreshRecipe's callback and in setRecipeNote, each time only when ivNoteItem
        // exists.
        getMenuInflater().inflate(R.menu.menu_recipe_details, menu);

        final MenuItem notesItem = menu.findItem(R.id.menu_item_notes);
        final MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        final MenuItem micItem = menu.findItem(R.id.menu_item_sounds);

        if (notesItem != null) {
            // Each found item is cast straight to the view type that its layout is expected to
            // provide as the action view.
            ivNoteItem = (ImageView) notesItem.getActionView();
            ivNoteItem.setClickable(true);
            ivNoteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecipeNoteDialogFragment.newInstance().show(getFragmentManager(), "d");
                }
            });
            // Marks the note icon active only when a loaded recipe already has a non-empty note.
            // Otherwise the icon keeps the image from the layout.
            if (mRecipe != null && !TextUtils.isEmpty(mRecipe.getNote())) {
                ivNoteItem.setImageResource(R.drawable.ic_action_note_active);
            }
        }

        if (shareItem != null) {
            ImageView ivShareItem = (ImageView) shareItem.getActionView();
            ivShareItem.setClickable(true);
            ivShareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecipeShareDialogFragment.newInstance().show(getFragmentManager(), "ds");
                }
            });
        }

        if (micItem != null) {
            // The mic action view is a FrameLayout with three children: the main icon, a top icon
            // that rotates while processing, and a background layer whose height follows the voice
            // volume.
            FrameLayout flBackground = (FrameLayout) micItem.getActionView();
            sMicItem = (ImageView) flBackground.findViewById(R.id.ivIcon);
            ivTopIcon = (ImageView) flBackground.findViewById(R.id.ivIconTop);
            vBackgroundLayer = (View) flBackground.findViewById(R.id.vBackgroundLayer);
            sMicItem.setClickable(true);
            sMicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecipeSettingsVoiceDialog.newInstance().show(getFragmentManager(), "micIcon");
                }
            });
            // Sets the starting mic image from the read-direction setting before any voice event
            // arrives.
            initMicItem();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("unused")
    public void onEvent(VoiceIconChnageStatus event) {
        // Drives the mic icon through its cycle: listening while recognition waits, a rotating
        // processing icon after speech ends, and an animated read icon while text is spoken.
        // V_RESULT and any other status match no case and leave the icon unchanged.
        switch (event.getStatus()) {
            case VoiceIconChnageStatus.V_BEGINING_OF_SPEECH:
                ivTopIcon.setVisibility(View.GONE);
                break;
            case VoiceIconChnageStatus.V_READY_TO_SPEECH:
                ivTopIcon.setVisibility(View.GONE);
                // A new listening phase stops any read animation still queued on mHandler, so the
                // listen icon is not overwritten 100 ms later.
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                sMicItem.setImageResource(R.drawable.ic_action_voice_listen_top);
                break;
            case VoiceIconChnageStatus.V_RMS_LEVEL:
                // the background layer height follows the speech volume
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vBackgroundLayer.getLayoutParams();
                // RMS is shifted by 2 and scaled so each RMS step adds 1/12 of 32 dp. An RMS of -2
                // gives height 0 and an RMS of 10 gives the full 32 dp (64 px at density 2).
                // Values below -2 give a negative height.
                params.height = (int) ((event.getRMS() + 2) * (UiUtils.convertDpToPixel(32, this) / 12));
                vBackgroundLayer.setLayoutParams(params);
                break;
            case VoiceIconChnageStatus.V_END_OF_SPEECH:
                sMicItem.setImageResource(R.drawable.ic_action_voice_process_bottom);
                ivTopIcon.setVisibility(View.VISIBLE);
                ivTopIcon.setImageResource(R.drawable.ic_action_voice_process_top);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One full turn every 700 ms, repeating without end. The animator is
                        // kept, so the next end of speech and onDestroy cancel it; later statuses
                        // only hide ivTopIcon.
                        if (topIconAnimator != null)
                            topIconAnimator.cancel();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ivTopIcon, "rotation", 0f, 360f).setDuration(700);
                        animator.setRepeatCount(ObjectAnimator.INFINITE);
                        animator.start();
                        topIconAnimator = animator;
                    }
                });
                break;
            case VoiceIconChnageStatus.V_READ_TEXT:
                ivTopIcon.setVisibility(View.GONE);
                // Restarts the read animation from its first frame. The start time recorded below
                // bounds how long changeSoundMicRunnable keeps reposting itself.
                iconRes = R.drawable.ic_action_voice_read1;

                sMicItem.setImageResource(iconRes);
                lstartSpeaking = System.currentTimeMillis();
                // Clearing the old handler's queue before replacing it ensures only one animation
                // loop runs, even if read-outs start back to back.
                if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
                mHandler = new Handler();

                mHandler.postDelayed(changeSoundMicRunnable, 100);
                break;
            case VoiceIconChnageStatus.V_STOP_RECOG:
                // Recognition has stopped, so the icon returns to the image that matches the
                // current settings.
                updateMenuMicIconFromSettings();
                break;

        }
    }

    /**
     * The mic image shows only whether steps are read aloud in cooking mode: the first read frame
     * when they are, the disabled image when they are not.
     */
    private void updateMenuMicIconFromSettings() {
        if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE))
            sMicItem.setImageResource(R.drawable.ic_action_voice_read1);
        else sMicItem.setImageResource(R.drawable.ic_action_voice_disable);
    }

    private void initMicItem() {

        updateMenuMicIconFromSettings();
    }

    /**
     * Sets the tab indicator and builds an action bar background of the color, with
     * actionbar_bottom layered on top. The first call has nothing to fade from; later calls
     * cross-fade from the previous background over 200 ms. Below API 17 the drawables get
     * drawableCallback so their invalidations reach the action bar; from API 17 on they are set
     * on the action bar directly.
     */
    private void changeColor(int newColor) {
        // The tab indicator takes the color on every API level. The action bar background changes
        // only from Honeycomb on.
        tabs.setIndicatorColor(newColor);
        // change ActionBar color just if an ActionBar is available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Drawable colorDrawable = new ColorDrawable(newColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
            if (oldBackground == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                } else if (getActionBar() != null) {
                    getActionBar().setBackgroundDrawable(ld);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld});
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                } else if (getActionBar() != null) {
                    getActionBar().setBackgroundDrawable(td);
                }
                td.startTransition(200);
            }
            // The plain layer, not the transition, is kept, so the next cross-fade starts from a
            // single flat background rather than a nested transition.
            oldBackground = ld;
            if (getActionBar() != null) {
                getActionBar().setDisplayShowTitleEnabled(false);
                getActionBar().setDisplayShowTitleEnabled(true);
            }
        }
        currentColor = newColor;
    }

    public void onColorClicked(View v) {
        // The view's tag must be a color string that Color.parseColor accepts, such as "#FFCC00".
        // Any other tag makes it throw IllegalArgumentException.
        int color = Color.parseColor(v.getTag().toString());
        changeColor(color);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored by onRestoreInstanceState, which re-applies the color through changeColor.
        outState.putInt("currentColor", currentColor);
        outState.putBoolean(SAVED_STATE_ACTION_BAR_HIDDEN,
                getActionBar() != null && !getActionBar().isShowing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        FacebookHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        // Recognition stops whenever the activity is no longer visible, and so does the voice
        // helper unless the screen is closing: the main screen's read-outs go on with it. onStart
        // starts them again from the current settings.
        VoiceHelper.getInstance().onVoiceRecognitionStop();
        if (!isFinishing()) {
            VoiceHelper.getInstance().onStop();
        }
        super.onStop();
    }


    @Override
    protected void onStart() {
        super.onStart();
        FacebookHelper.initialize(this);

        // Recognition starts if either the "say OK" setting or next/previous navigation is on. The
        // voice helper itself is started regardless of settings.
        if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_SAY_OK) || SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION)) {
            VoiceHelper.getInstance().onVoiceRecognitionStart();
        }

        VoiceHelper.getInstance().onStart();
        // Phrase listeners are registered 2000 ms after start and only when next/previous
        // navigation is on. With only "say OK" enabled, recognition runs but none of these phrases
        // is registered here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION)) {

                    // Each call gives a key, the listener to run and the phrases, in English and
                    // Polish, that trigger it. The keys are used exactly as written, including
                    // "previuos".
                    VoiceHelper.getInstance().registerCommandRecognizedListener("next", nextListener, "next", "farther", "go on", "forward", "ahead", "dalej", "następny");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("previuos", previousListener, "back", "poprzedni", "wróć", "previous", "return", "preceding", "foregoing", "former", "before", "prior");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("repeat", repeatListener, "repeat", "powtórz", "again", "once again");

                    VoiceHelper.getInstance().registerCommandRecognizedListener("pageUp", pageUpListener, "go right", "right", "prawo", "swipe right");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("pageDown", pageDownListener, "go left", "lewo", "left", "swipe left");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("ingredients", ingredientsListener, "ingredients", "składniki", "porcje", "portions", "ingredient", "list", "shopping list", "lista składników");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("general", generalListener, "general", "ogólne", "info", "informacje", "ogólnie", "podsumowanie", "information", "summary", "about");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("cooking", cookingModeListener, "method", "directions", "how to cook", "cooking steps", "steps", "start cooking", "preparation", "preparations", "let's cook", "cook", "start", "przygotowanie", "wykonanie", "sposób", "kroki", "rozpocznij gotowanie", "gotujemy", "gotuj");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("social", socialTabsListener, "znajomi", "społeczność", "kto gotuje", "kto lubi", "friends", "social", "community", "who is cooking", "who likes");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("fav", favsListener, "favorite", "i like it", "like", "add to favorites", "ulubione", "ulubiony", "lubię", "dodaj do ulubionych");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("want", wantedListener, "chcę", "pragnę", "do zrobienia", "chcę zrobić", "dodaj do zrobienia", "to make", "i want it", "to do", "add to wanted");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("cookd", cookdListener, "i made it", "cooked", "done", "i cooked it", "ugotowałem", "ugotowane", "zrobiłam", "ugotowałam", "zrobione");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("note", notesListener, "notatki", "notuj", "notatka", "dodaj notatkę", "stwórz notatkę", "notes", "add a note", "create a note");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("share", shareListener, "share", "send", "podziel się", "udostępnij", "szeruj", "wyślij");
                    VoiceHelper.getInstance().registerCommandRecognizedListener("settings", settinsListener, "settings", "ustawienia", "opcje");

                    // Turns recognizer callbacks into VoiceIconChnageStatus events, so the icon
                    // changes in onEvent(VoiceIconChnageStatus) instead of inside the recognizer's
                    // callbacks.
                    VoiceHelper.getInstance().registerCommandRecognizeStatelistener(new CommandServiceRunningListener() {
                        @Override
                        public void onBeginningOfSpeech() {
                            EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_BEGINING_OF_SPEECH));
                        }

                        @Override
                        public void onEndOfSpeech() {
                            EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_END_OF_SPEECH));
                        }

                        @Override
                        public void onResults(Bundle results) {
                            // V_RESULT is posted, but the icon handler has no case for it, so the
                            // icon stays as it was.
                            EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_RESULT));
                        }

                        @Override
                        public void onRmsChanged(float rmsdB) {
                            // The RMS value travels in the event, and the V_RMS_LEVEL case turns
                            // it into the height of the background layer.
                            EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_RMS_LEVEL, rmsdB));
                        }

                        @Override
                        public void onReadyForSpeech(Bundle params) {
                            EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_READY_TO_SPEECH));
                        }
                    });

                }
            }
        }, 2000);


    }



    /**
     * Created when the activity is built, so drawable animation steps scheduled through
     * drawableCallback run on the UI thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Used below API 17, where changeColor hands the background drawable to this callback instead
     * of to the action bar. Each invalidation sets the drawable as the background again, and
     * scheduling goes through handler so the transition can animate.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            if (getActionBar() != null) {
                getActionBar().setBackgroundDrawable(who);
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @SuppressWarnings("unused")
    public void onEvent(UpdateRecipe event) {
        // Any UpdateRecipe event, including the one posted after a cooked toggle reaches the
        // server, starts a fresh download of the recipe.
        refreshRecipe();
    }

    /**
     * Re-applies the voice settings after a preference change. The logic matches onStart, but
     * phrases are registered after 300 ms instead of 2000 ms. When both voice settings are off,
     * recognition stops and the mic icon is reset from settings.
     */
    @SuppressWarnings("unused")
    public void onEvent(PreferenceEvent event) {

        if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_SAY_OK) || SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION)) {
            VoiceHelper.getInstance().onVoiceRecognitionStart();

            VoiceHelper.getInstance().onStart();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION)) {

                        VoiceHelper.getInstance().registerCommandRecognizedListener("next", nextListener, "next", "farther", "go on", "forward", "ahead", "dalej", "następny");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("previuos", previousListener, "back", "poprzedni", "wróć", "previous", "return", "preceding", "foregoing", "former", "before", "prior");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("repeat", repeatListener, "repeat", "powtórz", "again", "once again");

                        VoiceHelper.getInstance().registerCommandRecognizedListener("pageUp", pageUpListener, "go right", "right", "prawo", "swipe right");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("pageDown", pageDownListener, "go left", "lewo", "left", "swipe left");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("ingredients", ingredientsListener, "ingredients", "składniki", "porcje", "portions", "ingredient", "list", "shopping list", "lista składników");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("general", generalListener, "general", "ogólne", "info", "informacje", "ogólnie", "podsumowanie", "information", "summary", "about");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("cooking", cookingModeListener, "method", "directions", "how to cook", "cooking steps", "steps", "start cooking", "preparation", "preparations", "let's cook", "cook", "start", "przygotowanie", "wykonanie", "sposób", "kroki", "rozpocznij gotowanie", "gotujemy", "gotuj");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("social", socialTabsListener, "znajomi", "społeczność", "kto gotuje", "kto lubi", "friends", "social", "community", "who is cooking", "who likes");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("fav", favsListener, "favorite", "i like it", "like", "add to favorites", "ulubione", "ulubiony", "lubię", "dodaj do ulubionych");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("want", wantedListener, "chcę", "pragnę", "do zrobienia", "chcę zrobić", "dodaj do zrobienia", "to make", "i want it", "to do", "add to wanted");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("cookd", cookdListener, "i made it", "cooked", "done", "i cooked it", "ugotowałem", "ugotowane", "zrobiłam", "ugotowałam", "zrobione");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("note", notesListener, "notatki", "notuj", "notatka", "dodaj notatkę", "stwórz notatkę", "notes", "add a note", "create a note");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("share", shareListener, "share", "send", "podziel się", "udostępnij", "szeruj", "wyślij");
                        VoiceHelper.getInstance().registerCommandRecognizedListener("settings", settinsListener, "settings", "ustawienia", "opcje");

                        VoiceHelper.getInstance().registerCommandRecognizeStatelistener(new CommandServiceRunningListener() {
                            @Override
                            public void onBeginningOfSpeech() {
                                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_BEGINING_OF_SPEECH));
                            }

                            @Override
                            public void onEndOfSpeech() {
                                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_END_OF_SPEECH));
                            }

                            @Override
                            public void onResults(Bundle results) {
                                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_RESULT));
                            }

                            @Override
                            public void onRmsChanged(float rmsdB) {
                                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_RMS_LEVEL, rmsdB));
                            }

                            @Override
                            public void onReadyForSpeech(Bundle params) {
                                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_READY_TO_SPEECH));
                            }
                        });

                    }
                }
            }, 300);
        } else {
            // Resetting the icon first means a disabled mic shows the correct image even if
            // recognition was mid-phrase.
            updateMenuMicIconFromSettings();
            VoiceHelper.getInstance().onVoiceRecognitionStop();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(RecipeWantedClickEvent event) {
        // Opens the social page (index 3) with animation. The scroll event then lets whichever
        // subscriber handles it move to the matching section.
        mViewPager.setCurrentItem(3, true);
        EventBus.getDefault().post(new RecipeWantedScrollEvent());
    }

    @SuppressWarnings("unused")
    public void onEvent(RecipeCookdClickEvent event) {
        mViewPager.setCurrentItem(3, true);
        EventBus.getDefault().post(new RecipeCookdScrollEvent());
    }

    @SuppressWarnings("unused")
    public void onEvent(RecipeFavedClickEvent event) {
        mViewPager.setCurrentItem(3, true);
        EventBus.getDefault().post(new RecipeFavedScrollEvent());
    }

    @SuppressWarnings("unused")
    public void onEvent(VoiceStartCooking event) {
        // Index 2 is the cooking mode page.
        mViewPager.setCurrentItem(2);
    }

    @SuppressWarnings("unused")
    public void onEvent(VoicePageDown event) {
        // Logs the target index. The modulo here cannot wrap, because the value is at most count −
        // 2.
        CustomLog.d("W dol", "" + (mViewPager.getCurrentItem() - 1) % mViewPager.getAdapter().getCount());
        // Moving down from the first page wraps to the last page, index 3. Other pages step back
        // by one, for example 2 → 1. The count of 4 is assumed rather than read from the adapter.
        if ((mViewPager.getCurrentItem() - 1) < 0)
            mViewPager.setCurrentItem(3);
        else
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() - 1) % mViewPager.getAdapter().getCount());

    }

    @SuppressWarnings("unused")
    public void onEvent(VoicePageUp event) {
        CustomLog.d("W dol", "" + (mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
        // Moves forward with wrap-around, for example 3 → (3 + 1) % 4 = 0, so "right" from the
        // social page returns to the general page.
        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
    }

    @SuppressWarnings("unused")
    public void onEvent(VoiceGeneral event) {
        mViewPager.setCurrentItem(0);
    }

    @SuppressWarnings("unused")
    public void onEvent(VoiceIngredients event) {
        mViewPager.setCurrentItem(1);
    }


    @SuppressWarnings("unused")
    public void onEvent(VoiceSocialTabs event) {
        mViewPager.setCurrentItem(3);
    }



    @SuppressWarnings("unused")
    public void onEvent(VoiceCookingMode event) {
        mViewPager.setCurrentItem(2);
    }

    /**
     * "Repeat" reads the current step aloud again.
     */
    public void onEvent(VoiceRepeatAction event) {
        // The position is -1 before the user starts or after giving up. The bounds check then
        // skips speaking, so "repeat" does nothing in that state.
        int step = getCurrentUserPosition();
        if (step >= 0 && step < mRecipeSteps.size()) {
            VoiceHelper.getInstance().speakTTS(mRecipeSteps.get(step));
            // Starts the read icon animation to match the speech started just above.
            EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_READ_TEXT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookHelper.getInstance().onResume();


    }

    /**
     * Voice "favorite" always passes true, so it can only mark the recipe, never unmark it.
     */
    private final CommandRecognizedListener favsListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            setFaved(true);

        }
    };

    /**
     * Voice "want" always passes true, so it only adds the recipe to the wanted list.
     */
    private final CommandRecognizedListener wantedListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            setWanted(true);
        }
    };

    /**
     * Opens the same photo dialog flow as the cooked action in the UI. The cooked state itself
     * changes only after a photo result comes back.
     */
    private final CommandRecognizedListener cookdListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            setCooked();
        }
    };

    private final CommandRecognizedListener notesListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Uses the same dialog and tag as the note action view's click handler.
            RecipeNoteDialogFragment.newInstance().show(getFragmentManager(), "d");
        }
    };

    private final CommandRecognizedListener shareListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Uses the same dialog and tag as the share action view's click handler.
            RecipeShareDialogFragment.newInstance().show(getFragmentManager(), "ds");
        }
    };

    private final CommandRecognizedListener settinsListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Uses the same dialog and tag as a click on the mic icon.
            RecipeSettingsVoiceDialog.newInstance().show(getFragmentManager(), "micIcon");
        }
    };

    private final CommandRecognizedListener exitListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            finish();
        }
    };

    private final CommandRecognizedListener cookingModeListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // startCooking already selects page 2. The VoiceCookingMode event selects it again and
            // reaches any other subscribers.
            startCooking();
            EventBus.getDefault().post(new VoiceCookingMode());
        }
    };

    private final CommandRecognizedListener socialTabsListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Handled by onEvent(VoiceSocialTabs), which selects page 3.
            EventBus.getDefault().post(new VoiceSocialTabs());
        }
    };


    private final CommandRecognizedListener startCookingListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            EventBus.getDefault().post(new VoiceStartCooking());
        }
    };


    private final CommandRecognizedListener ingredientsListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Handled by onEvent(VoiceIngredients), which selects page 1.
            EventBus.getDefault().post(new VoiceIngredients());
        }
    };

    private final CommandRecognizedListener generalListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Handled by onEvent(VoiceGeneral), which selects page 0.
            EventBus.getDefault().post(new VoiceGeneral());
        }
    };

    private final CommandRecognizedListener pageDownListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Handled by onEvent(VoicePageDown), which steps back one page with wrap-around.
            EventBus.getDefault().post(new VoicePageDown());

        }
    };

    private final CommandRecognizedListener pageUpListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Handled by onEvent(VoicePageUp), which steps forward one page with wrap-around.
            EventBus.getDefault().post(new VoicePageUp());


        }
    };

    private final CommandRecognizedListener previousListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Posts VoicePreviousAction for EventBus subscribers. This class has no onEvent method
            // for it.
            EventBus.getDefault().post(new VoicePreviousAction());


        }
    };

    private final CommandRecognizedListener nextListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Posts VoiceNextAction for EventBus subscribers. This class has no onEvent method for
            // it.
            EventBus.getDefault().post(new VoiceNextAction());


        }
    };

    private final CommandRecognizedListener repeatListener = new CommandRecognizedListener() {
        @Override
        public void onCommand() {
            // Handled by onEvent(VoiceRepeatAction), which reads the current step again.
            EventBus.getDefault().post(new VoiceRepeatAction());

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled. Codes 40726 and 40799 take the image Uri from the
        // result intent, while 40723 and 40793 use the file at urlAbsolutePath. The first of each
        // pair goes to the step-photo branch of insertImageToRow, the second to the cooked branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == 40726) {
                Uri selectedImage = data.getData();
                insertImageToRow(selectedImage, true);
            } else if (requestCode == 40723) {
                insertImageToRow(Uri.fromFile(new File(urlAbsolutePath)), true);
            } else if (requestCode == 40799) {
                Uri selectedImage = data.getData();
                insertImageToRow(selectedImage, false);
            } else if (requestCode == 40793) {
                insertImageToRow(Uri.fromFile(new File(urlAbsolutePath)), false);
            }
        }
        // Every result, successful or not and whatever its code, is still forwarded to the
        // superclass and to FacebookHelper.
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle saved without the key gives 0, which changeColor applies as a fully transparent
        // color.
        currentColor = savedInstanceState.getInt("currentColor");
        changeColor(currentColor);
    }

    /**
     * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a
     * fragment corresponding to one of the sections/tabs/pages.
     */
    public static class AppBottomFragmentAdapter extends FragmentPagerAdapter
            implements PagerSlidingTabStrip.IconTabProvider {

        private Context ctx;

        /**
         * ctx is stored but none of the shown methods read it.
         */
        public AppBottomFragmentAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.ctx = ctx;
        }

        @Override
        public Fragment getItem(int i) {
            BaseSupportFragment f;
            // getCount returns 3, so the pager only asks for indexes 0 to 2. The default branch is
            // reached only by an index outside that range.
            switch (i) {
                case 0:
                    f = new RecipeNoteFragment();
                    break;
                case 1:
                    f = new RecipeShareFragment();
                    break;
                case 2:
                    f = new RecipeSettingsFragment();
                    break;
                default:
                    f = new RecipeGeneralTabFragment();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int i) {

            // Every title is empty because this adapter shows icons through getPageIconResId.
            return "";
        }

        @Override
        public int getPageIconResId(int position) {
            // Positions outside 0 to 2 return resource id 0.
            int iconRes = 0;
            switch (position) {
                case 0:
                    iconRes = R.drawable.ic_tab_note;
                    break;
                case 1:
                    iconRes = R.drawable.ic_tab_share;
                    break;
                case 2:
                    iconRes = R.drawable.ic_tab_settings;
                    break;
                default:
                    break;
            }
            return iconRes;
        }
    }

    /**
     * Fills mRTContainer with who is cooking which step. It refreshes the step photos, subscribes
     * to live updates, then requests the current status. In the response, "info" maps step indexes
     * as strings ("0", "1", …) to arrays of users. For example, "1": [{user_id, name, avatar_url}]
     * adds one RTUser at step 1, and if that name equals the logged-in login, the own position
     * becomes 1.
     */
    private void initRTCooking() {
        mRTContainer.updateRTPhoto(mRecipe);
        initPusher();
        RTCookingService.getInstance().getRecipeStatus(recipeId,
                new OnApiResponseListener() {
                    @Override
                    public void onFinished(Object value) {



                        try {
                            JSONObject json = (JSONObject) value;
                            JSONObject info = json.getJSONObject("info");
                            // Only keys for known step indexes are read. If the step list is still
                            // empty, nothing is added, and keys at or beyond the step count are
                            // ignored.
                            for (int i = 0; i < getStepsText().size(); i++) {
                                JSONArray array = info.optJSONArray(i + "");
                                if (array != null) {
                                    for (int userIndex = 0; userIndex < array.length(); userIndex++) {
                                        JSONObject userJson = array.getJSONObject(userIndex);
                                        String id = userJson.getString("user_id");
                                        String name = userJson.getString("name");
                                        String avatar = userJson.optString("avatar_url");

                                        RTUser usr = new RTUser(name, id,
                                                avatar, i);
                                        if (mRTContainer != null) {
                                            mRTContainer.addUser(usr);
                                        }

                                        // The server response is matched to the current user by
                                        // login name, not by user_id.
                                        if (MainUser.getInstance().getLogin() != null && MainUser.getInstance().getLogin().equals(name)) {
                                            setUserPosition(i);
                                        }
                                    }
                                    // Posted once for each step that has a user array, so
                                    // subscribers may refresh several times for one response.
                                    EventBus.getDefault().post(new CookingModeInitRefreshing());
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home button finishes the activity, and the item is still passed to the superclass.
        // An IllegalArgumentException from that call is swallowed and false is returned.
        boolean handled = false;

        try {
            if (item.getItemId() == android.R.id.home)
                finish();

            handled = super.onMenuItemSelected(featureId, item);
        } catch (IllegalArgumentException e) {

        }
        return handled;
    }

    /**
     * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a
     * fragment corresponding to one of the sections/tabs/pages.
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Used by getPageTitle to load the title strings and the typeface.
         */
        private Context ctx;

        public AppSectionsPagerAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.ctx = ctx;
        }

        @Override
        public Fragment getItem(int i) {
            BaseSupportFragment f;
            // Index 4 and above fall back to the general page, but getCount keeps the pager within
            // 0 to 3.
            switch (i) {
                case 0:
                    // General tab
                    f = new RecipeGeneralTabFragment();
                    break;
                case 1:
                    // Ingredients tab
                    f = new RecipeIngredientsTabFragment();
                    break;
                case 2:
                    // Cooking mode tab
                    f = new RecipeCookingModeTabFragment();
                    break;
                case 3:
                    // Social mode tab
                    f = new RecipeSocialTabFragment();
                    break;
                default:
                    f = new RecipeGeneralTabFragment();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Each title is the page's string with a TypefaceSpan covering its full length, so the
            // tab strip draws it in the Museo face. Indexes outside 0 to 3 return an empty title.
            CharSequence sequence = "";
            SpannableString string;

            Typeface type;
            switch (i) {
                case 0:
                    string = new SpannableString(ctx.getString(R.string.recipe_general));
                    sequence = string;
                    type = CustomTypeface.getMuseoTypeface(ctx);
                    string.setSpan (new TypefaceSpan(type), 0, string.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 1:
                    string = new SpannableString(ctx.getString(R.string.recipe_ingredients));
                    sequence = string;
                    type = CustomTypeface.getMuseoTypeface(ctx);
                    string.setSpan (new TypefaceSpan(type), 0, string.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    string = new SpannableString(ctx.getString(R.string.recipe_prepearing));
                    sequence = string;
                    type = CustomTypeface.getMuseoTypeface(ctx);
                    string.setSpan (new TypefaceSpan(type), 0, string.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 3:
                    string = new SpannableString(ctx.getString(R.string.recipe_social));
                    sequence = string;
                    type = CustomTypeface.getMuseoTypeface(ctx);
                    string.setSpan (new TypefaceSpan(type), 0, string.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    break;
            }
            return sequence;
        }

    }

    private void initPusher() {
        // Listens for "state_change" events on this recipe's channel. Each call subscribes again,
        // so every initRTCooking call reaches this line.
        PusherManager.getInstance().subscribeChannel("recipe-" + recipeId,
                "state_change", new SubscriptionEventListener() {
                    @Override
                    public void onEvent(String channelName, String eventName,
                            String data) {
                        try {
                            CustomLog.d("ON EVENT", "EVENT");
                            // The payload is treated as escaped, quoted JSON. All backslashes are
                            // removed, then the first and last characters are dropped. For
                            // example, "{\"user_id\":\"7\"}" wrapped in quotes becomes
                            // {"user_id":"7"}. A backslash inside a value is lost as well.
                            String json = data.replace("\\", "");

                            json = json.substring(1, json.length() - 1);
                            JSONObject object = new JSONObject(json);
                            String userId = object.optString("user_id");
                            JSONObject metaData = object.getJSONObject("user_meta");
                            String name = metaData.optString("name");
                            String photo = metaData.optString("avatar_url");
                            // A missing step_index gives -1. The user is still added to the
                            // container, but the own position does not move.
                            int step_index = object.optInt("step_index", -1);
                            RTUser updateUser = new RTUser(name, userId, photo,
                                    step_index);
                            // The user is recorded before the position check, so the container
                            // reflects the event even when it concerns someone else.
                            mRTContainer.addUser(updateUser);
                            if (step_index != -1 && MainUser.getInstance().getLogin() != null && (MainUser.getInstance().getLogin().equals(updateUser.getUserName()))) {
                                setUserPosition(step_index);
                            }
                            // The notification is posted from the UI thread, so its subscribers
                            // can update views directly.
                            RecipeDetailsActivity.this
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new CookingModeNotification());
                                        }
                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void destroyRTCooking() {
        try {
            // Unsubscribes only while connected. Any exception is printed and ignored so onDestroy
            // can finish.
            if (PusherManager.getInstance().isConnected()) {
                PusherManager.getInstance().unsubscribeChannel("recipe-" + recipeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching views that are being torn down. Removing
        // the read callback and cancelling the rotation stop UI work from running after
        // destruction.
        EventBus.getDefault().unregister(this);
        if (mHandler != null)
            mHandler.removeCallbacks(changeSoundMicRunnable);
        if (topIconAnimator != null)
            topIconAnimator.cancel();
        destroyRTCooking();
        VoiceHelper.getInstance().onVoiceRecognitionStop();
        // Unlike onStop, this stops the helper only when the activity is not finishing, and then
        // always calls the helper's onDestroy.
        if (!isFinishing()) {
            VoiceHelper.getInstance().onStop();
        }
        VoiceHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    private void refreshRecipe() {
        // Downloads the full recipe with photo size 5. Only a List result is used, and its first
        // element becomes mRecipe.
        DataService.getInstance().downloadRecipe(
                new RecipeProperties().fullData(true).photoSize(5)
                        .id(recipeId), new OnApiResponseListener() {
                    @Override
                    public void onFinished(Object value) {
                        if (value instanceof List) {
                            mRecipe = ((List<RecipeDetails>) value).get(0);
                            parseRecipeSteps(mRecipe);
                            // Sticky, so fragments that register after the download still receive
                            // the latest recipe id.
                            EventBus.getDefault().postSticky(new RefreshRecipeEvent(mRecipe.getRecipeId()));
                            // Each successful download re-reads the live cooking status and
                            // subscribes to the channel again.
                            initRTCooking();
                            if (mRecipe != null && !TextUtils.isEmpty(mRecipe.getNote()) && ivNoteItem != null) {
                                 ivNoteItem.setImageResource(R.drawable.ic_action_note_active);
                            }
                        }
                    }
                }, TAG);
    }

    /**
     * Builds the recipe from the local database when a copy exists. It attaches comments,
     * ingredient blocks with their ingredients, and step blocks with their steps, then shows it at
     * once and still downloads a fresh copy. With no local copy, nothing is shown until
     * refreshRecipe's callback. The cached path calls initRTCooking now and again after the
     * download.
     */
    private void initRecipe() {
        DatabaseHelper.getInstance()
                .getActiveSession().getRecipeDetailsDao();
        ActivityCommentDao commentsDao = DatabaseHelper.getInstance()
                .getActiveSession().getActivityCommentDao();
        BlockIngredientsDao blockDao = DatabaseHelper.getInstance()
                .getActiveSession().getBlockIngredientsDao();
        RecipeIngredientsDao recipIngrDao = DatabaseHelper.getInstance()
                .getActiveSession().getRecipeIngredientsDao();
        RecipeStepDao recipStepDao = DatabaseHelper.getInstance()
                .getActiveSession().getRecipeStepDao();
        RecipeStepsDao recipsStepDao = DatabaseHelper.getInstance()
                .getActiveSession().getRecipeStepsDao();
        mRecipe = DatabaseHelper.getInstance()
                .getActiveSession().getRecipeDetailsDao().get(recipeId);
        if (mRecipe != null) {
            // The recipe id is turned into text and back into a long, so it must be numeric.
            List<ActivityComment> comments = commentsDao.getAllBy(
                    Long.parseLong(mRecipe.getRecipeId() + ""),
                    Constant.COMMENT_TYPE_RECIPE_FEED);
            List<RecipeIngredients> recipBlocks = recipIngrDao
                    .getAllById(mRecipe.getRecipeId() + "");
            // Each ingredient block gets its ingredients from a separate query keyed by the block
            // id.
            for (RecipeIngredients ingredient : recipBlocks) {
                ingredient.setIngredients(blockDao.getAllById(ingredient
                        .getId() + ""));
            }
            List<RecipeSteps> steps = recipsStepDao.getRecipeSteps(mRecipe
                    .getRecipeId() + "");
            // Each step block gets its individual steps from a query keyed by the block id.
            for (RecipeSteps step : steps) {
                step.setRecipStep(recipStepDao.getAllByParentId(step.getId()
                        + ""));
            }

            mRecipe.setRecipeSteps(steps);
            mRecipe.setComments(comments);
            mRecipe.setIngredients(recipBlocks);
            // Must follow the three setters, because it reads the assembled step blocks.
            parseRecipeSteps(mRecipe);
            refreshRecipe();

            initRTCooking();

        } else {
            refreshRecipe();
        }

    }

    /**
     * Sets the title, rebuilds the container's steps and flattens all step blocks into
     * mRecipeSteps. For example, blocks of 2 and 3 steps give indexes 0 to 4, and index 2 is the
     * first step of the second block.
     */
    private void parseRecipeSteps(RecipeDetails recipe) {
        setTitle(recipe.getRecipeName());
        mRTContainer.initSteps(recipe);
        mRecipeSteps = new ArrayList<String>();
        for (RecipeSteps stepBlock : recipe.getAllRecipeSteps()) {
            for (final RecipeStep step : stepBlock.getAllrecipeSteps()) {
                mRecipeSteps.add(step.getStepText());
            }
        }
        // Refreshes step photos after the steps are rebuilt, so photos match the new step set.
        mRTContainer.updateRTPhoto(recipe);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Keeps the pager in step with an action bar tab selection.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    public void showUser(String userName) {
        GoogleAnalyticsManager.sendAppEvent("Recipe-Show_User");
        Intent intent = new Intent(this, UserActivity.class);
        // UserActivity receives the user name under the "username" extra.
        intent.putExtra("username", userName);
        startActivity(intent);
    }

    @Override
    public RecipeDetails getRecipe() {
        return mRecipe;
    }

    @Override
    public List<String> getStepsText() {
        // Returns an empty list before the first parse, so callers can loop over it without a null
        // check.
        return mRecipeSteps != null ? mRecipeSteps : new ArrayList<String>();
    }

    /**
     * Shared across instances. Keys are currentStep values, so a new temporary photo for the same
     * step replaces the old one.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Both branches leave the key mapped to the new bitmap. The else branch removes the old
        // entry before putting the new one.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        } else {
            mMemoryCache.remove(key);
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    /**
     * Shrinks a bitmap taller than 300 px to exactly 300 px tall, keeping its proportions. For
     * example, 400×600 gives coef 0.5 and a 200×300 result. The source is recycled whenever a new
     * bitmap is made, so callers must not use it afterwards.
     */
    public Bitmap getScaledBitmap(Bitmap source) {
        Bitmap dstBmp = source;

        if (source.getHeight() > 300) {
            final float coef = 300f / source.getHeight();

            dstBmp = Bitmap.createScaledBitmap(source,
                    (int) (source.getWidth() * coef),
                    (int) (source.getHeight() * coef), true);

            if (dstBmp != source) {
                source.recycle();
            }

        }

        return dstBmp;
    }

    /**
     * The position is stored in three forms: the number, its decimal text as the cache key, and
     * the step id looked up in mRTContainer. giveup passes -1.
     */
    private void setUserPosition(int pos) {
        userCurrentPosition = pos;
        currentStep = pos + "";
        currentStepId = mRTContainer.getStepIdByPosition(pos);
    }

    /**
     * When logged in, it updates the local feed entry and every activity row that matches the
     * recipe by name. It then moves the recipe's count by one, stores the recipe, posts
     * RefreshRecipeEvent and sends the value to the server without using the reply. When logged
     * out, it opens the login dialog and repeats the call after a successful click.
     */
    @Override
    public void setFaved(boolean value) {
        GoogleAnalyticsManager.sendAppEvent("Recipe-setFaved");
        if (MainUser.getInstance().isLogged()) {
            SolraniaActivityDao activitydao = DatabaseHelper.getInstance()
                    .getActiveSession().getSolraniaActivityDao();
            SolraniaRecipeFeedDao recipeDao = DatabaseHelper.getInstance()
                    .getActiveSession().getSolraniaRecipeFeedDao();
            List<SolraniaActivity> activities = activitydao
                    .getAllActivityForTitle(mRecipe.getRecipeName());
            SolraniaRecipeFeed recipeFeed = recipeDao.getByName(mRecipe
                    .getRecipeName());
            if (recipeFeed != null) {
                recipeFeed.setFaved(value);
                recipeDao.insertOrReplace(recipeFeed);
            }
            for (SolraniaActivity act : activities) {
                act.setFaved(value);
                activitydao.insertOrReplace(act);
            }

            mRecipe.setFaved(value);
            // The count follows the new value: true adds 1 and false subtracts 1, whatever the
            // previous state was.
            if (mRecipe.getFaved()) {
                mRecipe.setFavd(mRecipe.getFavd() + 1);
            } else {
                mRecipe.setFavd(mRecipe.getFavd() - 1);
            }
            saveRecipe();
            EventBus.getDefault().post(
                    new RefreshRecipeEvent(mRecipe.getRecipeId()));
            DataService.getInstance().actionFaved(
                    new ActionProperties()
                            .recipeId(mRecipe.getRecipeId() + "")
                            .value(value), new OnApiResponseListener() {
                        @Override
                        public void onFinished(Object value) {

                        }
                    });
        } else {
            MenuManager.getInstance().showLoginDialog(getFragmentManager(),
                    System.currentTimeMillis(), new OnCallbackEvent() {
                        @Override
                        public void callbackAfterClick() {
                            setFaved(value);
                        }
                    });

        }
    }

    private void saveRecipe() {
        // Saves the whole current recipe, including note, counts and flags. Nothing is saved while
        // no recipe is loaded.
        if (mRecipe != null) {
            DatabaseHelper.getInstance().getActiveSession()
                    .getRecipeDetailsDao().insertOrReplace(mRecipe);
        }

    }

    /**
     * Same flow as setFaved, but for the wanted flag, its count and the wanted server action.
     */
    @Override
    public void setWanted(boolean value) {
        GoogleAnalyticsManager.sendAppEvent("Recipe-Set Wanted");
        if (MainUser.getInstance().isLogged()) {
            SolraniaActivityDao activitydao = DatabaseHelper.getInstance()
                    .getActiveSession().getSolraniaActivityDao();
            SolraniaRecipeFeedDao recipeDao = DatabaseHelper.getInstance()
                    .getActiveSession().getSolraniaRecipeFeedDao();
            List<SolraniaActivity> activities = activitydao
                    .getAllActivityForTitle(mRecipe.getRecipeName());
            SolraniaRecipeFeed recipeFeed = recipeDao.getByName(mRecipe
                    .getRecipeName());
            if (recipeFeed != null) {
                recipeFeed.setWanted(value);
                recipeDao.insertOrReplace(recipeFeed);
            }
            for (SolraniaActivity act : activities) {
                act.setWanted(value);
                activitydao.insertOrReplace(act);
            }
            mRecipe.setWanted(value);
            // true adds 1 to the wanted count and false subtracts 1, whatever the previous flag
            // was.
            if (mRecipe.getWanted()) {
                mRecipe.setWantd(mRecipe.getWantd() + 1);

            } else {
                mRecipe.setWantd(mRecipe.getWantd() - 1);
            }
            saveRecipe();
            EventBus.getDefault().post(
                    new RefreshRecipeEvent(mRecipe.getRecipeId()));
            DataService.getInstance()
                    .actionWanted(
                            new ActionProperties().recipeId(
                                    mRecipe.getRecipeId() + "").value(value),
                            new OnApiResponseListener() {
                                @Override
                                public void onFinished(Object value) {

                                }
                            });
        } else {
            MenuManager.getInstance().showLoginDialog(getFragmentManager(),
                    System.currentTimeMillis(), new OnCallbackEvent() {
                        @Override
                        public void callbackAfterClick() {
                            setWanted(value);
                        }
                    });
        }
    }

    /**
     * A new photo file path is generated unless the recipe is cooked and a path exists, which is
     * then passed on. The photo result comes back through onActivityResult.
     */
    @Override
    public void setCooked() {
        GoogleAnalyticsManager.sendAppEvent("Recipe-SetCooked ");
        if (MainUser.getInstance().isLogged()) {
            if (!mRecipe.getCooked() || urlAbsolutePath == null) {
                urlAbsolutePath = UploadPicturesUtils.generateFile();
                DialogAddPhotoToRecipeFragment.newInstance(mRecipe.getRecipeId() + "", urlAbsolutePath, -1L).show(getFragmentManager(), "");
            } else {
                DialogAddPhotoToRecipeFragment.newInstance(mRecipe.getRecipeId() + "", urlAbsolutePath, -1L).show(getFragmentManager(), "");
            }
        } else {
            MenuManager.getInstance().showLoginDialog(getFragmentManager(),
                    System.currentTimeMillis(), new OnCallbackEvent() {
                        @Override
                        public void callbackAfterClick() {
                            setCooked();
                        }
                    });
        }
    }

    @Override
    public void addComment(String text) {
        // When logged out, the same request is sent after login. Both paths download the recipe
        // again when the server answers, so the new comment appears in the refreshed copy.
        GoogleAnalyticsManager.sendAppEvent("Recipe-AddComment");
        if (MainUser.getInstance().isLogged()) {
            DataService.getInstance().actionAddComment(
                    new AddCommentProperties().text(text)
                            .elementId(mRecipe.getRecipeId() + "")
                            .type(Constant.COMMENT_TYPE_RECIPE_FEED),
                    new OnApiResponseListener() {
                        @Override
                        public void onFinished(Object value) {
                            refreshRecipe();
                        }
                    }, TAG);
        } else {
            MenuManager.getInstance().showLoginDialog(getFragmentManager(),
                    System.currentTimeMillis(), new OnCallbackEvent() {
                        @Override
                        public void callbackAfterClick() {
                            DataService.getInstance().actionAddComment(
                                    new AddCommentProperties()
                                            .text(text)
                                            .elementId(mRecipe.getRecipeId() + "")
                                            .type(Constant.COMMENT_TYPE_RECIPE_FEED),
                                    new OnApiResponseListener() {
                                        @Override
                                        public void onFinished(Object value) {
                                            refreshRecipe();
                                        }
                                    }, TAG);
                        }
                    });
        }
    }

    @Override
    public void addPhotoToStep(final String stepId) {
        if (MainUser.getInstance().isLogged()) {
            GoogleAnalyticsManager.sendAppEvent("Recipe-Add photo to step");
            // Stored before the dialog opens, because insertImageToRow later attaches the returned
            // photo to currentStepId. A fresh file path is made for each step photo.
            currentStepId = stepId;
            urlAbsolutePath = UploadPicturesUtils.generateFile();
            DialogAddPhotoRecipeStepFragment
                    .newInstance(urlAbsolutePath)
                    .show(getFragmentManager(), "");
        } else {
            MenuManager.getInstance().showLoginDialog(getFragmentManager(),
                    System.currentTimeMillis(), new OnCallbackEvent() {
                        @Override
                        public void callbackAfterClick() {
                            addPhotoToStep(stepId);
                        }
                    });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Boolean updates from a LoginObserver change the menu manager's logged-in state.
        // Other notifications are ignored.
        if (observable instanceof LoginObserver && data instanceof Boolean) {
            MenuManager.getInstance().setLogged((Boolean) data);
        }
    }

    @Override
    public void checkStep(final String stepId, final int step, boolean value) {
        GoogleAnalyticsManager.sendAppEvent("Recipe_check_step");
        if (value) {
            currentStep = stepId;
            if (MainUser.getInstance().isLogged()) {
                UserSocial userSocial = DatabaseHelper.getInstance()
                        .getActiveSession().getUserSocialDao()
                        .get(MainUser.getInstance().getUserId());
                RTCookingService.getInstance().updateRecipeStatus(userSocial,
                        mRecipe.getRecipeId() + "", step + 1,
                        new OnApiResponseListener() {
                            @Override
                            public void onFinished(Object value) {

                            }
                        });
            } else {
                setUserPosition(step + 1);
            }
            setUserPosition(step + 1);
            // The range -1 ≤ step < size − 1 keeps step + 1 inside mRecipeSteps. Reading also
            // requires the read-direction setting.
            if (step >= -1 && step < mRecipeSteps.size() - 1 && SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE)) {
                VoiceHelper.getInstance().speakTTS(mRecipeSteps.get(step + 1));
                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_READ_TEXT));
            }
        } else {
            currentStep = stepId;
            if (MainUser.getInstance().isLogged()) {
                UserSocial userSocial = DatabaseHelper.getInstance()
                        .getActiveSession().getUserSocialDao()
                        .get(MainUser.getInstance().getUserId());
                RTCookingService.getInstance().updateRecipeStatus(userSocial,
                        mRecipe.getRecipeId() + "", step,
                        new OnApiResponseListener() {
                            @Override
                            public void onFinished(Object value) {

                            }
                        });
            } else {
                setUserPosition(step);
            }
            setUserPosition(step);
            // Unchecking reads the same step, so the bounds are 0 ≤ step < size.
            if (step >= 0 && step < mRecipeSteps.size() && SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE)) {
                VoiceHelper.getInstance().speakTTS(mRecipeSteps.get(step));
                EventBus.getDefault().post(new VoiceIconChnageStatus(VoiceIconChnageStatus.V_READ_TEXT));
            }
        }
    }

    @Override
    public void startCooking() {
        GoogleAnalyticsManager.sendAppEvent("Recipe-startCooking");
        // Switches to the cooking page first, then tells subscribers that cooking has started.
        mViewPager.setCurrentItem(2);
        EventBus.getDefault().post(new RecipeStartCooking());

    }

    @Override
    public void giveup() {
        if (mRecipe != null) {
            setUserPosition(-1);
            GoogleAnalyticsManager.sendAppEvent("Recipe-GiveUp");
            EventBus.getDefault().post(new RecipeGiveUp());
            if (MainUser.getInstance().isLogged()) {
                UserSocial userSocial = DatabaseHelper.getInstance()
                        .getActiveSession().getUserSocialDao()
                        .get(MainUser.getInstance().getUserId());

                RTCookingService.getInstance().updateRecipeStatus(userSocial,
                        mRecipe.getRecipeId() + "", -1,
                        new OnApiResponseListener() {
                            @Override
                            public void onFinished(Object value) {

                            }
                        });
            }
        }

    }

    /**
     * Reads the stored rotation, in degrees, of a media image. It returns -1 when the query gives
     * no cursor or not exactly one row. The cursor is closed in every case.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                null, null, null);
        int result;
        try {
            if (cursor == null || cursor.getCount() != 1) {
                result = -1;
            } else {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    /**
     * steps = true shows the photo for currentStepId and caches a small blurred preview under
     * currentStep for the step views. steps = false queues a toggle of the cooked state and shows
     * the photo dialog with the queue id.
     */
    private void insertImageToRow(Uri imageUri, boolean steps) {
        if (steps) {
            final DialogShowPicture dialog = DialogShowPicture.newInstance(
                    imageUri, currentStepId);
            dialog.setOnInterfaceDialogListener(new DialogInterface() {
                @Override
                public void dismiss() {

                }

                @Override
                public void cancel() {// jezeli anulowal
                    // Cancelling posts RemoveTemporaryPics so the cached preview for the step can
                    // be taken down.
                    EventBus.getDefault().post(new RemoveTemporaryPics());
                }
            });

            // The dialog opens before the preview is decoded, so a decode failure leaves the
            // dialog showing but no preview posted.
            dialog.show(getFragmentManager(), "");
            try {
                InputStream stream = this.getContentResolver()
                        .openInputStream(imageUri);
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                boundsOptions.inJustDecodeBounds = true;
                // Reads only the image dimensions into boundsOptions and allocates no pixels. This pass
                // consumes the stream, which is why the full decode below opens a new stream from
                // imageUri.
                BitmapFactory.decodeStream(stream, null, boundsOptions);

                // The new size we want to scale to
                final int REQUIRED_SIZE = 160;

                // Find the scale value.
                int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
                // scale grows by 1 each time the height halves while half is still at least 160.
                // For example, a 1000 px height goes 1000 → 500 (scale 2) → 250 (scale 3), then
                // stops because 125 < 160, so inSampleSize is 3.
                int scale = 1;
                while (true) {
                    if (height_tmp / 2 < REQUIRED_SIZE) {
                        break;
                    }
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale++;
                }

                // Decode with inSampleSize
                BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
                scaledOptions.inSampleSize = scale;
                Bitmap bmp = BitmapFactory.decodeStream(this
                        .getContentResolver().openInputStream(imageUri), null,
                        scaledOptions);

                Matrix mMat = new Matrix();
                // A rotation is applied only when the orientation is known and non-zero, for
                // example 90 for a sideways photo.
                int orientation = getOrientation(this, imageUri);

                if (orientation != 0 && orientation != -1) {
                    mMat.postRotate(orientation);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                            bmp.getHeight(), mMat, true);
                }

                // Blurs with radius 25, shrinks the result to at most 300 px tall and caches it
                // under currentStep. PostTemporaryPic then tells subscribers a preview is ready.
                StackBlurManager _stackBlurManager = new StackBlurManager(bmp);
                _stackBlurManager.process(25);
                addBitmapToMemoryCache(currentStep,
                        getScaledBitmap(_stackBlurManager.returnBlurredImage()));
                EventBus.getDefault().post(new PostTemporaryPic());
                // bmp is the rotated or decoded bitmap that the blur manager read. It is recycled
                // after the cache entry has been built.
                bmp.recycle();
            } catch (OutOfMemoryError e) {

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        } else {
            // The current time serves as the queue id, and the same id goes to the dialog, linking
            // the dialog to the callback queued here.
            long queue_id = System.currentTimeMillis();
            QueueCallbackManager.getInstance().addEventToQueue(queue_id,
                    new OnCallbackEvent() {
                        @Override
                        public void callbackAfterClick() {
                            // Toggles the cooked flag and moves the count with it: not cooked
                            // becomes cooked with +1, cooked becomes not cooked with −1. The state
                            // is then stored and sent, and the server reply posts UpdateRecipe,
                            // which downloads the recipe again.
                            if (!mRecipe.getCooked()) {
                                mRecipe.setCooked(!mRecipe.getCooked());
                                mRecipe.setCookd(mRecipe.getCookd() + 1);
                            } else {
                                mRecipe.setCooked(!mRecipe.getCooked());
                                mRecipe.setCookd(mRecipe.getCookd() - 1);
                            }
                            saveRecipe();
                            DataService
                                    .getInstance()
                                    .actionCooked(
                                            new ActionProperties()
                                                    .recipeId(mRecipe
                                                            .getRecipeId() + "")
                                                    .value(mRecipe.getCooked()),
                                            new OnApiResponseListener() {
                                                @Override
                                                public void onFinished(
                                                        Object value) {
                                                    EventBus.getDefault()
                                                            .post(new UpdateRecipe());
                                                }
                                            });
                        }
                    });
            final DialogShowPicture dialog = DialogShowPicture.newInstance(
                    imageUri, mRecipe.getRecipeId(), queue_id);
            dialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public RTContainer getRTContainer() {
        // Makes a new empty container only if none exists. onCreate normally creates it before any
        // caller.
        if (mRTContainer == null) {
            mRTContainer = new RTContainer();
        }
        return mRTContainer;
    }

    /**
     * -1 means not cooking. It is volatile because setUserPosition is also called from the Pusher
     * and status listeners, and UI-thread reads must see those writes.
     */
    protected volatile int userCurrentPosition = -1;

    @Override
    public int getCurrentUserPosition() {
        // The login check only controls logging. The position is returned the same way for every
        // user.
        if (MainUser.getInstance().isLogged()) {
            CustomLog.d("EVENT MY", "" + userCurrentPosition);
        }
        return userCurrentPosition;
    }

    @Override
    public void setRecipeNote(String note) {
        // Sets the note locally and marks the icon when the note is non-empty. An empty note
        // leaves the icon as it was. The server gets the note only when the user is logged in and
        // the note is not empty, but the recipe is always saved locally.
        if (mRecipe != null)
            mRecipe.setNote(note);
        if (mRecipe != null && !TextUtils.isEmpty(mRecipe.getNote()) && ivNoteItem != null) {
            ivNoteItem.setImageResource(R.drawable.ic_action_note_active);
        }
        GoogleAnalyticsManager.sendAppEvent("Recipe- Set note");
        if (MainUser.getInstance().isLogged() && !TextUtils.isEmpty(note)) {
            DataService.getInstance().setRecipeNote(new SetRecipeNoteProperties().note(note).recipeId(recipeId), new OnApiResponseListener() {
                @Override
                public void onFinished(Object value) {

                }
            }, "");
        }
        saveRecipe();
    }


}
