/*
 * Shows the logged-in user's own profile screen: a header from the locally stored social record,
 * then counts, an about text, social links and rotating section thumbnails from the user's
 * details. onCreate loads the stored record. onActivityCreated fills the header, then either
 * renders cached details or starts a download, and both paths end in updateUserDetails. That
 * method stores the counts in fields that gate each section's tap handler, and it starts seven
 * self-reposting runnables that cycle the thumbnail images. The userDetails field, the counts and
 * the rotation indexes are shared by the render step, the click listeners and the runnables.
 */
package com.solrania.android.module.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.UserDetailsProperties;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.module.activities.StreamFragment;
import com.solrania.android.module.recipes.RecipesStreamFragment;
import com.solrania.android.module.users.UserStreamFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.UserDetails;
import com.solrania.gson.model.UserSocial;
import com.solrania.gson.model.UsersFeed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.paralloid.Parallaxor;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Views are bound in onCreateView and filled from onActivityCreated onward, so any code that
 * touches them must run after both.
 */
public class MyProfileFragment extends BaseFragment {

	/**
	 * Public tag, also passed with the download request in downloadUserDetails.
	 */
	public static final String TAG = "MyProfile";

	/**
	 * Screen name sent with the view hit in sendView and as the category of every section tap
	 * event.
	 */
	private static final String SCREEN_NAME = "MyProfileView";

	private SolraniaTextView tvUserName;
	private SolraniaTextView tvUserLocation;
	private SolraniaTextView tvAboutMe;
	private SolraniaTextView tvFollowed;

	private SolraniaTextView tvFollowers;

	private SolraniaTextView tvRecipeAdded;
	private SolraniaTextView tvRecipeMaked;
	private SolraniaTextView tvRecipeFavs;
	private SolraniaTextView tvRecipeTodos;
	
	private SolraniaTextView tvActivities;

	private RoundedImageView ivImagePhoto;
	private ImageView ivBackgroundPhoto;
	
	private View rootView;

	private SolraniaButton btSettings;

	/**
	 * Tappable masks over each section. Their listeners open a stream only when the matching count
	 * field is above zero.
	 */
	private View rrAddedRecipe;
	private View rrFollowed;
	private View rrFollowers;
	private View rrMakedRecipe;
	private View rrRecipeFaved;
	private View rrRecipeWanted;
	private View rrActivities;

	/**
	 * Thumbnail views for the seven sections. The runnables below swap their images, and the post
	 * in onCreateView gives them all one height.
	 */
	private ImageView ivAdded;
	private ImageView ivCookd;
	private ImageView ivFavd;
	private ImageView ivFollowed;
	private ImageView ivFollowers;
	private ImageView ivWanted;
	private ImageView ivActivities;

	/**
	 * Section counts copied from the last rendered details. They stay 0 until updateUserDetails
	 * runs, so taps before that do nothing.
	 */
	private int followCount = 0;
	private int followersCount = 0;
	private int makedCount = 0;
	private int wantedCount = 0;
	private int addedCount = 0;
	private int favedCount = 0;
	private int activitiesCount = 0;

	/**
	 * Last details passed to updateUserDetails. The rotation runnables and the social link
	 * listeners read it.
	 */
	private UserDetails userDetails;

	// ------------------Pull to refresh---------

	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Stored social record of the logged-in user, or null when no user is logged in or no record
	 * is stored.
	 */
	private UserSocial userSocial;

	/**
	 * Rotation cursors for each section's thumbnail list. They only grow and are used modulo the
	 * list size, so a list of 3 walks items 0, 1, 2, 0 and so on. As fields they survive a rebuild
	 * of the view.
	 */
	private int indexFollowed = 0;
	private int indexFollowers = 0;
	private int indexWanted = 0;
	private int indexCookd = 0;
	private int indexAdded = 0;
	private int indexFavd = 0;
	private int indexActivities = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The profile is built from the locally stored session. It needs a logged-in user,
		// otherwise the fragment pops itself off the back stack.
		if (MainUser.getInstance().getLogin() != null) {
			// Looked up by the MainUser id. The user name on this record is what every section tap
			// passes to the stream it opens.
			userSocial = DatabaseHelper.getInstance().getActiveSession().getUserSocialDao().get(MainUser.getInstance().getUserId());
		} else {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_my_account, null);

