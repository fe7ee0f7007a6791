/*
 * Shows another user's public profile: their name, location, photos, counts of follows and
 * recipes, social links, and a follow button. Data comes from the local database first and then
 * from a network request, and each source goes through updateUserDetails, which fills the views
 * and sets the counts the tile click listeners check. updateUserDetails also starts one
 * self-rescheduling Runnable per tile, and each Runnable cycles that tile's thumbnail through the
 * user's items. The follow button changes the state locally at once and writes it to several DAOs,
 * while the request it sends only ends the refresh indicator. The user to show must be given as
 * the BUNDLE_DETAILS_ID string argument, because the download, the cache lookup and the follow
 * action all read it from there.
 */
package com.solrania.android.module.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActionProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.UserDetailsProperties;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.module.activities.StreamFragment;
import com.solrania.android.module.recipes.RecipesStreamFragment;
import com.solrania.android.module.users.UserStreamFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.OnCallbackEvent;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaActivityDao;
import com.solrania.gson.model.UserDetails;
import com.solrania.gson.model.UsersFeed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.List;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.paralloid.Parallaxor;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class UserDetailsFragment extends BaseFragment {
	/**
	 * Passed as the request tag for downloadUser.
	 */
	protected static String TAG = UserDetailsFragment.class.getSimpleName();

	/**
	 * Last known follow state for the shown user. It is set from each UserDetails passed to
	 * updateUserDetails and flipped by the follow button after the new state has been sent and
	 * stored.
	 */
	private boolean bfollow;


	/**
	 * 1000 * 18 = 18000 ms, the interval postDelayed uses between thumbnail changes once a tile's
	 * rotation has started.
	 */
	public static final long CHANGE_IMAGE_DELAY = 1000 * 18;
	private SolraniaButton btFollow;
	private SolraniaTextView tvRecipeFavs, tvFollowed, tvFollowers, tvRecipeAdded, tvRecipeMaked, tvRecipeTodos, tvAboutMe, tvUserName, tvUserLocation, tvActivities;
	private RoundedImageView ivImagePhoto;
	private ImageView ivBackgroundPhoto;

	private ImageView ivFavd, ivFollowed, ivFollowers, ivAdded, ivCookd, ivWanted, ivActivities;

	private PullToRefreshLayout mPullToRefreshLayout;

	private View rootView;

	private String userName;

	/**
	 * Tappable tile containers. Their click listeners open a feed only when the matching count
	 * field is above zero.
	 */
	private View rrFollowed, rrFollowers, rrRecipeWanted, rrAboutMe, rrRecipeFaved, rrAddedRecipe, rrMakedRecipe, rrActivities;

	/**
	 * Counts copied from the latest UserDetails at the end of updateUserDetails. They stay 0 until
	 * data arrives, so taps on the tiles do nothing before then.
	 */
	private int followCount = 0, followersCount = 0, makedCount = 0, wantedCount = 0, addedCount = 0, favedCount = 0, activitiesCount = 0;

	/**
	 * Position of each tile's rotation. They only grow and are always read modulo the current list
	 * size, so an index past the end wraps around. For example, with 3 items the index 4 shows
	 * item 1.
	 */
	private int indexFollowed = 0, indexFollowers = 0, indexWanted = 0, indexCookd = 0, indexAdded = 0, indexFavd = 0, indexActivities = 0;

	/**
	 * Survives view recreation because onDestroyView does not clear it. onActivityCreated uses it
	 * to redraw without a new download.
	 */
	UserDetails userDetails;

	// GoogleAnalytics constants
	private static final String SCREEN_NAME = "UserDetailsView";

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the download callback can tell the view has gone and skip touching stale
		// views.
		rootView = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout params are not applied from a
		// container.
		rootView = inflater.inflate(R.layout.fragment_user_activity_details, null);

		tvUserName = (SolraniaTextView) rootView.findViewById(R.id.tvUserName);
		ivImagePhoto = (RoundedImageView) rootView.findViewById(R.id.ivUserPhoto);
		ivBackgroundPhoto = (ImageView) rootView.findViewById(R.id.ivUserBackground);
		tvUserLocation = (SolraniaTextView) rootView.findViewById(R.id.tvLocation);
		btFollow = (SolraniaButton) rootView.findViewById(R.id.btFollow);

		tvAboutMe = (SolraniaTextView) rootView.findViewById(R.id.tvAboutMeContent);
		tvFollowed = (SolraniaTextView) rootView.findViewById(R.id.tvfollowed);
		tvFollowers = (SolraniaTextView) rootView.findViewById(R.id.tvfollowers);
		tvRecipeAdded = (SolraniaTextView) rootView.findViewById(R.id.tvAddedRecipe);
		tvRecipeFavs = (SolraniaTextView) rootView.findViewById(R.id.tvFavedRecipies);
		tvRecipeMaked = (SolraniaTextView) rootView.findViewById(R.id.tvMakedRecipe);
		tvRecipeTodos = (SolraniaTextView) rootView.findViewById(R.id.tvtodoRecipies);
		tvActivities = (SolraniaTextView) rootView.findViewById(R.id.tvActivities);
		rrActivities = rootView.findViewById(R.id.maskActivities);
		rrAddedRecipe = rootView.findViewById(R.id.maskAddRecipe);
		rrFollowed = rootView.findViewById(R.id.maskFollowed);
		rrFollowers = rootView.findViewById(R.id.maskFollowers);
		rrMakedRecipe = rootView.findViewById(R.id.maskMakedRecipe);
		rrRecipeFaved = rootView.findViewById(R.id.maskFavedRecipe);
		rrRecipeWanted = rootView.findViewById(R.id.maskWantedRecipe);
		rrAboutMe = rootView.findViewById(R.id.llAboutMe);

		ivActivities = (ImageView) rootView.findViewById(R.id.ivActivities);
		ivAdded = (ImageView) rootView.findViewById(R.id.ivAddedRecipePics);
		ivCookd = (ImageView) rootView.findViewById(R.id.ivMakedRecipe);
		ivFavd = (ImageView) rootView.findViewById(R.id.ivFavedRecipies);
		ivFollowed = (ImageView) rootView.findViewById(R.id.ivfollowed);
		ivFollowers = (ImageView) rootView.findViewById(R.id.ivfollowers);

		ivWanted = (ImageView) rootView.findViewById(R.id.ivtoDoRecipies);

		// Posted so it runs after the first layout pass, when measured heights are known. Running
		// it directly here would read a height of 0.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// Copies the measured height of the added-recipes thumbnail to the other six, so
				// every tile image matches it.
				final int imageHeight = ivAdded.getMeasuredHeight();
				ivAdded.getLayoutParams().height = imageHeight;
				ivCookd.getLayoutParams().height = imageHeight;
				ivFavd.getLayoutParams().height = imageHeight;
				ivFollowed.getLayoutParams().height = imageHeight;
				ivFollowers.getLayoutParams().height = imageHeight;
				ivWanted.getLayoutParams().height = imageHeight;
				ivActivities.getLayoutParams().height = imageHeight;
			}
		});

		ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		// Parallax is applied only when the layout's scroll view implements Parallaxor. The
		// background photo then moves at half the scroll distance (factor 0.5).
		if (scrollView instanceof Parallaxor) {
			// Turn to Parallaxor
			((Parallaxor) scrollView).parallaxViewBy(ivBackgroundPhoto, 0.5f);
		}

		// Used only as a progress indicator in this class: setRefreshing while loading or
		// following, setRefreshComplete when a response or the login path ends it.
		mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);

		// Now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A fragment that kept its data (for example, when returning from a launched feed) redraws
		// from memory. Otherwise it loads from cache and network.
		if (userDetails == null) {
			downloadUserDetails();
		} else {
			try {
				updateUserDetails(userDetails);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Follow toggle. When logged in, it sends the new state, writes it into the cached
		// profile, the matching activities and the users feed entry, and restyles the button, all
		// before the server answers.
		btFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainUser.getInstance().isLogged()) {
					// Shown until the follow request's listener calls setRefreshComplete. The
					// listener ignores the response value, so local state is not rolled back if
					// the request fails.
					mPullToRefreshLayout.setRefreshing(true);

					// Logs the state being requested, the inverse of the current bfollow.
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FOLLOW, !bfollow);

					// The target user comes from the fragment argument, not from userDetails, so
					// the button works even before the profile has loaded.
					DataService.getInstance().actionFollowUser(new ActionProperties().userName(getArguments().getString(Constant.BUNDLE_DETAILS_ID)).value(!bfollow),
							new OnApiResponseListener() {

								@Override
								public void onFinished(Object value) {
									// The response can arrive after the fragment has left its
									// activity, and then the indicator is left alone.
									if (getActivity() != null) {
										mPullToRefreshLayout.setRefreshComplete();
									}
								}
							});

					// userDetails is still null if neither the cache nor the network has delivered
					// yet. Then only the activity and feed rows below get the new state.
					if (userDetails != null) {
						userDetails.setFollowed(!bfollow);
						DatabaseHelper.getInstance().getActiveSession().getUserDetailsDao().insertOrReplace(userDetails);
					}

					// Every cached activity row returned for this user name gets the new follow
					// flag, so other screens reading these DAOs agree with the button.
					SolraniaActivityDao actdao = DatabaseHelper.getInstance().getActiveSession().getSolraniaActivityDao();
					List<SolraniaActivity> acts = DatabaseHelper.getInstance().getActiveSession().getSolraniaActivityDao().getAllActivityForTitle(getArguments().getString(Constant.BUNDLE_DETAILS_ID));
					for (SolraniaActivity act : acts) {
						act.setFollowed(!bfollow);
						actdao.insertOrReplace(act);
					}

					// The users feed row is optional, and null means the user is not cached there.
					UsersFeed feed = DatabaseHelper.getInstance().getActiveSession().getUsersFeedDao().get(getArguments().getString(Constant.BUNDLE_DETAILS_ID));
					if (feed != null) {
						feed.setFollowed(!bfollow);
						DatabaseHelper.getInstance().getActiveSession().getUsersFeedDao().insertOrReplace(feed);
					}

					// Styles for the new state. !bfollow true means the user is now followed, so
					// the button shows the white done look with the ok icon.
					if (!bfollow) {
						btFollow.setBackgroundResource(R.drawable.button_white_selector);
						btFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok_icon, 0, 0, 0);
						// Padding is set after the background because a new background drawable
						// can change the view's padding. 16 dp is kept on the left and right.
						btFollow.setPadding((int) UiUtils.convertDpToPixel(16, getActivity()), 0, (int) UiUtils.convertDpToPixel(16, getActivity()), 0);
						btFollow.setText(R.string.user_profile_follow_done);
					} else {
						btFollow.setBackgroundResource(R.drawable.button_yellow_selector);
						btFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_icon, 0, 0, 0);
						btFollow.setPadding((int) UiUtils.convertDpToPixel(16, getActivity()), 0, (int) UiUtils.convertDpToPixel(16, getActivity()), 0);
						btFollow.setText(R.string.user_profile_follow);
					}

					// Flipped last so every write above uses the same requested value !bfollow.
					bfollow = !bfollow;
				} else {
					if (getActivity() != null) {
						// Not logged in: shows the login dialog, whose callback clicks the button
						// again, so the follow goes ahead through the logged-in branch after a
						// login.
						MenuManager.getInstance().showLoginDialog(getActivity().getFragmentManager(), System.currentTimeMillis(), new OnCallbackEvent() {

							@Override
							public void callbackAfterClick() {
								// The callback can fire after the fragment is detached, and then
								// the retried click is skipped.
								if (isAttached() && getActivity() != null) {
									btFollow.performClick();
								}
							}
						});
						// Stops any refresh indicator still showing from an earlier load, since no
						// request is made on this path.
						mPullToRefreshLayout.setRefreshComplete();
					}
				}
			}
		});

		rrFollowers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// followersCount is 0 until data loads, so a tap before then or on a user with no
				// followers opens nothing.
				if (followersCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FOLLOWERS_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_USER_FEED_TYPE, Constant.BUNDLE_USER_FEED_FOLLOWERS);
					// userName is set in updateUserDetails, so the launched stream gets the loaded
					// profile's name, not the fragment argument.
					args.putString(Constant.BUNDLE_USER_FEED_VALUE, userName);
					CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new UserStreamFragment());
				}
			}
		});

		rrFollowed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (followCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FOLLOWED_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_USER_FEED_TYPE, Constant.BUNDLE_USER_FEED_FOLLOWED);
					args.putString(Constant.BUNDLE_USER_FEED_VALUE, userName);
					CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new UserStreamFragment());
				}
			}
		});

		rrAboutMe.setClickable(true);
		rrAboutMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Opens the recipes this user added. Unlike the other tiles, it also checks isAttached
		// before launching.
		rrAddedRecipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addedCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_ADDED_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_ADDED);
					args.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userName);
					if (isAttached()) {
						CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new RecipesStreamFragment());
					}
				}
			}
		});

		// Opens the recipes marked as cooked, gated on the cooked count.
		rrMakedRecipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (makedCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_MAKED_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_COOKED);
					args.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userName);
					CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new RecipesStreamFragment());
				}
			}
		});

		// Opens the recipes the user wants to make, gated on the wanted count.
		rrRecipeWanted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wantedCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_WANTED_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_WANTED);
					args.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userName);
					CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new RecipesStreamFragment());
				}
			}
		});

		// Opens the user's favourite recipes, gated on the favs count parsed from its string.
		rrRecipeFaved.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (favedCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FAVED_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_FAVED);
					args.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userName);
					CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new RecipesStreamFragment());
				}
			}
		});

		// Opens the user's activity stream, which uses the details-type and activity-value keys
		// instead of the feed keys the other tiles use.
		rrActivities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activitiesCount > 0) {

					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_ACTIVITIES_USER);

					Bundle args = new Bundle();
					args.putString(Constant.BUNDLE_DETAILS_TYPE, Constant.BUNDLE_ACTIVITY_TYPE_USER);
					args.putString(Constant.BUNDLE_ACTIVITY_VALUE, userName);
					CustomFragmentManager.getInstance(getActivity()).launchFragment(args, new StreamFragment());
				}
			}
		});
	}

	/**
	 * Renders a view into a new ARGB_8888 bitmap of the given size. The view is first laid out at
	 * its layout params width and height, and then drawn onto a Canvas backed by that bitmap.
	 */
	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Layout is forced here so the view has bounds even when it is not attached to a window.
		// Drawing uses these bounds, not width and height.
		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}

	/**
	 * Shows cached data at once, then replaces it with the network result. Both paths go through
	 * updateUserDetails, so the views reflect whichever arrived last.
	 */
	private void downloadUserDetails() {
		mPullToRefreshLayout.setRefreshing(true);

		// The cache is keyed by the same BUNDLE_DETAILS_ID argument the request uses.
		userDetails = DatabaseHelper.getInstance().getActiveSession().getUserDetailsDao().get(getArguments().getString(Constant.BUNDLE_DETAILS_ID));

		// A cache miss leaves the views empty, with the refresh indicator running until the
		// network answers.
		if (userDetails != null) {
			try {
				bfollow = userDetails.getFollowed();
				updateUserDetails(userDetails);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}

		// Requests the user's details for the same argument. The photo size value is passed
		// through to UserDetailsProperties.
		DataService.getInstance()
				.downloadUser(new UserDetailsProperties().userName(getArguments().getString(Constant.BUNDLE_DETAILS_ID)).photoSize(5), new OnApiResponseListener() {

					@Override
					public void onFinished(Object value) {
						// The response is dropped if the fragment has no activity or is detached,
						// since updating views would fail.
						if (getActivity() != null && isAttached()) {
							// rootView is null after onDestroyView, so a response that arrives
							// while the view is gone does nothing, not even ending the indicator.
							if (rootView != null) {
								mPullToRefreshLayout.setRefreshComplete();

								// A null result keeps any cached data already on screen.
								if (value != null) {
									userDetails = (UserDetails) value;
									bfollow = userDetails.getFollowed();


									try {
										updateUserDetails(userDetails);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}, TAG);
	}

	/**
	 * Binds one UserDetails to every view and resets the tile rotations. Because it can run twice
	 * per load (cache, then network), each step replaces state rather than adding to it.
	 */
	protected void updateUserDetails(UserDetails userDetails) throws java.text.ParseException {
		userName = userDetails.getUserName();
		this.userDetails = userDetails;
		// Keeps bfollow in step with whatever data was shown last, so the next follow tap inverts
		// the state now on screen.
		this.bfollow = this.userDetails.getFollowed();
		int value = -1;
		String countText = null;
		// Uses the profile's user name as the screen title.
		setTitle(userName);

		tvUserName.setText(userDetails.getUserName());
		tvUserLocation.setText(userDetails.getUserLocation());

		// The background URL wraps the photo id between two constant parts. The avatar URL appends
		// the photo id to the photo path.
		Picasso.with(getActivity()).load(Constant.API_GET_BACKGROUND_PICS_URL_FIRST + userDetails.getBackgroundPhoto() + Constant.API_GET_BACKGROUND_PICS_URL_LAST).into(ivBackgroundPhoto);
		Picasso.with(getActivity()).load(Constant.PHOTO_PATH_URL + userDetails.getUserPhoto()).into(ivImagePhoto);

		// An empty or null about text hides the text view completely, rather than showing a blank
		// line.
		if (TextUtils.isEmpty(userDetails.getUserAbout())) {
			tvAboutMe.setVisibility(View.GONE);
		} else {
			tvAboutMe.setText(userDetails.getUserAbout());
			tvAboutMe.setVisibility(View.VISIBLE);
		}
		tvAboutMe.setEllipsize(TextUtils.TruncateAt.END);

		// The followed count arrives as a string and is parsed without a fallback, so it must be
		// numeric here. The value picks the plural form, and the original string is what is
		// displayed.
		value = Integer.parseInt(userDetails.getFollowedCount());
		// getQuantityString chooses the plural form by value and also formats value into the text.
		// For example, 1 selects the singular form for English.
		countText = getResources().getQuantityString(R.plurals.user_profile_followed, value, value);
		tvFollowed.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetails.getFollowedCount(), countText));

		// The followers, added, cooked and wanted counts are ints, so they are shown by
		// concatenating to a string.
		value = userDetails.getFollowersCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_followers, value, value);
		tvFollowers.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), "" + userDetails.getFollowersCount(), countText));

		value = userDetails.getAddedCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_added, value, value);
		tvRecipeAdded.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), "" + userDetails.getAddedCount(), countText));

		value = userDetails.getCookedCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_cooked, value, value);
		tvRecipeMaked.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), "" + userDetails.getCookedCount(), countText));

		// Favs is a string count like the followed count, parsed the same way without a fallback.
		value = Integer.parseInt(userDetails.getFavsCount());
		countText = getResources().getQuantityString(R.plurals.user_profile_faved, value, value);
		tvRecipeFavs.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), "" + userDetails.getFavsCount(), countText));

		value = userDetails.getWantedCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_wanted, value, value);
		tvRecipeTodos.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), "" + userDetails.getWantedCount(), countText));

		// The activities count alone has a fallback. A missing or non-numeric string keeps value
		// at 0 for the plural choice, while the raw string is still displayed.
		value = 0;
		try {
			value = Integer.parseInt(userDetails.getActivitiesCount());
		} catch (NumberFormatException e) {
		}
		countText = getResources().getQuantityString(R.plurals.user_profile_activities, value, value);
		tvActivities.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), "" + userDetails.getActivitiesCount(), countText));

		// Builds a new horizontal row of social icons on every call. The about layout is cleared
		// before the row is added, so a cache load followed by a network load shows one row, not
		// two.
		LinearLayout iconLayout = new LinearLayout(getActivity());
		iconLayout.setPadding((int) UiUtils.convertDpToPixel(8, getActivity()), 0, 0, 0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLayout.setLayoutParams(params);
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);

		// An icon is added only for each link the user has filled in, in the order web, Facebook,
		// Pinterest, Twitter.
		if (!TextUtils.isEmpty(userDetails.getWebsite())) {
			ImageView webIcon = new ImageView(getActivity());
			webIcon.setLayoutParams(params);
			webIcon.setImageResource(R.drawable.social_web);

			iconLayout.addView(webIcon);

			webIcon.setClickable(true);
			webIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = UserDetailsFragment.this.userDetails.getWebsite();
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			});
		}

		// The Facebook link resolves the stored login to an id through FacebookHelper, then tries
		// the Facebook app and falls back to the website.
		if (!TextUtils.isEmpty(userDetails.getFacebookLogin())) {
			ImageView facebookIcon = new ImageView(getActivity());
			facebookIcon.setLayoutParams(params);
			facebookIcon.setImageResource(R.drawable.social_facebook);

			iconLayout.addView(facebookIcon);

			facebookIcon.setClickable(true);
			facebookIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("SamsungApps".equals("Blackberry") || "SamsungApps".equals("AmazonStore")) {
						String url = "http://www.facebook.com/" + UserDetailsFragment.this.userDetails.getFacebookLogin();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						// The id lookup is asynchronous. onError opens the web page by login name,
						// and onFinish tries the app's profile scheme with the returned id.
						FacebookHelper.getInstance().getFacebookUserId(UserDetailsFragment.this.userDetails.getFacebookLogin(), new FacebookHelper.OnFAcebookRequestAuthFinish() {
							@Override
							public void onError() {
								String url = "http://www.facebook.com/" + UserDetailsFragment.this.userDetails.getFacebookLogin();
								if (!url.startsWith("http://") && !url.startsWith("https://")) {
									url = "http://" + url;
								}
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}

							@Override
							public void onFinish(String id) {
								try {
									String facebookScheme = "fb://profile/" + id;
									Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookScheme));
									startActivity(facebookIntent);
								} catch (ActivityNotFoundException ex) {
									// The fallback builds the web page from the numeric id, not
									// the login name used in onError.
									String url = "http://www.facebook.com/" + id;
									if (!url.startsWith("http://") && !url.startsWith("https://")) {
										url = "http://" + url;
									}
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(browserIntent);
								}
							}
						});
					}
				}
			});
		}

		// Pinterest tries the app scheme first and falls back to the website.
		if (!TextUtils.isEmpty(userDetails.getPinterestLogin())) {
			ImageView pinterestView = new ImageView(getActivity());
			pinterestView.setLayoutParams(params);
			pinterestView.setImageResource(R.drawable.social_pinterest);

			iconLayout.addView(pinterestView);

			pinterestView.setClickable(true);
			pinterestView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("SamsungApps".equals("Blackberry") || "SamsungApps".equals("AmazonStore")) {
						String url = "www.pinterest.com/" + UserDetailsFragment.this.userDetails.getPinterestLogin();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						// Only ActivityNotFoundException is caught, which is what startActivity
						// throws when no app handles the pinterest scheme.
						try {
							String url = "pinterest://www.pinterest.com/" + UserDetailsFragment.this.userDetails.getPinterestLogin();
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						} catch (ActivityNotFoundException ex) {
							String url = "www.pinterest.com/" + UserDetailsFragment.this.userDetails.getPinterestLogin();
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
					}
				}
			});
		}

		// Twitter is opened through a web intent URL carrying the screen name, with no app-scheme
		// attempt.
		if (!TextUtils.isEmpty(userDetails.getTwitterLogin())) {
			ImageView twitter = new ImageView(getActivity());
			twitter.setLayoutParams(params);
			twitter.setImageResource(R.drawable.social_twitter);

			iconLayout.addView(twitter);

			twitter.setClickable(true);
			twitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The login is appended to the query as it is, without URL encoding.
					String url = "https://twitter.com/intent/user?source=webclient&screen_name=" + UserDetailsFragment.this.userDetails.getTwitterLogin();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
		}
		((LinearLayout) rootView.findViewById(R.id.llAboutMe)).removeAllViews();
		((LinearLayout) rootView.findViewById(R.id.llAboutMe)).addView(iconLayout);

		// Counts for the tile click gates are refreshed only after all views are bound. An
		// exception from the parse above would leave the previous counts in place.
		makedCount = userDetails.getCookedCount();
		followCount = Integer.parseInt(userDetails.getFollowedCount());
		followersCount = userDetails.getFollowersCount();
		wantedCount = userDetails.getWantedCount();
		addedCount = userDetails.getAddedCount();
		favedCount = Integer.parseInt(userDetails.getFavsCount());
		// The same fallback as the activities label: a non-numeric activities count disables that
		// tile's click.
		try {
			activitiesCount = Integer.parseInt(userDetails.getActivitiesCount());
		} catch (NumberFormatException e) {
			activitiesCount = 0;
		}
		// Restyles the button from the data, not from bfollow, with the same looks the follow
		// click uses for the two states.
		if (userDetails.getFollowed()) {
			btFollow.setBackgroundResource(R.drawable.button_white_selector);
			// Padding again follows the background change so the 16 dp sides survive the new
			// drawable.
			btFollow.setPadding((int) UiUtils.convertDpToPixel(16, getActivity()), 0, (int) UiUtils.convertDpToPixel(16, getActivity()), 0);
			btFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok_icon, 0, 0, 0);
			btFollow.setText(R.string.user_profile_follow_done);
		} else {
			btFollow.setBackgroundResource(R.drawable.button_yellow_selector);
			btFollow.setPadding((int) UiUtils.convertDpToPixel(16, getActivity()), 0, (int) UiUtils.convertDpToPixel(16, getActivity()), 0);
			btFollow.setText(R.string.user_profile_follow);
			btFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_icon, 0, 0, 0);
		}

		// Each tile's Runnable is removed before being posted. Without this, a second call
		// (network after cache) would start a second chain and the tile would change twice as
		// often.
		ivAdded.removeCallbacks(rAddedRecipes);
		ivAdded.postDelayed(rAddedRecipes, 3000);

		ivCookd.removeCallbacks(rChangeCookd);
		ivCookd.postDelayed(rChangeCookd, 6000);

		ivWanted.removeCallbacks(rWntdRecipes);
		ivWanted.postDelayed(rWntdRecipes, 9000);

		ivFavd.removeCallbacks(rFavdRecipes);
		ivFavd.postDelayed(rFavdRecipes, 12000);

		ivFollowers.removeCallbacks(rChangeFollowers);
		ivFollowers.postDelayed(rChangeFollowers, 15000);

		ivFollowed.removeCallbacks(rChangeFollowed);
		ivFollowed.postDelayed(rChangeFollowed, 18000);

		ivActivities.removeCallbacks(rChangeActivities);
		// Start times are staggered: activities at 0, then added, cooked, wanted, favs, followers
		// and followed at 3, 6, 9, 12, 15 and 18 seconds. After that each repeats every 18 s, so
		// added changes at 3, 21, 39 s.
		ivActivities.postDelayed(rChangeActivities, 0);
	}

	// Each runnable cycles a section thumbnail through the user's items and reschedules itself
	private Runnable rChangeActivities = new Runnable() {

		@Override
		public void run() {
			// Reads userDetails without a null check. The chain stops, and is not rescheduled,
			// when the activity is gone or the list is null or empty.
			if (getActivity() != null && userDetails.getAllUserActivity() != null) {
				if (userDetails.getAllUserActivity().size() > 0) {
					// The check reads the item at the current index without advancing. The get
					// below uses indexActivities++, so both touch the same item and the next run
					// moves to the next one.
					if (!TextUtils.isEmpty(userDetails.getAllUserActivity().get(indexActivities % userDetails.getAllUserActivity().size()).getActivityMainPhoto())) {
						// For example, with 4 activities and indexActivities 5, item 1 is loaded
						// and the index becomes 6.
						String url = Constant.PHOTO_PATH_URL + userDetails.getAllUserActivity().get(indexActivities++ % userDetails.getAllUserActivity().size()).getActivityMainPhoto();

						// Caching in memory and on disc means that once the list has wrapped
						// around, the images come from cache.
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(url, ivActivities, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The load finishes asynchronously, so the fade-in runs only if
								// the fragment is still attached.
								if (isAttached() && getActivity() != null) {
									Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
									ivActivities.setAnimation(anim);
									anim.start();
								}
							}
						});
					} else {
						// An item with no photo is skipped without a load, and the tile keeps its
						// current picture until the next run.
						indexActivities++;
					}
					// Reschedules on the same view whether or not an image was loaded, so the
					// rotation continues until a guard above fails.
					ivActivities.postDelayed(rChangeActivities, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	private Runnable rChangeFollowed = new Runnable() {

		@Override
		public void run() {
			// Rotates the thumbnails of users this user follows, the same way as the activity
			// tile.
			if (getActivity() != null && userDetails.getFollowedUsers() != null) {
				if (userDetails.getFollowedUsers().size() > 0) {
					if (!TextUtils.isEmpty(userDetails.getFollowedUsers().get(indexFollowed % userDetails.getFollowedUsers().size()).getUserPicture())) {
						String url = Constant.PHOTO_PATH_URL + userDetails.getFollowedUsers().get(indexFollowed++ % userDetails.getFollowedUsers().size()).getUserPicture();

						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(url, ivFollowed, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (isAttached() && getActivity() != null) {
									Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
									ivFollowed.setAnimation(anim);
									anim.start();
								}
							}
						});
					} else {
						// Skips a followed user with no picture, so the next run tries the
						// following one.
						indexFollowed++;
					}
					ivFollowed.postDelayed(rChangeFollowed, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	private Runnable rChangeFollowers = new Runnable() {

		@Override
		public void run() {
			// Rotates the followers' pictures on the followers tile.
			if (getActivity() != null && userDetails.getfollowers() != null) {
				if (userDetails.getfollowers().size() > 0) {
					if (!TextUtils.isEmpty(userDetails.getfollowers().get(indexFollowers % userDetails.getfollowers().size()).getUserPicture())) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(Constant.PHOTO_PATH_URL + userDetails.getfollowers().get(indexFollowers++ % userDetails.getfollowers().size()).getUserPicture(),
								ivFollowers, options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (isAttached() && getActivity() != null) {
											Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
											ivFollowers.setAnimation(anim);
											anim.start();
										}
									}
								});
					} else {
						indexFollowers++;
					}
					ivFollowers.postDelayed(rChangeFollowers, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	private Runnable rChangeCookd = new Runnable() {

		@Override
		public void run() {
			// Rotates pictures of the recipes this user cooked.
			if (getActivity() != null && userDetails.getrecipesCooked() != null) {
				if (userDetails.getrecipesCooked().size() > 0) {
					if (!TextUtils.isEmpty(userDetails.getrecipesCooked().get(indexCookd % userDetails.getrecipesCooked().size()).getPicture())) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(Constant.PHOTO_PATH_URL + userDetails.getrecipesCooked().get(indexCookd++ % userDetails.getrecipesCooked().size()).getPicture(),
								ivCookd, options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (isAttached() && getActivity() != null) {
											Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
											ivCookd.setAnimation(anim);
											anim.start();
										}
									}
								});
					} else {
						indexCookd++;
					}

					ivCookd.postDelayed(rChangeCookd, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	private Runnable rAddedRecipes = new Runnable() {

		@Override
		public void run() {
			// Rotates pictures of the recipes this user added. It is the first tile to change, at
			// 3 s.
			if (getActivity() != null && userDetails.getrecipesAdded() != null) {
				if (userDetails.getrecipesAdded().size() > 0) {
					if (!TextUtils.isEmpty(userDetails.getrecipesAdded().get(indexAdded % userDetails.getrecipesAdded().size()).getPicture())) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(Constant.PHOTO_PATH_URL + userDetails.getrecipesAdded().get(indexAdded++ % userDetails.getrecipesAdded().size()).getPicture(),
								ivAdded, options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (isAttached() && getActivity() != null) {
											Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
											ivAdded.setAnimation(anim);
											anim.start();
										}
									}
								});
					} else {
						indexAdded++;
					}

					ivAdded.postDelayed(rAddedRecipes, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	private Runnable rWntdRecipes = new Runnable() {

		@Override
		public void run() {
			// Rotates pictures of the wanted recipes, which first change at 9 s.
			if (getActivity() != null && userDetails.getrecipesWanted() != null) {
				if (userDetails.getrecipesWanted().size() > 0) {
					if (!TextUtils.isEmpty(userDetails.getrecipesWanted().get(indexWanted % userDetails.getrecipesWanted().size()).getPicture())) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(Constant.PHOTO_PATH_URL + userDetails.getrecipesWanted().get(indexWanted++ % userDetails.getrecipesWanted().size()).getPicture(),
								ivWanted, options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (isAttached() && getActivity() != null) {
											Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
											ivWanted.setAnimation(anim);
											anim.start();
										}
									}
								});
					} else {
						indexWanted++;
					}

					ivWanted.postDelayed(rWntdRecipes, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	private Runnable rFavdRecipes = new Runnable() {

		@Override
		public void run() {
			// Rotates favourite recipe pictures. Unlike the others, it also clears the view's
			// background when the fade ends.
			if (getActivity() != null && userDetails.getrecipesFaved() != null) {
				if (userDetails.getrecipesFaved().size() > 0) {
					if (!TextUtils.isEmpty(userDetails.getrecipesFaved().get(indexFavd % userDetails.getrecipesFaved().size()).getPicture())) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

						ImageLoader.getInstance().displayImage(Constant.PHOTO_PATH_URL + userDetails.getrecipesFaved().get(indexFavd++ % userDetails.getrecipesFaved().size()).getPicture(), ivFavd,
								options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (isAttached() && getActivity() != null) {
											Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
											anim.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation animation) {

												}

												@Override
												public void onAnimationRepeat(Animation animation) {

												}

												@Override
												public void onAnimationEnd(Animation animation) {
													// After the first fade-in finishes, the background
													// drawn behind the image is made transparent, so
													// only the loaded picture shows.
													ivFavd.setBackgroundResource(android.R.color.transparent);
												}
											});
											ivFavd.setAnimation(anim);
											anim.start();
										}
									}
								});
					} else {
						indexFavd++;
					}

					ivFavd.postDelayed(rFavdRecipes, CHANGE_IMAGE_DELAY);
				}
			}
		}
	};

	@Override
	public void sendView() {
		// Reports this screen to analytics under SCREEN_NAME.
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
	}
}
