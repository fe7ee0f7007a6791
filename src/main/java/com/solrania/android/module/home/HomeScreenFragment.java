/*
 * Drives the home screen. It binds panels for the recipe and activity streams, a rotating row of
 * recent activities, a rotating row of recipes being cooked, login or favourites boxes chosen by
 * login state, and a voice search that turns speech into a recipe search. On first creation
 * onActivityCreated starts four loads: recently cooked recipe ids, the user's counts, the activity
 * feed and the new-recipe count. Each callback writes into fields and views that refreshLayout has
 * bound from vRootView. refreshLayout is the one rebinding step; it runs from onCreateView, after
 * recent recipes arrive, on recreation and on login changes. Timing runs through static Handlers
 * shared by every instance, and each cycle clears its handler before its next post, so only one
 * step is pending per cycle.
 */
package com.solrania.android.module.home;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.solrania.android.BaseActivity;
import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.MainActivity;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActivitiesProperties;
import com.solrania.android.apiproperties.CheckNewsApiProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipeProperties;
import com.solrania.android.apiproperties.RecipiesFeedProperties;
import com.solrania.android.apiproperties.UserDetailsProperties;
import com.solrania.android.events.ChangeRecomandationVisibility;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.android.module.activities.StreamFragment;
import com.solrania.android.module.dialogs.LoginObserver;
import com.solrania.android.module.recipes.RecipesStreamFragment;
import com.solrania.android.module.search.SearchFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.network.RTCookingService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.ResizableImageView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.interfaces.ShowDetailsOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowUserClickListener;
import com.solrania.android.ui.views.interfaces.SimpleAnimationListener;
import com.solrania.android.ui.views.interfaces.SimpleAnimationListener.OnAnimationListener;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.ActivityProperties;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.UserDetails;
import com.solrania.voicecontrol.VoiceRecognitionListener;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Joins LoginObserver in onCreate and leaves it in onDestroy, so update is called on login changes
 * for the whole fragment lifetime, not just while a view exists.
 */
public class HomeScreenFragment extends BaseFragment implements Observer {

	/**
	 * Also used as the request tag for DataService calls, which onDetach cancels by this tag.
	 */
	protected static String TAG = "HomeScreen";
	
	/**
	 * Given to each activity row built by getActivityUserView; updateActivityView finds the row on
	 * screen by this id to animate it.
	 */
	private static final int USER_CONTAINER_ID = 434343;
	/**
	 * Given to each row built by getRecipeActivityLayoutContainer; updateRTCookingView looks the
	 * current row up by it.
	 */
	private static final int RECIPE_CONTAINER_ID = 437343;

	private LinearLayout llActivitiesContainer;
	private FrameLayout btnVoice;
	private RelativeLayout rlLoginContainer;
	private RelativeLayout rlFavedContainer;
	private RelativeLayout rlBeeingCookd;
	private RelativeLayout rlReko;
	private LinearLayout llRecipeBeeingCookdContainer;
	/**
	 * Used only as a progress indicator: requests call setRefreshing(true) and their callbacks
	 * call setRefreshComplete.
	 */
	private PullToRefreshLayout mPullToRefreshLayout;

	private SolraniaTextView tvVoiceSubtitle;
	private SolraniaTextView tvFavs;
	private SolraniaTextView tvWantd;
	private SolraniaTextView tvRecipe;
	
	private ImageView ivNewRecipe;
	private ImageView ivOldRecipe;
	private ImageView ivNewActivity;
	private ImageView ivOldActivity;
	
	
	/**
	 * Last positive count from checkNewRecipes, kept as a string so refreshLayout can write it
	 * again into a rebuilt view.
	 */
	private String sRecipesCount;
	/**
	 * Base text that rVoiceTextrunnable appends dots to; each recognizer stage sets it before
	 * restarting the dot cycle.
	 */
	private String sVoiceText;
	/**
	 * Always 0 to 3; callers reset it to 0 so a new stage starts with no dots.
	 */
	private int intVoiceDotCounter = 0;

	private UserDetails userDetails;
	/**
	 * Up to 10 activities read from the database; the rotation picks position modulo the size at
	 * each swap.
	 */
	private List<SolraniaActivity> mActivities;

	/**
	 * Pixel sizes computed once in onCreate and reused by the row builders and the slide
	 * animations.
	 */
	private int padding8dp, padding48dp, padding36dp;
	
	/**
	 * Set in onCreateView and cleared in onDestroyView; refreshLayout and recognize_voice read it,
	 * so they need a live view.
	 */
	private View vRootView;

	/**
	 * Keeps a second click from starting another recognizer; set after startRecognizer and cleared
	 * on results or error.
	 */
	private boolean isRecognizeRunning = false;
	/**
	 * While true, the mic bounce stops scheduling new steps; set on end of speech, results and
	 * error, cleared on beginning of speech.
	 */
	private boolean cancel = false;
	/**
	 * Target scale of the current mic animation, either 0.7 or 1.0; the bounce listeners read it
	 * to pick the next direction.
	 */
	private float newScale;
	/**
	 * Instance flag, so the initial downloads run once per fragment object even if its view is
	 * built again later.
	 */
	private boolean once = true;
	/**
	 * Recipes shown in the "being cooked" row, in arrival order with no duplicates; null until the
	 * first recipe is resolved.
	 */
	List<SimpleRecipe> mRTCookingRecipes;
	/**
	 * Ids from the last recent-recipes response; in landscape, empty or non-empty picks which
	 * login or favourites container variant is used.
	 */
	private List<String> rtRecipes = new ArrayList<String>();

	/**
	 * Sixteen pictures for the recipes panel; animateRecipeView uses position % 16, so position 17
	 * shows index 1.
	 */
	private static final int[] RECIPES_ACTIVITIES_ICONS = new int[] {R.drawable.recipes_1, R.drawable.recipes_2, R.drawable.recipes_3,
		R.drawable.recipes_4, R.drawable.recipes_5, R.drawable.recipes_6,
		R.drawable.recipes_7, R.drawable.recipes_8, R.drawable.recipes_9,
		R.drawable.recipes_10, R.drawable.recipes_11, R.drawable.recipes_12,
		R.drawable.recipes_13, R.drawable.recipes_14, R.drawable.recipes_15,
		R.drawable.recipes_16};
	
	/**
	 * Eleven pictures for the activities panel; position 11 wraps back to index 0.
	 */
	private static final int[] ACTIVITIES_ICONS = new int[] {R.drawable.users_1, R.drawable.users_2, R.drawable.users_3,
		R.drawable.users_4, R.drawable.users_5, R.drawable.users_6,
		R.drawable.users_7, R.drawable.users_8, R.drawable.users_9,
		R.drawable.users_10, R.drawable.users_11};

	/**
	 * Milliseconds between row rotations and between activity picture changes.
	 */
	private static final int ANIMATION_ACTIVITIES_DURATION = 5000;
	/**
	 * Milliseconds between recipe picture changes; also the period of one spin of the voice
	 * button.
	 */
	private static final int ANIMATION_PICTURES_DURATION = 2500;
	/**
	 * Milliseconds between dot steps of the voice subtitle.
	 */
	private static final int ANIMATION_DOT_CHANGE = 400;
	
	/**
	 * The handlers are static, so they are shared by every instance of this fragment and outlive a
	 * single view. onDestroyView clears the rotation and voice handlers; the picture cycles end
	 * at their next step once the view is gone.
	 */
	private static Handler mRTCookingRecipesAnimationHandler;
	private static Handler mActivitiesAnimationsHandler;
	private static Handler mActivityPicsHandler;
	private static Handler mRecipeAnimationPicsHandler;
	/**
	 * rVoiceTextrunnable reposts itself on this handler, so it must be created first;
	 * onActivityCreated does that.
	 */
	private static Handler mVoiceTextChangeHandler;