		// Views are looked up once per view creation. The listeners and runnables reach them
		// through these fields.
		tvUserName = (SolraniaTextView) rootView.findViewById(R.id.tvUserName);
		ivImagePhoto = (RoundedImageView) rootView.findViewById(R.id.ivUserPhoto);
		ivBackgroundPhoto = (ImageView) rootView.findViewById(R.id.ivUserBackground);
		tvUserLocation = (SolraniaTextView) rootView.findViewById(R.id.tvLocation);
		btSettings = (SolraniaButton) rootView.findViewById(R.id.btSettings);
		tvAboutMe = (SolraniaTextView) rootView.findViewById(R.id.tvAboutMeContent);
		tvFollowed = (SolraniaTextView) rootView.findViewById(R.id.tvfollowed);
		tvFollowers = (SolraniaTextView) rootView.findViewById(R.id.tvfollowers);
		tvRecipeAdded = (SolraniaTextView) rootView.findViewById(R.id.tvAddedRecipe);
		tvRecipeFavs = (SolraniaTextView) rootView.findViewById(R.id.tvFavedRecipies);
		tvRecipeMaked = (SolraniaTextView) rootView.findViewById(R.id.tvMakedRecipe);
		tvRecipeTodos = (SolraniaTextView) rootView.findViewById(R.id.tvtodoRecipies);
		
		tvActivities = (SolraniaTextView) rootView.findViewById(R.id.tvActivities);

		rrAddedRecipe = rootView.findViewById(R.id.maskAddRecipe);
		rrFollowed = rootView.findViewById(R.id.maskFollowed);
		rrFollowers = rootView.findViewById(R.id.maskFollowers);
		rrMakedRecipe = rootView.findViewById(R.id.maskMakedRecipe);
		rrRecipeFaved = rootView.findViewById(R.id.maskFavedRecipe);
		rrRecipeWanted = rootView.findViewById(R.id.maskWantedRecipe);
		rrActivities = rootView.findViewById(R.id.maskActivities);

		ivAdded = (ImageView) rootView.findViewById(R.id.ivAddedRecipePics);
		ivCookd = (ImageView) rootView.findViewById(R.id.ivMakedRecipe);
		ivFavd = (ImageView) rootView.findViewById(R.id.ivFavedRecipies);
		ivFollowed = (ImageView) rootView.findViewById(R.id.ivfollowed);
		ivFollowers = (ImageView) rootView.findViewById(R.id.ivfollowers);
		ivWanted = (ImageView) rootView.findViewById(R.id.ivtoDoRecipies);
		ivActivities = (ImageView) rootView.findViewById(R.id.ivActivities);