	/**
	 * Name reported by sendView.
	 */
	private static final String SCREEN_NAME = "HomeScreen";

	// Appends a cycling number of dots (0-3) to the voice subtitle text.
	private Runnable rVoiceTextrunnable = new Runnable() {
		@Override
		public void run() {
			String dotText = "";
			for (int i = 0; i < intVoiceDotCounter; i++) {
				dotText = dotText + ".";
			}
			// The count is read before it is advanced, so the texts cycle with no dots, 1, 2, 3
			// dots, then none again.
			intVoiceDotCounter = (intVoiceDotCounter + 1) % 4;
			CustomLog.d("VOICE COUNTER : ", "" + intVoiceDotCounter);
			tvVoiceSubtitle.setText(sVoiceText + dotText);
			// Reposts itself with no end of its own; only removeCallbacksAndMessages on this
			// handler stops it.
			mVoiceTextChangeHandler.postDelayed(rVoiceTextrunnable, ANIMATION_DOT_CHANGE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onOptionsItemSelected to receive the categories item.
		setHasOptionsMenu(true);

		// Converted once here because every built row and slide animation reuses these sizes.
		padding48dp = (int) UiUtils.convertDpToPixel(48,
				getActivity());

		padding8dp = (int) UiUtils.convertDpToPixel(8,
				getActivity());

		padding36dp = (int) UiUtils.convertDpToPixel(36,
				getActivity());
		
		// The bus delivers ChangeRecomandationVisibility to onEvent; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		// Paired with deleteObserver in onDestroy.
		LoginObserver.getInstance().addObserver(this);
	}

	/**
	 * Shows or hides the recommendation banner by Constant.getReco(), the same rule refreshLayout
	 * applies; the guard drops events that arrive while no activity is attached.
	 */
	public void onEvent(ChangeRecomandationVisibility event) {// gets
		// called
		// during
		// the
		// event's
		// firing
		if(isAttached() && getActivity() != null){
			if(Constant.getReco())rlReko.setVisibility(View.VISIBLE);
			else rlReko.setVisibility(View.GONE);
	
		}
		
	}
	
	/**
	 * At the end of each scale animation, flips newScale between 0.7 and 1.0 and starts the next
	 * animation with a fresh listener from this method, so the mic keeps bouncing until cancel is
	 * set. Example: ending at 0.7 grows to 1.0 with an overshoot, then ending at 1.0 shrinks to
	 * 0.7.
	 */
	private AnimatorListener getAnimatorListenerForBouncingMicIcons(
			final View ivVoice) {

		// Tension 10 makes the grow step overshoot well past 1.0 before settling; the shrink step
		// decelerates.
		final OvershootInterpolator sOvershouter = new OvershootInterpolator(10f);
		final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

		SimpleAnimationListener listener = new SimpleAnimationListener();
		listener.setOnAnimationEnd(new OnAnimationListener() {

			@Override
			public void onAnimationChange(Animator animation) {

				if(isAttached()){
					if (newScale == 0.7f) {
						newScale = 1.0f;

						// When cancelled, the icon still grows back to 1.0, but with no listener,
						// so the chain ends at full size.
						if (!cancel)
							ivVoice.animate().setInterpolator(sOvershouter)
							.scaleX(newScale).scaleY(newScale)
							.setListener(getAnimatorListenerForBouncingMicIcons(ivVoice));
						else
							ivVoice.animate().setInterpolator(sOvershouter)
							.scaleX(newScale).scaleY(newScale);
					} else {
						// A cancelled chain at full size starts nothing, leaving the icon at 1.0.
						newScale = 0.7f;

						if (!cancel)
							ivVoice.animate().setInterpolator(sDecelerator)
							.scaleX(newScale).scaleY(newScale)
							.setListener(getAnimatorListenerForBouncingMicIcons(ivVoice));
					}
				}
			}

		});
		return listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// refreshLayout reads vRootView, so it must be assigned first.
		vRootView = inflater.inflate(R.layout.fragment_homescreen_layout, null);

		refreshLayout();

		mPullToRefreshLayout = (PullToRefreshLayout) vRootView
				.findViewById(R.id.ptr_layout);
		// Attaches the pull-to-refresh header to the host activity's action bar.
		ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);

		return vRootView;
	}

	/**
	 * Shows the "being cooked" section only when at least one recipe has been resolved.
	 */
	private void initCookingModeContainer() {
		if (rlBeeingCookd != null) {
			if (mRTCookingRecipes == null
					|| mRTCookingRecipes.size() == 0)
				rlBeeingCookd.setVisibility(View.GONE);
			else
				rlBeeingCookd.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Hides the previously chosen container first, because the landscape choice can change once
	 * rtRecipes fills. Example: landscape with no ids shows rlLoginContainerWithoutRT; after ids
	 * arrive, refreshLayout hides it and shows rlLoginContainer.
	 */
	private void initLoginContainer() {
		if (rlLoginContainer != null)
			rlLoginContainer.setVisibility(View.GONE);

		if (!MainUser.getInstance().isLogged()) {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (rtRecipes.size() > 0)
					rlLoginContainer = (RelativeLayout) vRootView
							.findViewById(R.id.rlLoginContainer);
				else
					rlLoginContainer = (RelativeLayout) vRootView
							.findViewById(R.id.rlLoginContainerWithoutRT);
			} else {
				rlLoginContainer = (RelativeLayout) vRootView
						.findViewById(R.id.rlLoginContainer);

			}

			if (rlLoginContainer != null) {
				rlLoginContainer.setVisibility(View.VISIBLE);
				SolraniaButton btnLogin = (SolraniaButton) rlLoginContainer
						.findViewById(R.id.btnLogin);
				// Opens the login dialog; the resulting login change reaches update through
				// LoginObserver.
				btnLogin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						MenuManager.getInstance().showLoginDialog(
								getFragmentManager(), true);
					}
				});
			}

		} else {
			if (rlLoginContainer != null)
				rlLoginContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Resolves a recipe id to a name and picture in up to three steps: the local recipe table,
	 * then the first stored activity that refers to the recipe (its title and main photo), then a
	 * short download that is not saved. Every path ends in addNewRecipeToRTCookingAndAnimation.
	 */
	private void downloadRecipeName(final String recipeId) {
		RecipeDetails recipe;
		// Assigns and tests in one step; a non-null result goes to the last branch below.
		if ((recipe = DatabaseHelper
				.getInstance()
				.getActiveSession()
				.getRecipeDetailsDao()
				.get(recipeId)) == null) {
			List<ActivityProperties> properties = DatabaseHelper
					.getInstance()
					.getActiveSession()
					.getActivityPropertiesDao()
					.getAllPropertiesByRecipeId(recipeId);
			if (properties.size() > 0) {
				SolraniaActivity activity = DatabaseHelper
						.getInstance()
						.getActiveSession()
						.getSolraniaActivityDao()
						.get(properties
								.get(0)
								.getActivityId());

				addNewRecipeToRTCookingAndAnimation(
						activity.getActivityTitle(),
						recipeId,
						activity.getActivityMainPhoto());
			} else {
				// Reached only when nothing local refers to the recipe; the result arrives later
				// on the callback.
				DataService
				.getInstance()
				.downloadRecipe(
						new RecipeProperties()
						.id(recipeId)
						.fullData(false)
						.photoSize(5)
						.notSaveToDatabase(),
						new OnApiResponseListener() {
							@Override
							public void onFinished(Object value) {
								// The screen may have been left while the recipe was fetched.
								if (isAttached() && value instanceof List) {
									@SuppressWarnings("unchecked")
									RecipeDetails recipe = ((List<RecipeDetails>) value)
									.get(0);

									addNewRecipeToRTCookingAndAnimation(
											recipe.getRecipeName(),
											recipeId,
											recipe.getRecipePicture());
								}

							}
						}, "", false);
			}
		} else {
			addNewRecipeToRTCookingAndAnimation(recipe.getRecipeName(),
					recipeId, recipe.getRecipePicture());
		}

	}

	/**
	 * Only the call that finds the static handler null creates it and adds the first row. Every
	 * call shows the container and (re)starts the rotation from position 1, which adds the first
	 * row if it is missing and reads the list by index modulo its current size. Duplicates are
	 * filtered through SimpleRecipe equality.
	 */
	private void addNewRecipeToRTCookingAndAnimation(String recipeName,
			String id, String photourl) {
		SimpleRecipe recipe = new SimpleRecipe(id,
				recipeName, photourl);

		if (mRTCookingRecipes == null)
			mRTCookingRecipes = new ArrayList<SimpleRecipe>();

		if (!mRTCookingRecipes.contains(recipe))
			mRTCookingRecipes.add(recipe);

		if (mRTCookingRecipesAnimationHandler == null) {

			mRTCookingRecipesAnimationHandler = new Handler();
			SimpleRecipe firstRecipe = mRTCookingRecipes.get(0);

			llRecipeBeeingCookdContainer
			.addView(getRecipeActivityLayoutContainer(firstRecipe));
		}
		// Shown on every added recipe, even if initCookingModeContainer hid the section earlier.
		rlBeeingCookd.setVisibility(View.VISIBLE);
		updateRTCookingView(1);
	}

	/**
	 * Builds one row: a 48dp rounded picture and a name of up to two lines; the picture, the name
	 * and the whole row each open the recipe details for the id.
	 */
	private View getRecipeActivityLayoutContainer(SimpleRecipe recipe){
		LinearLayout.LayoutParams llImage = new LayoutParams(padding48dp,
				padding48dp);
		LinearLayout.LayoutParams llText = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		RoundedImageView ivUserPic = new RoundedImageView(getActivity());
		SolraniaTextView tvUserAction = new SolraniaTextView(
				getActivity());

		ivUserPic.setClickable(true);
		tvUserAction.setClickable(true);

		// The id must be a decimal number, or Long.parseLong throws NumberFormatException.
		SolraniaRecipeFeed mSolraniaFeed = new SolraniaRecipeFeed(Long.parseLong(recipe.getId()));
		ivUserPic.setOnClickListener(new ShowDetailsOnClickListener(mSolraniaFeed));
		tvUserAction.setOnClickListener(new ShowDetailsOnClickListener(mSolraniaFeed));

		ivUserPic.setLayoutParams(llImage);
		ivUserPic.setScaleType(ScaleType.CENTER_INSIDE);
		ivUserPic.setAdjustViewBounds(true);
		ivUserPic.setRadiusFacotr(4);

		llText.gravity = Gravity.CENTER_VERTICAL;
		llText.leftMargin = padding8dp;
		tvUserAction.setLayoutParams(llText);

		tvUserAction.setFont(SolraniaTextView.MUSEO);
		tvUserAction.setTextColor(getResources().getColor(
				R.color.solrania_purple));
		tvUserAction.setText(recipe.getName());

		String url;
		// A picture string that contains "ploads" is used as the URL; any other is appended to
		// Constant.PHOTO_PATH_URL, so "x.jpg" becomes PHOTO_PATH_URL + "x.jpg".
		if(recipe.getPic().contains("ploads"))url = recipe.getPic();
		else url = Constant.PHOTO_PATH_URL + recipe.getPic();
		// Picasso loads the picture in the background, with the breakfast icon shown while loading
		// and on failure.
		Picasso
		.with(getActivity())
		.load(url)
		.error(R.drawable.cat_breakfast_icon)
		.placeholder(R.drawable.cat_breakfast_icon)
		.into(ivUserPic);

		tvUserAction.setMaxLines(2);
		tvUserAction.setEllipsize(TextUtils.TruncateAt.END);
		tvUserAction.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout llContainer = new LinearLayout(getActivity());
		// The row shares the text's LayoutParams object: wrap content, vertically centred, with an
		// 8dp left margin.
		llContainer.setLayoutParams(llText);
		llContainer.setClickable(true);
		llContainer.setOnClickListener(new ShowDetailsOnClickListener(mSolraniaFeed));
		llContainer.setOrientation(LinearLayout.HORIZONTAL);
		llContainer.addView(ivUserPic);
		llContainer.addView(tvUserAction);
		
		llContainer.setId(RECIPE_CONTAINER_ID);

		return llContainer;
	}
	
	/**
	 * Rotates the "being cooked" row. If no row is present and the list is non-empty, it adds
	 * recipe 0 and recurses with 1. With two or more recipes it schedules one step after
	 * ANIMATION_ACTIVITIES_DURATION: the row slides down by padding36dp while fading out, is
	 * replaced by the recipe at position % size, slides in from -padding36dp, and the next step is
	 * scheduled. With 3 recipes, positions 1, 2, 3, 4 show indices 1, 2, 0, 1. A single recipe
	 * never rotates.
	 */
	private void updateRTCookingView(final int position) {
		if ((llRecipeBeeingCookdContainer
				.findViewById(RECIPE_CONTAINER_ID) == null)
				&& mRTCookingRecipes != null
				&& mRTCookingRecipes.size() > 0) {

			SimpleRecipe recipe = mRTCookingRecipes
					.get(0);

			llRecipeBeeingCookdContainer
			.addView(getRecipeActivityLayoutContainer(recipe));
			updateRTCookingView(1);
		} else {
			if (mRTCookingRecipes != null
					&& mRTCookingRecipes.size() > 1) {

				// Makes the row container visible again if it was gone before rotating.
				if (llRecipeBeeingCookdContainer
						.getVisibility() == View.GONE)
					llRecipeBeeingCookdContainer
					.setVisibility(View.VISIBLE);

				// Clearing first keeps one pending step, so each new recipe restarts the 5 s wait
				// instead of stacking rotations.
				mRTCookingRecipesAnimationHandler
				.removeCallbacksAndMessages(null);
				mRTCookingRecipesAnimationHandler
				.postDelayed(new Runnable() {

					@Override
					public void run() {

						AnimatorSet picsGetOut = new AnimatorSet();
						List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

						// Slide-out: the current row moves down by padding36dp while fading to
						// transparent, over the default animator duration.
						ObjectAnimator anim = ObjectAnimator
								.ofFloat(llRecipeBeeingCookdContainer
										.findViewById(RECIPE_CONTAINER_ID),
										"translationY", 0,
										padding36dp);

						ObjectAnimator anim2 = ObjectAnimator
								.ofFloat(llRecipeBeeingCookdContainer
										.findViewById(RECIPE_CONTAINER_ID),
										"alpha", 1.0f, 0);

						animators.add(anim);
						animators.add(anim2);

						SimpleAnimationListener listener = new SimpleAnimationListener();
						listener.setOnAnimationEnd(new OnAnimationListener() {

							@Override
							public void onAnimationChange(Animator animation) {
								// If the fragment is detached, the swap is skipped and no further
								// step is scheduled, which ends the rotation.
								if(isAttached()){
									// The index uses the list size at swap time, so recipes added
									// during the wait join the rotation.
									SimpleRecipe recipe = mRTCookingRecipes
											.get(position
													% mRTCookingRecipes
													.size());
									// Removing first keeps only one view with RECIPE_CONTAINER_ID,
									// so the next findViewById finds the new row.
									llRecipeBeeingCookdContainer.removeAllViews();
									llRecipeBeeingCookdContainer
									.addView(getRecipeActivityLayoutContainer(recipe));

									AnimatorSet picsGetOut = new AnimatorSet();
									List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

									ObjectAnimator anim = ObjectAnimator
											.ofFloat(llRecipeBeeingCookdContainer
													.findViewById(RECIPE_CONTAINER_ID),
													"translationY",
													-padding36dp,  0);

									ObjectAnimator anim2 = ObjectAnimator
											.ofFloat(llRecipeBeeingCookdContainer
													.findViewById(RECIPE_CONTAINER_ID),
													"alpha", 0.0f, 1.0f);

									animators.add(anim);
									animators.add(anim2);

									picsGetOut
									.playTogether(animators.toArray(new ObjectAnimator[animators
									                                                   .size()]));
									picsGetOut.start();

									// The row now exists, so this goes to the scheduling branch
									// and waits another 5 s.
									updateRTCookingView(position + 1);
								} 
							}
						});

						// The swap runs only once the slide-out has finished.
						picsGetOut.addListener(listener);

						picsGetOut.playTogether(animators
								.toArray(new ObjectAnimator[animators
								                            .size()]));
						picsGetOut.start();
					}
				}, ANIMATION_ACTIVITIES_DURATION);

			}
		}
	}

	/**
	 * Downloads the logged-in user's details and stores the favourite and wanted counts in
	 * MainUser before writing them as plural text. tvFavs and tvWantd come from
	 * initFavsWantdContainer, which refreshLayout has run in onCreateView.
	 */
	private void downloadMeAndRefreshFavsContainer() {
		mPullToRefreshLayout.setRefreshing(true);
		DataService
				.getInstance()
				.downloadUser(
						new UserDetailsProperties().userName(MainUser
								.getInstance().getLogin()),
						new OnApiResponseListener() {
							@Override
							public void onFinished(Object response) {

								// The spinner is only stopped while attached; a late response
								// leaves both the spinner and the texts untouched.
								if (getActivity() != null && isAttached()) {
									mPullToRefreshLayout.setRefreshComplete();

									if (response != null) {
										userDetails = (UserDetails) response;

										// The favourite count is a string; empty or "0" leaves the
										// text as it was. Example: "3" picks the plural for 3 with
										// 3 filled in.
										if (!TextUtils.isEmpty(userDetails
												.getFavsCount())
												&& !userDetails.getFavsCount()
														.equals("0")) {
											MainUser.getInstance().storeFavs(
													userDetails.getFavsCount());

											int value = Integer
													.parseInt(userDetails
															.getFavsCount());
											String text = getResources()
													.getQuantityString(
															R.plurals.user_profile_faved,
															value, value);
											tvFavs.setText(SpannableTextUtils
													.getMyFavouriteActionTextInHome(
															getActivity(),
															""
																	+ userDetails
																			.getFavsCount(),
															text));

										}

										// The wanted count is an Integer; null or 0 keeps the
										// current text.
										if (!TextUtils.isEmpty(""
												+ userDetails.getWantedCount())
												&& userDetails
														.getWantedCount() != null
												&& userDetails.getWantedCount() != 0) {
											MainUser.getInstance()
													.storeWanted(
															""
																	+ userDetails
																			.getWantedCount());
											int value = userDetails
													.getWantedCount();
											String text = getResources()
													.getQuantityString(
															R.plurals.user_profile_wanted,
															value, value);
											tvWantd.setText(SpannableTextUtils
													.getMyFavouriteActionTextInHome(
															getActivity(),
															""
																	+ userDetails
																			.getWantedCount(),
															text));
										}
									}
								}
							}
						}, TAG, false);
	}

	/**
	 * Reads the "recipes" array of objects with "recipe_id" from the response and resolves each id
	 * through downloadRecipeName. An entry that fails to parse is logged and skipped, so the
	 * others still load.
	 */
	private void downloadRecentlyCookedRecipes() {

		RTCookingService.getInstance().getRecentRecipes(new OnApiResponseListener() {
			@Override
			public void onFinished(Object value) {
				if (isAttached() && value != null
						&& value instanceof JSONObject) {

					JSONArray array = ((JSONObject) value)
							.optJSONArray("recipes");
					if (array != null) {
						// Replaces the earlier ids even when the array is empty, which in
						// landscape then selects the WithoutRT container variants.
						rtRecipes = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							try {

								String id = array.getJSONObject(i)
										.getString("recipe_id");
								rtRecipes.add(id);
								downloadRecipeName(id);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// refreshLayout reads vRootView, which is null once the view is destroyed,
						// and the rebuild picks container variants from the new rtRecipes.
						if (getView() != null && isAttached())
							refreshLayout();
					}
				}
			}
		});
	}
	
	/**
	 * Binds every view and listener again from vRootView, chooses the login and favourites
	 * containers, adds the current activity and cooking rows, and restarts both picture cycles.
	 * Fields from earlier runs are overwritten, so after this they point into the current view.
	 */
	private void refreshLayout() {
		llActivitiesContainer = (LinearLayout) vRootView
				.findViewById(R.id.rlActivityConteiner);
		llRecipeBeeingCookdContainer = (LinearLayout) vRootView
				.findViewById(R.id.recipeBeeingContainer);
		tvRecipe = (SolraniaTextView) vRootView
				.findViewById(R.id.tvRecipes);
		rlBeeingCookd = (RelativeLayout) vRootView
				.findViewById(R.id.rlRecipeBeeingCookd);
		rlReko = (RelativeLayout) vRootView.findViewById(R.id.rlReco);
		View vRecoMask = vRootView.findViewById(R.id.maskReco);
		ResizableImageView rivReko = (ResizableImageView) vRootView.findViewById(R.id.ivReco);
		// The language code "en" selects the English banner; any other code selects the Polish
		// one.
		if(Constant.getLanguage().equals("en"))rivReko.setImageResource(R.drawable.recommendations_en);
		else rivReko.setImageResource(R.drawable.recommendations_pl);
		
		vRecoMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomFragmentManager.getInstance().replace(new RecomendationFragment());
			}
		});
		
		// Same rule as onEvent, applied here so a rebuilt view matches the current setting.
		if(Constant.getReco())rlReko.setVisibility(View.VISIBLE);
		else rlReko.setVisibility(View.GONE);
		
		// Both container choices read rtRecipes, so a refresh after the recent-recipes download
		// can move them to their other landscape variant.
		initFavsWantdContainer();
		initLoginContainer();
		initCookingModeContainer();

		btnVoice = (FrameLayout) vRootView
				.findViewById(R.id.btnVoiceSearch);
		btnVoice.setClickable(true);
		tvVoiceSubtitle = (SolraniaTextView) vRootView
				.findViewById(R.id.tvVoiceSubTitle);

		btnVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.sendAppEvent("HomeScreen",
						"Home-VoiceSearch");
				// Stops any running dot cycle before starting recognition; the handler exists only
				// once onActivityCreated has run.
				mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
				tvVoiceSubtitle.setText(R.string.voice_button_subtitle);

				recognize_voice();
			}
		});
		
		// Writes the new-recipe count again so a rebuilt view keeps it.
		if(sRecipesCount != null){
			showNewRecipes(sRecipesCount);
		}
		
		View vRecipeMask = vRootView.findViewById(R.id.rlRecipesMask);
		vRecipeMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.sendAppEvent("HomeScreen",
						"Home-Recipe_click");

				Bundle extras = new Bundle();

				CustomFragmentManager.getInstance(
						getActivity())
						.launchFragment(
								extras,
								new RecipesStreamFragment());
			}
		});
		
		// Until downloadActivities has run, mActivities is null and the container stays empty.
		addActivitiesToView();

		// Adds the first cooking row if this view has none; when one already exists, position 0
		// makes the next rotation show recipe 0.
		updateRTCookingView(0);
		
		// Both picture cycles load into these images, so they must be bound before the two init
		// calls at the end.
		ivNewRecipe = (ImageView) vRootView.findViewById(R.id.ivNewRecipe);
		ivOldRecipe = (ImageView) vRootView.findViewById(R.id.ivOldRecipe);
		
		ivNewActivity = (ImageView) vRootView.findViewById(R.id.ivActivities);
		ivOldActivity = (ImageView) vRootView.findViewById(R.id.ivActivitiesOld);
		
		ImageView ivActivitiesMask = (ImageView) vRootView.findViewById(R.id.ActivitiesMask);
		ivActivitiesMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.sendAppEvent("HomeScreen",
						"Home-Activities_click");

				Bundle extras = new Bundle();

				CustomFragmentManager.getInstance(
						getActivity())
						.launchFragment(
								extras,
								new StreamFragment());
			}
		});
		
		View vGuideMask = vRootView.findViewById(R.id.maskGuide);
		vGuideMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.sendAppEvent("HomeScreen",
						"Home-Guide");

				Intent intent = new Intent(getActivity(), GuideActivity.class);
				startActivity(intent);
			}
		});
		
		View vSamsungMask = vRootView.findViewById(R.id.maskSamsungChef);
		vSamsungMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) getActivity();
				activity.goToRecipeFromSamsung();
			}
		});

		// Each init clears its handler first, so repeated refreshes do not run two cycles side by
		// side.
		initRecipesAnimation();
		initActivitiesAnimation();
	}

	/**
	 * Parses the count, picks the plural text and deletes every occurrence of the number from it,
	 * because the span builder gets the number as a separate argument. Example: count "5" with a
	 * plural text containing "5" leaves the text without that "5".
	 */
	private void showNewRecipes(String sRecipesCount) {
		String text = getActivity().getResources().getQuantityString(
				R.plurals.newRecipies,
				Integer.parseInt(sRecipesCount),
				Integer.parseInt(sRecipesCount))
				.replace("" + sRecipesCount, "");

		tvRecipe.setText(SpannableTextUtils
				.getNewActivitiesTextInHomeScreen(
						getActivity(),
						"" + sRecipesCount,
						text));
	}

	/**
	 * The handler is created on first use and cleared, then the back image gets picture 0 before
	 * the front image starts fading in.
	 */
	private void initRecipesAnimation(){
		if (mRecipeAnimationPicsHandler == null)
			mRecipeAnimationPicsHandler = new Handler();
		mRecipeAnimationPicsHandler.removeCallbacksAndMessages(null);
		
		Picasso
		.with(getActivity())
		.load(RECIPES_ACTIVITIES_ICONS[0 % RECIPES_ACTIVITIES_ICONS.length])
		.into(ivOldRecipe);
		
		animateRecipeView(0);
	}
	
	/**
	 * Cross-fade: the front image gets picture position % 16 and fades in over 700 ms above the
	 * back image. After 2500 ms the back image gets the same picture and the next call starts the
	 * front at alpha 0 with the next picture, so no jump shows. Example: position 16 shows index 0
	 * again.
	 */
	private void animateRecipeView(final int position) {
		Picasso
		.with(getActivity())
		.load(RECIPES_ACTIVITIES_ICONS[position % RECIPES_ACTIVITIES_ICONS.length])
		.into(ivNewRecipe);

		AnimatorSet picsGetOut = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(ivNewRecipe, "alpha", 0.0f, 1.0f);

		picsGetOut.play(animator);
		picsGetOut.setDuration(700);

		picsGetOut.start();

		mRecipeAnimationPicsHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The cycle ends with its view; refreshLayout starts it again for the next one.
				if (getView() == null) return;
				mRecipeAnimationPicsHandler.removeCallbacksAndMessages(null);
				// Sets the back image to the picture now in front, so it sits underneath when the
				// front image restarts at transparent.
				Picasso
				.with(getActivity())
				.load(RECIPES_ACTIVITIES_ICONS[position% RECIPES_ACTIVITIES_ICONS.length])
				.into(ivOldRecipe);
				
				animateRecipeView(position + 1);
			}
			
		}, ANIMATION_PICTURES_DURATION);
	}
	
	/**
	 * Same cycle as the recipes panel, with 11 pictures and a 5000 ms step.
	 */
	private void initActivitiesAnimation(){
		if (mActivityPicsHandler == null)
			mActivityPicsHandler = new Handler();
		mActivityPicsHandler.removeCallbacksAndMessages(null);
		
		Picasso
		.with(getActivity())
		.load(ACTIVITIES_ICONS[0 % ACTIVITIES_ICONS.length])
		.into(ivOldActivity);
		
		animateActivitiesView(0);
	}
	
	/**
	 * Each step fades the front image in over 700 ms, then after 5 s copies the picture to the
	 * back image and moves on; position 12 shows index 1.
	 */
	private void animateActivitiesView(final int position) {
		Picasso
		.with(getActivity())
		.load(ACTIVITIES_ICONS[position % ACTIVITIES_ICONS.length])
		.into(ivNewActivity);

		AnimatorSet picsGetOut = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(ivNewActivity, "alpha", 0.0f, 1.0f);

		picsGetOut.setDuration(700);
		picsGetOut.play(animator);
		picsGetOut.start();

		mActivityPicsHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getView() == null) return;
				mActivityPicsHandler.removeCallbacksAndMessages(null);
				Picasso
				.with(getActivity())
				.load(ACTIVITIES_ICONS[position% ACTIVITIES_ICONS.length])
				.into(ivOldActivity);
				
				animateActivitiesView(position + 1);
			}
			
		}, ANIMATION_ACTIVITIES_DURATION);
	}
	
	/**
	 * Shows the favourites box only when logged in, choosing the landscape variant from rtRecipes
	 * as initLoginContainer does, and fills it from counts already stored in MainUser. Both stored
	 * counts must be numeric strings, or Integer.parseInt throws NumberFormatException.
	 */
	private void initFavsWantdContainer() {
		if (rlFavedContainer != null)
			rlFavedContainer.setVisibility(View.GONE);

		if (MainUser.getInstance().isLogged()) {
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (rtRecipes.size() > 0)
					rlFavedContainer = (RelativeLayout) vRootView
							.findViewById(R.id.rrFavedContainer);
				else
					rlFavedContainer = (RelativeLayout) vRootView
							.findViewById(R.id.rrFavedContainerWithoutRT);
			} else {
				rlFavedContainer = (RelativeLayout) vRootView
						.findViewById(R.id.rrFavedContainer);

			}
			
			if (rlFavedContainer != null){
				rlFavedContainer.setVisibility(View.VISIBLE);
			
			

				RelativeLayout rlWanted = (RelativeLayout) rlFavedContainer
						.findViewById(R.id.rlMyWantd);
				RelativeLayout rlFavs = (RelativeLayout) rlFavedContainer
						.findViewById(R.id.rlMyFavd);
				tvFavs = (SolraniaTextView) rlFavs
						.findViewById(R.id.tvFavedRecipies);
				tvWantd = (SolraniaTextView) rlWanted
						.findViewById(R.id.tvtodoRecipies);

				// Example: a stored "2" selects the plural for 2 with 2 filled in.
				int value = Integer
						.parseInt(MainUser.getInstance().getFavsCount());

				String text = getResources().getQuantityString(
						R.plurals.user_profile_faved, value,
						value);

				tvFavs.setText(SpannableTextUtils
						.getMyFavouriteActionTextInHome(
								getActivity(),
								""
										+ MainUser.getInstance().getFavsCount(),
								text));

				value = Integer.parseInt(MainUser.getInstance()
						.getWantedCount());

				text = getResources().getQuantityString(
						R.plurals.user_profile_wanted, value,
						value);

				tvWantd.setText(SpannableTextUtils
						.getMyFavouriteActionTextInHome(
								getActivity(),
								""
										+ MainUser.getInstance()
										.getWantedCount(),
								text));
			}
			
			View vFavdMask = rlFavedContainer.findViewById(R.id.maskFavedRecipe);
			View vWantedMask = rlFavedContainer.findViewById(R.id.maskWantedRecipe);
			
			vFavdMask.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty stored count makes the click do nothing; otherwise a recipe stream
					// opens filtered to the user's favourites.
					if (!MainUser.getInstance().getFavsCount().equals("")) {
						GoogleAnalyticsManager.sendAppEvent("HomeScreen",
								"Home-Faved_Users");

						Bundle extras = new Bundle();
						extras.putString(
								Constant.BUNDLE_RECIPE_FEED_TYPE,
								Constant.BUNDLE_RECIPE_FEED_FAVED);
						extras.putString(
								Constant.BUNDLE_RECIPE_FEED_VALUE,
								MainUser.getInstance().getLogin());

						CustomFragmentManager.getInstance(
								getActivity())
								.launchFragment(
										extras,
										new RecipesStreamFragment());
					}
				}
			});
			
			vWantedMask.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MainUser.getInstance().getWantedCount()
							.equals("")) {
						GoogleAnalyticsManager.sendAppEvent("HomeScreen",
								"Home-Wanted-users");

						Bundle extras = new Bundle();
						extras.putString(
								Constant.BUNDLE_RECIPE_FEED_TYPE,
								Constant.BUNDLE_RECIPE_FEED_WANTED);
						extras.putString(
								Constant.BUNDLE_RECIPE_FEED_VALUE,
								MainUser.getInstance().getLogin());

						CustomFragmentManager.getInstance(
								getActivity())
								.launchFragment(extras,
										new RecipesStreamFragment());
					}
				}
			});
			
		} else {
			if (rlFavedContainer != null)
				rlFavedContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The saved entry is never read back; what matters is that onActivityCreated then gets a
	 * non-null bundle and rebuilds instead of downloading again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putString("OrientationChange", "yes");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Created in both branches, because the voice click and the recognizer callbacks post to
		// it.
		if(mVoiceTextChangeHandler == null)
			mVoiceTextChangeHandler = new Handler();
		
		// Runs only for a fresh fragment on its first view. A view rebuilt from the back stack has
		// no saved state, but once is then false, so it takes the refreshLayout branch.
		if (savedInstanceState == null && once) {
			mRecipeAnimationPicsHandler = new Handler();
			mVoiceTextChangeHandler = new Handler();
			mActivitiesAnimationsHandler = new Handler();

			once = false;

			// The four loads are independent, and each callback updates its own part of the bound
			// view.
			downloadRecentlyCookedRecipes();
			if (MainUser.getInstance().isLogged())
				downloadMeAndRefreshFavsContainer();

			downloadActivities();

			checkNewRecipes();
		} else {
			// The second refresh after onCreateView's, run with the current fields.
			refreshLayout();
		}

		setTitle(getString(R.string.home));
	}

	/**
	 * Takes the newest stored recipe feed and asks the server how many newer recipes exist in the
	 * app's language; a positive count is shown and kept in sRecipesCount. With no stored feed no
	 * request is made.
	 */
	private void checkNewRecipes() {
		List<SolraniaRecipeFeed> recipiesArray = DatabaseHelper
				.getInstance()
				.getActiveSession()
				.getSolraniaRecipeFeedDao()
				.getAll(1);

		if(recipiesArray.size() > 0){

			CheckNewsApiProperties properties = new CheckNewsApiProperties()
			.type(Constant.COMMENT_TYPE_RECIPE_FEED)
			.objectId(
					""+ recipiesArray.get(0).getId());

			// Constant.ENGLISH selects English-only results, otherwise Polish-only;
			// auto-translated recipes are excluded in both cases.
			if (Constant.ENGLISH) {
				properties = properties
						.autoTranslated(false)
						.onlyEnglish(true);
			} else {
				properties = properties
						.autoTranslated(false)
						.onlyPolish(true);
			}
			DataService
			.getInstance()
			.checkNewActivitiesOrRecipies(
					properties,
					new OnApiResponseListener() {

						@Override
						public void onFinished(Object value) {
							if (getActivity() != null && isAttached()) {
								if (value instanceof Integer) {
									int newFeeds = (Integer) value;

									if (newFeeds > 0) {
										String text = getActivity().getResources().getQuantityString(R.plurals.newRecipies, newFeeds, newFeeds)
												.replace("" + newFeeds, "");
										tvRecipe.setText(
												SpannableTextUtils
												.getNewActivitiesTextInHomeScreen(getActivity(),
														""+ newFeeds, text));
										sRecipesCount = "" + newFeeds;
									}
								}
							}
						}
					}, TAG);
		}
	}


	/**
	 * Shows up to 10 cached activities at once, then downloads the feed (limit 40). The callback
	 * reads the first 10 from the database again instead of using the response, and rebuilds the
	 * row.
	 */
	private void downloadActivities(){
		// Each activity gets its comments and the prebuilt texts that getActivityUserView shows.
		mActivities = DatabaseHelper
				.getInstance()
				.getActiveSession()
				.getSolraniaActivityDao()
				.getAll(10);

		for(SolraniaActivity act : mActivities){

			act.setComments(DatabaseHelper.getInstance().getActiveSession()
					.getActivityCommentDao().getAllBy(act.getActivityId(), Constant.COMMENT_TYPE_RECIPE_ACTIVITY));
			SpannableTextUtils.setSolraniaActivityTextInHome(getActivity(), act);
			SpannableTextUtils.setSolraniaActivityUserTextInHome(getActivity(), act);
		}

		addActivitiesToView();

		mPullToRefreshLayout.setRefreshing(true);
		DataService.getInstance().downloadActivitiesFeed(
				new ActivitiesProperties().pictureType(5)
				.elementsLimit(40), new OnApiResponseListener() {
					@Override
					public void onFinished(Object value) {
						if (getActivity() != null && isAttached()) {
							mActivities.clear();
							// The new list is the one the running rotation reads at its next swap,
							// since the index is taken modulo the current size.
							mActivities = DatabaseHelper
									.getInstance()
									.getActiveSession()
									.getSolraniaActivityDao()
									.getAll(10);

							for(SolraniaActivity act : mActivities){
								act.setComments(DatabaseHelper.getInstance().getActiveSession()
										.getActivityCommentDao().getAllBy(act.getActivityId(), Constant.COMMENT_TYPE_RECIPE_ACTIVITY));
								SpannableTextUtils.setSolraniaActivityTextInHome(getActivity(), act);
								SpannableTextUtils.setSolraniaActivityUserTextInHome(getActivity(), act);
							}

							addActivitiesToView();

							mPullToRefreshLayout.setRefreshComplete();
						}
					}
				}, TAG);
	}


	/**
	 * Stops the activity rotation, the cooking rotation and the dot cycle; the picture cycles
	 * check getView and end on their own.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if(mActivitiesAnimationsHandler != null)mActivitiesAnimationsHandler.removeCallbacksAndMessages(null);
		if(mRTCookingRecipesAnimationHandler != null)mRTCookingRecipesAnimationHandler.removeCallbacksAndMessages(null);
		if(mVoiceTextChangeHandler != null)mVoiceTextChangeHandler.removeCallbacksAndMessages(null);

		// Later callbacks test getView or isAttached before calling refreshLayout, which would
		// otherwise read this null view.
		vRootView = null;
	}
	
	/**
	 * Pairs with the two registrations in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		LoginObserver.getInstance().deleteObserver(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels requests started with TAG: the user, new-count, activity and search downloads.
		DataService.getInstance().cancelRequests(TAG);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The host activity must be a BaseActivity for the categories item, or the cast throws.
		switch (item.getItemId()) {
		case R.id.categories:
			((BaseActivity) getActivity()).toggleRightMenu();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * getView is checked because refreshLayout reads vRootView, which is null between
	 * onDestroyView and the next onCreateView.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// A login change chooses the login and favourites containers again.
		if (observable instanceof LoginObserver) {
			if (getView() != null) {
				refreshLayout();
			}
		}
	}

	/**
	 * Builds one activity row: the user's picture opens the user profile and the text shows
	 * stringBuilderUsertext, prebuilt by SpannableTextUtils. Only the picture and the text are
	 * clickable, not the row.
	 */
	private View getActivityUserView(SolraniaActivity act) {
		LinearLayout.LayoutParams llImage = new LayoutParams(padding48dp,
				padding48dp);
		LinearLayout.LayoutParams llText = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		RoundedImageView ivUserPic = new RoundedImageView(getActivity());
		SolraniaTextView tvUserAction = new SolraniaTextView(
				getActivity());

		ivUserPic.setLayoutParams(llImage);
		ivUserPic.setScaleType(ScaleType.CENTER_INSIDE);
		ivUserPic.setAdjustViewBounds(true);
		llText.gravity = Gravity.CENTER_VERTICAL;
		llText.leftMargin = padding8dp;

		ivUserPic.setClickable(true);
		tvUserAction.setClickable(true);
		ivUserPic.setOnClickListener(new ShowUserClickListener(getActivity(), act.getUserName()));
		tvUserAction.setLayoutParams(llText);
		tvUserAction.setText(act.stringBuilderUsertext);

		// Without a user photo no load is started and the image stays blank.
		if (!TextUtils.isEmpty(act.getUserPhoto())) {
			Picasso
			.with(getActivity())
			.load(Constant.PHOTO_PATH_URL
					+ act.getUserPhoto())
					.error(R.drawable.user_icon_medium)
					.placeholder(R.drawable.user_icon_medium)
					.into(ivUserPic);
		}

		tvUserAction.setMaxLines(2);
		tvUserAction.setEllipsize(TextUtils.TruncateAt.END);
		tvUserAction.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout llContainer = new LinearLayout(getActivity());
		llContainer.setLayoutParams(llText);
		llContainer.setOrientation(LinearLayout.HORIZONTAL);
		llContainer.addView(ivUserPic);
		llContainer.addView(tvUserAction);

		llContainer.setId(USER_CONTAINER_ID);

		return llContainer;
	}

	/**
	 * Clears the row, adds the first activity and starts rotating from position 1; a null or empty
	 * list leaves the row empty.
	 */
	private void addActivitiesToView(){
		// Removing first keeps only one view with USER_CONTAINER_ID, so repeated calls after each
		// download do not stack rows.
		llActivitiesContainer.removeAllViews();
		if (mActivities != null && mActivities.size() > 0) {

			SolraniaActivity act = mActivities
					.get(0);
			llActivitiesContainer
			.addView(getActivityUserView(act));

			updateActivityView(1);
		}
	}

	/**
	 * Same slide-down, swap, slide-in rotation as the cooking row, every 5 s. With 10 activities,
	 * positions 1 to 10 show indices 1 to 9, then 0; a single activity never rotates.
	 */
	private void updateActivityView(final int position) {
		if (mActivities != null
				&& mActivities.size() > 1) {

			// Clearing first lets a fresh addActivitiesToView replace a running rotation instead
			// of adding a second one.
			mActivitiesAnimationsHandler.removeCallbacksAndMessages(null);
			mActivitiesAnimationsHandler
			.postDelayed(new Runnable() {

				@Override
				public void run() {

					AnimatorSet picsGetOut = new AnimatorSet();
					List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

					ObjectAnimator anim = ObjectAnimator
							.ofFloat(llActivitiesContainer
									.findViewById(USER_CONTAINER_ID),
									"translationY", 0,
									padding36dp);

					ObjectAnimator anim2 = ObjectAnimator
							.ofFloat(llActivitiesContainer
									.findViewById(USER_CONTAINER_ID),
									"alpha", 1.0f, 0);

					animators.add(anim);
					animators.add(anim2);

					SimpleAnimationListener listener = new SimpleAnimationListener();
					listener.setOnAnimationEnd(new OnAnimationListener() {

						@Override
						public void onAnimationChange(Animator animation) {
							if(isAttached()){
								// Reads the list at swap time, so an activity list replaced by the
								// download is used from the next swap.
								SolraniaActivity act = mActivities
										.get(position
												% mActivities
														.size());
								llActivitiesContainer.removeAllViews();
								llActivitiesContainer
								.addView(getActivityUserView(act));

								AnimatorSet picsGetOut = new AnimatorSet();
								List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

								ObjectAnimator anim = ObjectAnimator
										.ofFloat(llActivitiesContainer
												.findViewById(USER_CONTAINER_ID),
												"translationY",
												- padding36dp,  0);

								ObjectAnimator anim2 = ObjectAnimator
										.ofFloat(llActivitiesContainer
												.findViewById(USER_CONTAINER_ID),
												"alpha", 0.0f, 1.0f);

								animators.add(anim);
								animators.add(anim2);

								picsGetOut
								.playTogether(animators.toArray(new ObjectAnimator[animators
								                                                   .size()]));
								picsGetOut.start();

								updateActivityView(position + 1);
							}

						}
					});

					picsGetOut.addListener(listener);

					picsGetOut.playTogether(animators
							.toArray(new ObjectAnimator[animators.size()]));
					picsGetOut.start();

				}
			}, ANIMATION_ACTIVITIES_DURATION);

		}
	}

	public static HomeScreenFragment newInstance() {
		
		return new HomeScreenFragment();
	}

	/**
	 * Starts one recognizer session and wires its stages to the UI. Ready shows "speak now" with
	 * dots and a spinning red button; beginning of speech shows "listening" and starts the mic
	 * bounce. End of speech lets the bounce finish. Results reset the button and search the first
	 * hypothesis; an error resets it and shows a message.
	 */
	protected void recognize_voice() {
		if (!isRecognizeRunning) {
			final ImageView ivVoice = (ImageView) vRootView
					.findViewById(R.id.voice_icon);
			VoiceRecognitionListener listener = new VoiceRecognitionListener() {
				@Override
				public void onResults(Bundle results) {
					// Cleared first so a new click can start another session while the result is
					// handled.
					isRecognizeRunning = false;
					btnVoice
					.setBackgroundResource(R.drawable.button_search_voice_selector);
					btnVoice.clearAnimation();

					// Ends the bounce chain at its next step.
					cancel = true;
					if (ivVoice.getAnimation() != null)
						ivVoice.getAnimation().cancel();

					ArrayList<String> data = results
							.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					if (data != null && data.size() > 0) {
						// Only the first entry of the recognizer's results is searched.
						searchRecipe(data.get(0));
					} else {
						mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
						tvVoiceSubtitle.setText(R.string.voice_nothing_found);
					}

					// Stops the recognizer once the result has been handled.
					VoiceHelper.getInstance().stopRecognizer();
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
					// The guard skips UI work when the fragment has no activity.
					if (getActivity() != null) {
						tvVoiceSubtitle.setText(R.string.voice_speak_now);

						mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
						intVoiceDotCounter = 0;
						sVoiceText = getString(R.string.voice_speak_now);
						mVoiceTextChangeHandler.postDelayed(rVoiceTextrunnable, ANIMATION_DOT_CHANGE);
						btnVoice
						.setBackgroundResource(R.drawable.circle_big_red_btn_active);

						// 720 × 1.5 = 1080 degrees around the centre per 2500 ms, linear and
						// repeated forever, so the button turns three times in each period until
						// clearAnimation.
						RotateAnimation r = new RotateAnimation(0f, 720f * 1.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						r.setDuration(ANIMATION_PICTURES_DURATION);
						r.setRepeatCount(Animation.INFINITE);
						r.setRepeatMode(Animation.RESTART);
						r.setInterpolator(new LinearInterpolator());
						btnVoice.startAnimation(r);
						CustomLog.d("VOICE", "onReadyForSpeech");
					}
				}

				@Override
				public void onError(int error) {
					if (getActivity() != null) {
						mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
						tvVoiceSubtitle.setText(R.string.voice_error);
						btnVoice
						.setBackgroundResource(R.drawable.button_search_voice_selector);
						btnVoice.clearAnimation();

						// Same reset as onResults, so the bounce winds down and the button stops
						// spinning.
						cancel = true;
						if (ivVoice.getAnimation() != null)
							ivVoice.getAnimation().cancel();

						isRecognizeRunning = false;
					}
				}

				@Override
				public void onEndOfSpeech() {
					// Lets the bounce finish its current step and stop while the result is
					// awaited.
					cancel = true;
					if (ivVoice.getAnimation() != null)
						ivVoice.getAnimation().cancel();
				}

				@Override
				public void onBeginningOfSpeech() {
					if (getActivity() != null) {
						tvVoiceSubtitle.setText(R.string.voice_listening);
						mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
						intVoiceDotCounter = 0;
						sVoiceText = getString(R.string.voice_listening);
						mVoiceTextChangeHandler.postDelayed(rVoiceTextrunnable, ANIMATION_DOT_CHANGE);
						
						// Cleared so the bounce chain can run for this utterance.
						cancel = false;

						btnVoice
						.setBackgroundResource(R.drawable.circle_big_red_btn_active);
						RotateAnimation r = new RotateAnimation(0f, 720f * 1.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						r.setDuration(ANIMATION_PICTURES_DURATION);
						r.setRepeatCount(Animation.INFINITE);
						r.setRepeatMode(Animation.RESTART);
						r.setInterpolator(new LinearInterpolator());
						btnVoice.startAnimation(r);

						final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
						final OvershootInterpolator sOvershouter = new OvershootInterpolator(10f);

						// The first shrink starts 10 ms later, after the button's spin has begun.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								SimpleAnimationListener listener = new SimpleAnimationListener();
								listener.setOnAnimationEnd(new OnAnimationListener() {
									@Override
									public void onAnimationChange(Animator animation) {
										if(isAttached()){
											if (newScale == 0.7f) {
												newScale = 1.0f;

												if (!cancel)
													ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale)
													.setListener(getAnimatorListenerForBouncingMicIcons(ivVoice));
												else ivVoice.animate().setInterpolator(sOvershouter).scaleX(newScale).scaleY(newScale);
											} else {
												newScale = 0.7f;

												if (!cancel)
													ivVoice.animate().setInterpolator(sDecelerator).scaleX(newScale).scaleY(newScale)
													.setListener(getAnimatorListenerForBouncingMicIcons(ivVoice));
											}
										}
									}
								});
								// Recorded before shrinking so the bounce listeners, which read
								// newScale, grow the icon back next.
								newScale = 0.7f;
								if(isAttached())ivVoice.animate().setInterpolator(sDecelerator).scaleX(newScale)
										.scaleY(newScale);
							}
						}, 10);
					} 
				}
			};

			// The device locale string, for example "en_US", selects the recognition language.
			VoiceHelper.getInstance().startRecognizer(listener,
					Locale.getDefault().toString());
			isRecognizeRunning = true;
		}
	}

	/**
	 * Shows a "preparing" message with dots and hides the keyboard. Unless the activity is already
	 * refreshing, it requests a recipe feed for the phrase in the app's language without saving
	 * it. Results open SearchFragment with the phrase and the list; an empty list shows a
	 * not-found message that names the phrase.
	 */
	protected void searchRecipe(String phrase) {
		if (getActivity() != null) {
			tvVoiceSubtitle.setText(getString(R.string.voice_preparing) + " \"" + phrase
					+ "\"");
			
			mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
			intVoiceDotCounter = 0;
			sVoiceText = getString(R.string.voice_preparing) + " \"" + phrase
			+ "\"";
			mVoiceTextChangeHandler.postDelayed(rVoiceTextrunnable, ANIMATION_DOT_CHANGE);
			final String searchName = phrase;
			// Hides current keyboard.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
			// The keyboard can only be hidden with a window token from a live view.
			if (getView() != null) {
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}

			// While the activity reports a refresh in progress, no search request is made.
			if (!((BaseActivity) getActivity()).isRefreshing()) {
				mPullToRefreshLayout.setRefreshing(true);
				RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5).consist(phrase);
				if (Constant.ENGLISH) {
					properties = properties
							.autoTranslated(false)
							.onlyEnglish(true);
				} else {
					properties = properties
							.autoTranslated(false)
							.onlyPolish(true);
				}

				DataService.getInstance().downloadRecipiesFeed(
						properties.notSaveToDatabase(),
						new OnApiResponseListener() {
							@Override
							public void onFinished(Object value) {

								if (getActivity() != null && isAttached()) {
									// Stops the dots once any response arrives, so the final text
									// stays put.
									mVoiceTextChangeHandler.removeCallbacksAndMessages(null);
									if (value instanceof List) {
										if (((ArrayList<SolraniaRecipeFeed>) value)
												.size() > 0) {

											ArrayList<SolraniaRecipeFeed> array = (ArrayList<SolraniaRecipeFeed>) value;
											// The list is passed to SearchFragment as a JSON
											// string in the Bundle, under BUNDLE_SEARCH_LIST.
											String json = new Gson()
													.toJson(array);

											Bundle bundl = new Bundle();
											bundl.putString(
													Constant.BUNDLE_SEARCH_PHRASE,
													searchName);
											bundl.putString(
													Constant.BUNDLE_SEARCH_LIST,
													json);
											CustomFragmentManager.getInstance()
													.launchFragment(
															bundl,
															new SearchFragment());
										} else {
											// Example: for the phrase "soup", the text is the
											// not-found string, then "soup" in quotes, then the
											// second not-found string.
											tvVoiceSubtitle
											.setText(getString(R.string.voice_not_found)
													+ " \""
													+ searchName
													+ "\""
													+ getString(R.string.voice_not_found_2));
										}
									}
									mPullToRefreshLayout.setRefreshComplete();

								}
							}
						}, TAG);
			}
		}

	}

	/**
	 * Reports SCREEN_NAME through the analytics manager.
	 */
	@Override
	public void sendView() {
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
	}

}