		rootView.post(new Runnable() {

			@Override
			public void run() {
				// Runs from the posted runnable, after the first layout pass, when ivAdded has a
				// measured height. That height is copied into the layout params of all seven
				// thumbnails so they match. Read before measuring, the height would still be 0.
				int imageHeight = ivAdded.getMeasuredHeight();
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
		// The parallax call is made only when the inflated ScrollView also implements Parallaxor.
		// The background photo is then tied to the scroll with a factor of 0.5.
		if (scrollView instanceof Parallaxor) {
			((Parallaxor) scrollView).parallaxViewBy(ivBackgroundPhoto, 0.5f);
		}

		mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
		// No refresh listener is given here. downloadUserDetails drives the indicator itself with
		// setRefreshing and setRefreshComplete.
		ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Only rootView is cleared. updateUserDetails checks it before adding the social icon row,
		// so a render after the view is gone skips that step.
		rootView = null;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no stored user record there is nothing to fill in (with no login, onCreate has
		// already asked to pop this screen).
		if (userSocial == null) {
			return;
		}

		// The about text, name and location are first shown from the stored record.
		// updateUserDetails later overwrites them with the details values.
		tvAboutMe.setText(userSocial.getUserAbout());
		tvAboutMe.setEllipsize(TextUtils.TruncateAt.END);

		setTitle(userSocial.getUserName());
		tvUserLocation.setText(userSocial.getUserLocation());
		tvUserName.setText(userSocial.getUserName());
		// The background URL is built as prefix + stored photo name + suffix, and the avatar as
		// PHOTO_PATH_URL + photo name. updateUserFeed and updateUserDetails repeat the same
		// pattern.
		Picasso.with(getActivity()).load(Constant.API_GET_BACKGROUND_PICS_URL_FIRST + userSocial.getBackgroundPhoto() + Constant.API_GET_BACKGROUND_PICS_URL_LAST)
				.into(ivBackgroundPhoto);
		Picasso.with(getActivity()).load(Constant.PHOTO_PATH_URL + userSocial.getUserPhoto()).into(ivImagePhoto);
		// Cached details are shown at once. Only when none are stored is a download started. A
		// ParseException from rendering is printed and the rest of the setup continues. The details
		// row is looked up by the id of the stored social record each time the view is built, as a
		// saved edit drops it.
		UserDetails cached = DatabaseHelper.getInstance().getActiveSession().getUserDetailsDao().getById(userSocial.getId());
		if (cached == null) {
			downloadUserDetails();
		} else {
			try {
				updateUserDetails(cached);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		btSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the edit screen with an empty bundle.
				CustomFragmentManager.getInstance(getActivity()).launchFragment(new Bundle(), new UserEditProfileFragment());
			}
		});

		// Each section listener below follows one pattern: skip when its count is 0, send an
		// analytics event, then open a stream with a type constant and this user's name. Followers
		// and followed open a user stream, the four recipe sections open a recipe stream, and
		// activities opens an activity stream.
		rrFollowers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (followersCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FOLLOWERS_USER);
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_USER_FEED_TYPE, Constant.BUNDLE_USER_FEED_FOLLOWERS);
					extras.putString(Constant.BUNDLE_USER_FEED_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new UserStreamFragment());
				}
			}

		});

		rrFollowed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (followCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FOLLOWED_USER);
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_USER_FEED_TYPE, Constant.BUNDLE_USER_FEED_FOLLOWED);
					extras.putString(Constant.BUNDLE_USER_FEED_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new UserStreamFragment());
				}
			}

		});

		rrAddedRecipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addedCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_ADDED_USER);
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_ADDED);
					extras.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new RecipesStreamFragment());
				}
			}

		});

		rrMakedRecipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (makedCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_MAKED_USER);
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_COOKED);
					extras.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new RecipesStreamFragment());
				}
			}

		});

		rrRecipeWanted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wantedCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_WANTED_USER);
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_WANTED);
					extras.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new RecipesStreamFragment());
				}
			}

		});

		rrRecipeFaved.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (favedCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_FAVED_USER);
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_FAVED);
					extras.putString(Constant.BUNDLE_RECIPE_FEED_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new RecipesStreamFragment());
				}
			}

		});

		rrActivities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (activitiesCount > 0) {
					GoogleAnalyticsManager.sendAppEvent(SCREEN_NAME, Constant.GA_ACTION_ACTIVITIES_USER);
					Bundle extras = new Bundle();
					// The activities stream uses the BUNDLE_DETAILS_TYPE and BUNDLE_ACTIVITY_VALUE
					// keys instead of the feed type and value keys used above.
					extras.putString(Constant.BUNDLE_DETAILS_TYPE, Constant.BUNDLE_ACTIVITY_TYPE_USER);
					extras.putString(Constant.BUNDLE_ACTIVITY_VALUE, userSocial.getUserName());
					CustomFragmentManager.getInstance(getActivity()).launchFragment(extras, new StreamFragment());
				}
			}

		});
	}

	/**
	 * Requests the full details by the stored user name and shows the pull-to-refresh indicator
	 * until the reply arrives.
	 */
	private void downloadUserDetails() {
		mPullToRefreshLayout.setRefreshing(true);
		DataService.getInstance().downloadUser(new UserDetailsProperties().userName(userSocial.getUserName()), new OnApiResponseListener() {
			// Shadows the fragment's userDetails field. updateUserDetails still assigns the
			// fragment field, which the runnables read.
			private UserDetails userDetails;

			@Override
			public void onFinished(Object value) {
				// The reply can arrive after the user has left the screen. This check keeps the
				// indicator and view updates from running on a detached fragment.
				if (getActivity() != null && isAttached()) {
					mPullToRefreshLayout.setRefreshComplete();
					// With a null reply only the indicator stops, and the values already shown
					// stay in place.
					if (value != null) {
						userDetails = (UserDetails) value;
						try {
							updateUserDetails(userDetails);
						} catch (ParseException e) {

							e.printStackTrace();
						}
					}
				}
			}
		}, TAG);
	}

	// rotate section thumbnails
	private Runnable rChangeActivities = new Runnable() {
		@Override
		public void run() {
			// Each run shows one item's photo in its section thumbnail and then reschedules
			// itself. The chain ends without a repost when the fragment has no activity or when
			// the list is null or empty. It reads userDetails, so it is only posted from
			// updateUserDetails, after that field is set.
			if (getActivity() != null && userDetails.getAllUserActivity() != null && userDetails.getAllUserActivity().size() > 0) {
				// The item at index modulo size is checked first, and the index advances either
				// way. An item with no photo is therefore skipped, and the next run tries the next
				// item. Example: size 4 and index 6 pick item 2, and the index becomes 7.
				if (!TextUtils.isEmpty(userDetails.getAllUserActivity().get(indexActivities % userDetails.getAllUserActivity().size())
						.getActivityMainPhoto())) {

					String url = Constant.PHOTO_PATH_URL + userDetails.getAllUserActivity().get(indexActivities++ % userDetails.getAllUserActivity().size())
							.getActivityMainPhoto();
					// Memory and disk caching let the same photos load again cheaply as the
					// rotation wraps around.
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(url, ivActivities, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The fade-in runs only if the fragment is still attached when the
							// load finishes, because loading the animation needs the activity.
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivActivities.setAnimation(anim); // set animation
																	// to your
																	// imageView
								anim.start();
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});

				} else {
					indexActivities++;
				}
				// Reposted on the thumbnail view itself. That lets updateUserDetails cancel a
				// pending run with removeCallbacks on that view.
				ivActivities.postDelayed(rChangeActivities, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	// rotate section thumbnails
	private Runnable rChangeFollowed = new Runnable() {
		@Override
		public void run() {
			// Same rotation as the activities thumbnail, over the followed users' pictures.
			if (getActivity() != null && userDetails.getFollowedUsers() != null && userDetails.getFollowedUsers().size() > 0) {
				if (!TextUtils.isEmpty(userDetails.getFollowedUsers().get(indexFollowed % userDetails.getFollowedUsers().size()).getUserPicture())) {
					
					String url = Constant.PHOTO_PATH_URL + userDetails.getFollowedUsers().get(indexFollowed++ % userDetails.getFollowedUsers().size()).getUserPicture();
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(url, ivFollowed, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivFollowed.setAnimation(anim); // set animation
																// to your
																// imageView
								anim.start();
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});

				} else {
					indexFollowed++;
				}
				ivFollowed.postDelayed(rChangeFollowed, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	/**
	 * Same rotation over the followers' pictures. Through SimpleImageLoadingListener it overrides
	 * only onLoadingComplete.
	 */
	private Runnable rChangeFollowers = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && userDetails.getfollowers() != null && userDetails.getfollowers().size() > 0) {
				if (!TextUtils.isEmpty(userDetails.getfollowers().get(indexFollowers % userDetails.getfollowers().size()).getUserPicture())) {
					
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(Constant.PHOTO_PATH_URL + userDetails.getfollowers().get(indexFollowers++ % userDetails.getfollowers().size()).getUserPicture(), ivFollowers, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivFollowers.setAnimation(anim); // set animation
																	// to your
																	// imageView
								anim.start();
							}
						}
					});

				} else {
					indexFollowers++;
				}
				ivFollowers.postDelayed(rChangeFollowers, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	/**
	 * Same rotation over the cooked recipes' pictures.
	 */
	private Runnable rChangeCookd = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && userDetails.getrecipesCooked() != null && userDetails.getrecipesCooked().size() > 0) {
				if (!TextUtils.isEmpty(userDetails.getrecipesCooked().get(indexCookd % userDetails.getrecipesCooked().size()).getPicture())) {
					
					String url = Constant.PHOTO_PATH_URL + userDetails.getrecipesCooked().get(indexCookd++ % userDetails.getrecipesCooked().size()).getPicture();
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(url, ivCookd, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivCookd.setAnimation(anim); // set animation to
																// your imageView
								anim.start();
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});

				} else {
					indexCookd++;
				}
				ivCookd.postDelayed(rChangeCookd, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	/**
	 * Same rotation over the added recipes' pictures.
	 */
	private Runnable rAddedRecipes = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && userDetails.getrecipesAdded() != null && userDetails.getrecipesAdded().size() > 0) {
				if (!TextUtils.isEmpty(userDetails.getrecipesAdded().get(indexAdded % userDetails.getrecipesAdded().size()).getPicture())) {
					
					String url = Constant.PHOTO_PATH_URL + userDetails.getrecipesAdded().get(indexAdded++ % userDetails.getrecipesAdded().size()).getPicture();
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(url, ivAdded, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivAdded.setAnimation(anim); // set animation to
																// your imageView
								anim.start();
							}
						}
					});

				} else {
					indexAdded++;
				}
				ivAdded.postDelayed(rAddedRecipes, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	/**
	 * Same rotation over the wanted recipes' pictures.
	 */
	private Runnable rWntdRecipes = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && userDetails.getrecipesWanted() != null && userDetails.getrecipesWanted().size() > 0) {

				if (!TextUtils.isEmpty(userDetails.getrecipesWanted().get(indexWanted % userDetails.getrecipesWanted().size()).getPicture())) {
					
					String url = Constant.PHOTO_PATH_URL + userDetails.getrecipesWanted().get(indexWanted++ % userDetails.getrecipesWanted().size()).getPicture();
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(url, ivWanted, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivWanted.setAnimation(anim); // set animation to
																// your imageView
								anim.start();
							}
						}
					});

				} else {
					indexWanted++;
				}
				ivWanted.postDelayed(rWntdRecipes, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	/**
	 * Same rotation over the faved recipes' pictures.
	 */
	private Runnable rFavdRecipes = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && userDetails.getrecipesFaved() != null && userDetails.getrecipesFaved().size() > 0) {
				if (!TextUtils.isEmpty(userDetails.getrecipesFaved().get(indexFavd % userDetails.getrecipesFaved().size()).getPicture())) {
					
					String url = Constant.PHOTO_PATH_URL + userDetails.getrecipesFaved().get(indexFavd++ % userDetails.getrecipesFaved().size()).getPicture();
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(url, ivFavd, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
							if (isAttached() && getActivity() != null) {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
								ivFavd.setAnimation(anim); // set animation to
															// your imageView
								anim.start();
							}
						}
					});

				} else {
					indexFavd++;
				}
				ivFavd.postDelayed(rFavdRecipes, UserDetailsFragment.CHANGE_IMAGE_DELAY);
			}
		}
	};

	/**
	 * Updates only the name and both header images from a feed entry, using the same URL patterns
	 * as onActivityCreated. Counts, texts and thumbnails are left as they were.
	 */
	protected void updateUserFeed(UsersFeed userFeedd) {
		tvUserName.setText(userFeedd.getUserName());
		Picasso.with(getActivity()).load(Constant.API_GET_BACKGROUND_PICS_URL_FIRST + userFeedd.getBackgroundPhoto() + Constant.API_GET_BACKGROUND_PICS_URL_LAST)
				.into(ivBackgroundPhoto);
		Picasso.with(getActivity()).load(Constant.PHOTO_PATH_URL + userFeedd.getUserPhoto()).into(ivImagePhoto);
	}

	/**
	 * Renders one details object into every view. It is the single point that sets userDetails,
	 * the count fields and the rotation schedule. It is called with cached details from
	 * onActivityCreated and with downloaded details from downloadUserDetails. Counts that come as
	 * strings go through Integer.parseInt, which throws NumberFormatException on null or
	 * non-numeric text; that exception is not a ParseException.
	 */
	protected void updateUserDetails(UserDetails userDetailss) throws ParseException {
		// The favs and wanted counts are also stored on MainUser. Wanted arrives as an int and is
		// turned into a string first.
		MainUser.getInstance().storeFavs(userDetailss.getFavsCount());
		MainUser.getInstance().storeWanted("" + userDetailss.getWantedCount());
		userDetails = userDetailss;

		tvUserName.setText(userDetailss.getUserName());
		tvUserLocation.setText(userDetailss.getUserLocation());
		Picasso.with(getActivity()).load(Constant.API_GET_BACKGROUND_PICS_URL_FIRST + userDetailss.getBackgroundPhoto() + Constant.API_GET_BACKGROUND_PICS_URL_LAST)
				.into(ivBackgroundPhoto);
		Picasso.with(getActivity()).load(Constant.PHOTO_PATH_URL + userDetailss.getUserPhoto()).into(ivImagePhoto);
		tvAboutMe.setText(userDetailss.getUserAbout());

		// Followed, faved and activities counts are strings and are parsed. Followers, added,
		// cooked and wanted are ints used directly.
		int value = Integer.parseInt(userDetailss.getFollowedCount());
		// The count both picks the plural form and fills the format argument. For example, value 1
		// selects the singular entry and prints 1.
		String countText = getResources().getQuantityString(R.plurals.user_profile_followed, value, value);
		// The span helper gets the count as text together with the localized label.
		tvFollowed.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getFollowedCount(), countText));

		value = userDetailss.getFollowersCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_followers, value, value);
		tvFollowers.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getFollowersCount() + "", countText));

		value = userDetailss.getAddedCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_added, value, value);
		tvRecipeAdded.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getAddedCount() + "", countText));

		value = userDetailss.getCookedCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_cooked, value, value);
		tvRecipeMaked.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getCookedCount() + "", countText));

		value = Integer.parseInt(userDetailss.getFavsCount());
		countText = getResources().getQuantityString(R.plurals.user_profile_faved, value, value);
		tvRecipeFavs.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getFavsCount() + "", countText));

		value = userDetailss.getWantedCount();
		countText = getResources().getQuantityString(R.plurals.user_profile_wanted, value, value);
		tvRecipeTodos.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getWantedCount() + "", countText));

		value = Integer.parseInt(userDetailss.getActivitiesCount());
		countText = getResources().getQuantityString(R.plurals.user_profile_activities, value, value);
		tvActivities.setText(SpannableTextUtils.getUserActionTextInProfile(getActivity(), userDetailss.getActivitiesCount() + "", countText));

		// Holds one icon for each non-empty social field, padded 8dp on the left. It is added
		// under the about section at the end, and each call builds and adds a new row.
		LinearLayout iconLayout = new LinearLayout(getActivity());
		iconLayout.setPadding((int) UiUtils.convertDpToPixel(8, getActivity()), 0, 0, 0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLayout.setLayoutParams(params);
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Icons are added in a fixed order: website, Facebook, Pinterest, Twitter. A null or empty
		// value adds no icon.
		if (!TextUtils.isEmpty(userDetails.getWebsite())) {
			ImageView webIcon = new ImageView(getActivity());
			webIcon.setLayoutParams(params);
			webIcon.setImageResource(R.drawable.social_web);
			iconLayout.addView(webIcon);
			webIcon.setClickable(true);
			webIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String url = userDetails.getWebsite();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

				}
			});
		}
		if (!TextUtils.isEmpty(userDetails.getFacebookLogin())) {
			ImageView facebookIcon = new ImageView(getActivity());
			facebookIcon.setLayoutParams(params);
			facebookIcon.setImageResource(R.drawable.social_facebook);
			iconLayout.addView(facebookIcon);
			facebookIcon.setClickable(true);
			facebookIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!"SamsungApps".equals("Blackberry") && !"SamsungApps".equals("AmazonStore")) {
						// FacebookHelper first resolves the login name to a profile id. Which
						// callback runs decides whether the app or the web page is opened.
						FacebookHelper.getInstance().getFacebookUserId(userDetails.getFacebookLogin(), new FacebookHelper.OnFAcebookRequestAuthFinish() {

							@Override
							public void onError() {
								// When the lookup fails, the web profile page is opened with the
								// login name.
								String url = "http://www.facebook.com/" + userDetails.getFacebookLogin();
								if (!url.startsWith("http://") && !url.startsWith("https://"))
									url = "http://" + url;
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}

							@Override
							public void onFinish(String id) {
								try {
									// Tries the Facebook app's profile scheme first. startActivity
									// throws ActivityNotFoundException when no app handles it, and
									// the catch then opens the web profile by id.
									String facebookScheme = "fb://profile/" + id;
									Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookScheme));
									startActivity(facebookIntent);
								} catch (ActivityNotFoundException e) {
									String url = "http://www.facebook.com/" + id;
									if (!url.startsWith("http://") && !url.startsWith("https://"))
										url = "http://" + url;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(browserIntent);
								}
							}
						});
					} else {
						String url = "http://www.facebook.com/" + userDetails.getFacebookLogin();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}

				}
			});
		}

		if (!TextUtils.isEmpty(userDetails.getPinterestLogin())) {
			ImageView pinterestView = new ImageView(getActivity());
			pinterestView.setLayoutParams(params);
			pinterestView.setImageResource(R.drawable.social_pinterest);
			iconLayout.addView(pinterestView);
			pinterestView.setClickable(true);
			pinterestView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!"SamsungApps".equals("Blackberry") && !"SamsungApps".equals("AmazonStore")) {
						try {
							// Tries the Pinterest app scheme first and falls back to the web page
							// when no activity can handle it.
							String url = "pinterest://www.pinterest.com/" + userDetails.getPinterestLogin();
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						} catch (ActivityNotFoundException e) {
							String url = "www.pinterest.com/" + userDetails.getPinterestLogin();
							if (!url.startsWith("http://") && !url.startsWith("https://"))
								url = "http://" + url;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
					} else {
						String url = "www.pinterest.com/" + userDetails.getPinterestLogin();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}

				}
			});
		}

		if (!TextUtils.isEmpty(userDetails.getTwitterLogin())) {
			ImageView twitter = new ImageView(getActivity());
			twitter.setLayoutParams(params);
			twitter.setImageResource(R.drawable.social_twitter);
			iconLayout.addView(twitter);
			twitter.setClickable(true);
			twitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Twitter is opened through its web intent address with the login as
					// screen_name. No app scheme is tried.
					String url = "https://twitter.com/intent/user?source=webclient&screen_name=" + userDetails.getTwitterLogin();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

				}
			});
		}
		// The row is attached only while the view exists. After onDestroyView, rootView is null
		// and the row is not shown.
		if (rootView != null && rootView.findViewById(R.id.llAboutMe) != null) {
			((LinearLayout) rootView.findViewById(R.id.llAboutMe)).addView(iconLayout);
		}

		// Counts are copied into the fields only after all views are filled, so the section taps
		// become active from here on.
		makedCount = userDetailss.getCookedCount();
		followCount = Integer.parseInt(userDetailss.getFollowedCount());
		followersCount = userDetailss.getFollowersCount();
		wantedCount = userDetailss.getWantedCount();
		addedCount = userDetailss.getAddedCount();
		favedCount = Integer.parseInt(userDetailss.getFavsCount());
		activitiesCount = Integer.parseInt(userDetailss.getActivitiesCount());

		// Each runnable is removed before being posted, so a second render does not start a second
		// chain on the same view. Start times are staggered: activities at once, then added,
		// cooked, wanted, faved, followers and followed at 3, 6, 9, 12, 15 and 18 seconds. After
		// that, each repeats every CHANGE_IMAGE_DELAY.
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
		ivActivities.postDelayed(rChangeActivities, 0);

	}

	@Override
	public void sendView() {
		// Reports this screen to analytics under SCREEN_NAME.
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
	}
}
