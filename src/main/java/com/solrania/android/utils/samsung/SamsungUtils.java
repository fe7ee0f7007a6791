/*
 * Builds SlookAirButton hover menus and a SlookWritingBuddy handwriting input for views in the
 * recipe app, and carries out the actions chosen from those menus. Each menu builder fills an item
 * list whose order fixes the positions its ItemSelectListener switches on, then hands both to
 * AirButton. Recipe menu picks lead to action_faved, action_wanted and add_comment. These update
 * the on-screen icon, the local rows reached through DatabaseHelper's active session and the
 * server through DataService, then report the new state to the caller's listener. Several paths
 * cast the Context to BaseActivity, so callers pass an activity of that type. Direction maps an
 * angle in degrees to one of four sides.
 */
package com.solrania.android.utils.samsung;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActionProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipeProperties;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.module.activities.DialogActivityDetailsFragment;
import com.solrania.android.module.dialogs.DialogLogoutFragment;
import com.solrania.android.module.dialogs.ShareRecipeDialog;
import com.solrania.android.module.recipes.RecipesStreamFragment;
import com.solrania.android.module.users.UserStreamFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.OnCallbackEvent;
import com.solrania.android.ui.views.StreamingActionView;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.ActivityProperties;
import com.solrania.gson.model.ActivityPropertiesDao;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaActivityDao;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.RecipeDetails;
import com.samsung.android.sdk.look.airbutton.SlookAirButton;
import com.samsung.android.sdk.look.airbutton.SlookAirButton.ItemSelectListener;
import com.samsung.android.sdk.look.airbutton.SlookAirButtonAdapter;
import com.samsung.android.sdk.look.airbutton.SlookAirButtonAdapter.AirButtonItem;
import com.samsung.android.sdk.look.writingbuddy.SlookWritingBuddy;
import com.samsung.android.sdk.look.writingbuddy.SlookWritingBuddy.TextWritingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no fields. The only state shared between calls lives in the
 * singletons it reaches: MainUser, DatabaseHelper, DataService, CustomFragmentManager and
 * MenuManager.
 */
public class SamsungUtils {
	/**
	 * Creates the air button on v with the given adapter and ui_type and registers mCallback,
	 * which receives the selected position. It turns on scrolling and the bounce effect and sets
	 * gravity and direction to -1. The menu builders below call it without keeping the returned
	 * widget.
	 */
	public static SlookAirButton AirButton(View v,
			SlookAirButtonAdapter adapter, ItemSelectListener mCallback,
			int ui_type) {
		SlookAirButton airButtonWidget = new SlookAirButton(v, adapter, ui_type);
		airButtonWidget.setItemSelectListener(mCallback);
		airButtonWidget.setGravity(-1);
		airButtonWidget.setScrollEnabled(true);
		airButtonWidget.setBounceEffectEnabled(true);
		airButtonWidget.setDirection(-1);
		return airButtonWidget;
	}

	/**
	 * Attaches handwriting input to editInput. Written text goes to listener, the image listener
	 * is explicitly set to null, and the buddy is enabled before it is returned.
	 */
	public static SlookWritingBuddy WriteBuddy(EditText editInput,
			TextWritingListener listener) {
		SlookWritingBuddy mWritingBuddy;
		mWritingBuddy = new SlookWritingBuddy(editInput);
		mWritingBuddy.setTextWritingListener(listener);
		mWritingBuddy.setImageWritingListener(null);
		mWritingBuddy.setEnabled(true);
		return mWritingBuddy;
	}

	/**
	 * Builds the menu for the logged-in user's own photo: faved, wanted, followed and logout, in
	 * that order. The listener's positions 0 to 3 refer to these same entries, so adding or
	 * reordering an item means renumbering the switch cases.
	 */
	public static void LoggedUserPhotoAirButton(final Context ctx, View v) {
		ArrayList<AirButtonItem> itemListLoggedUser = new ArrayList<AirButtonItem>();
		itemListLoggedUser
				.add(new SlookAirButtonAdapter.AirButtonItem(ctx.getResources()
						.getDrawable(R.drawable.favd_icon),
						ctx.getString(R.string.samsung_faved), null));
		itemListLoggedUser
				.add(new SlookAirButtonAdapter.AirButtonItem(ctx.getResources()
						.getDrawable(R.drawable.want_icon),
						ctx.getString(R.string.samsung_wanted), null));
		itemListLoggedUser
				.add(new SlookAirButtonAdapter.AirButtonItem(ctx.getResources()
						.getDrawable(R.drawable.follow_icon),
						ctx.getString(R.string.samsung_followed), null));
		itemListLoggedUser
				.add(new SlookAirButtonAdapter.AirButtonItem(ctx.getResources()
						.getDrawable(R.drawable.logout_icon),
						ctx.getString(R.string.samsung_logout), null));
		// Positions 0 and 1 open a RecipesStreamFragment with the faved or wanted feed type, and
		// position 2 opens a UserStreamFragment of followed users; each feed value is the current
		// login. Position 3 shows the logout dialog. The cast to BaseActivity runs only when an
		// item is picked, so a wrong context type fails at selection, not at setup.
		ItemSelectListener mCallbackLogged = new ItemSelectListener() {
			public void onItemSelected(View view, int position, Object data) {
				switch (position) {
				case 0:
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_RECIPE_FEED_TYPE,
							Constant.BUNDLE_RECIPE_FEED_FAVED);
					extras.putString(Constant.BUNDLE_RECIPE_FEED_VALUE,
							MainUser.getInstance().getLogin());
					CustomFragmentManager.getInstance((BaseActivity) ctx)
							.launchFragment(extras, new RecipesStreamFragment());
					break;

				case 1:
					Bundle extras1 = new Bundle();
					extras1.putString(Constant.BUNDLE_RECIPE_FEED_TYPE,
							Constant.BUNDLE_RECIPE_FEED_WANTED);
					extras1.putString(Constant.BUNDLE_RECIPE_FEED_VALUE,
							MainUser.getInstance().getLogin());
					CustomFragmentManager.getInstance((BaseActivity) ctx)
							.launchFragment(extras1,
									new RecipesStreamFragment());
					break;
				case 2:
					Bundle extras2 = new Bundle();
					extras2.putString(Constant.BUNDLE_USER_FEED_TYPE,
							Constant.BUNDLE_USER_FEED_FOLLOWED);
					extras2.putString(Constant.BUNDLE_USER_FEED_VALUE,
							MainUser.getInstance().getLogin());
					CustomFragmentManager.getInstance((BaseActivity) ctx)
							.launchFragment(extras2, new UserStreamFragment());
					break;
				case 3:
					DialogLogoutFragment.newInstance().show(
							((BaseActivity) ctx).getFragmentManager(), "");
					break;
				}
			}
		};
		AirButton(v, new SlookAirButtonAdapter(itemListLoggedUser),
				mCallbackLogged, 2);
	}

	/**
	 * Builds a two-item menu for another user's photo: that user's faved recipes and cooked
	 * recipes. userNString is both the label prefix and the feed value passed to the stream
	 * fragment, the same role the login plays in LoggedUserPhotoAirButton.
	 */
	public static void UserPhotoAirButton(final Context ctx, View v,
			final String userNString, final boolean isFollow) {
		ArrayList<AirButtonItem> itemList = new ArrayList<AirButtonItem>();
		// Label example: with ENGLISH set, "cook1" gives "cook1's" joined directly to the faved
		// string. Otherwise the faved label uses " - " between the parts and the cooked label uses
		// "- ".
		if (Constant.ENGLISH == true) {
			itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
					.getResources().getDrawable(R.drawable.favd_icon),
					userNString + "'s" + ctx.getString(R.string.samsung_faved),
					null));
			itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
					.getResources().getDrawable(R.drawable.cookd_icon),
					userNString + "'s"
							+ ctx.getString(R.string.samsung_cookd), null));
		} else {
			itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
					.getResources().getDrawable(R.drawable.favd_icon),
					userNString + " - "
							+ ctx.getString(R.string.samsung_faved), null));
			itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
					.getResources().getDrawable(R.drawable.cookd_icon),
					userNString + "- " + ctx.getString(R.string.samsung_cookd),
					null));
		}
		// Position 0 opens the faved feed and position 1 the cooked feed, both keyed by
		// userNString; no other position is handled.
		ItemSelectListener mCallback = new ItemSelectListener() {
			public void onItemSelected(View view, int position, Object data) {
				switch (position) {
				case 0:
					Bundle extras = new Bundle();
					extras.putString(Constant.BUNDLE_RECIPE_FEED_TYPE,
							Constant.BUNDLE_RECIPE_FEED_FAVED);
					extras.putString(Constant.BUNDLE_RECIPE_FEED_VALUE,
							userNString);
					CustomFragmentManager.getInstance((BaseActivity) ctx)
							.launchFragment(extras, new RecipesStreamFragment());
					break;
				case 1:
					Bundle extras1 = new Bundle();
					extras1.putString(Constant.BUNDLE_RECIPE_FEED_TYPE,
							Constant.BUNDLE_RECIPE_FEED_COOKED);
					extras1.putString(Constant.BUNDLE_RECIPE_FEED_VALUE,
							userNString);
					CustomFragmentManager.getInstance((BaseActivity) ctx)
							.launchFragment(extras1,
									new RecipesStreamFragment());
					break;
				}
			}
		};
		AirButton(v, new SlookAirButtonAdapter(itemList), mCallback, 2);
	}

	/**
	 * Builds the per-recipe menu for feed and activity items. Share is always position 0. The
	 * fave, want and comment entries are added only for a logged-in user, at positions 1, 2 and 3,
	 * so a logged-out user can reach only case 0. isFaved and isWanted are the current states:
	 * they pick each label and icon, and the handlers flip them. rightMode receives the fave icon
	 * and leftMode the want icon.
	 */
	public static void RecipeItemFeedAirButton(final Context ctx, View v,
			String recipeid, final boolean isActivity,
			final boolean isFaved, final boolean isWanted,
			final View leftMode, final View rightMode,
			final OnApiResponseListener listen, final String recipeName) {
		// For activity entries the incoming id is an activity id. It is replaced by the recipe id
		// of the first stored property row. When there are no rows, or that row has no recipe id,
		// the original id is kept. The comment item keeps the incoming id.
		final String itemId = recipeid;
		if (isActivity) {
			ActivityPropertiesDao propertiesDao;
			propertiesDao = DatabaseHelper.getInstance().getActiveSession()
					.getActivityPropertiesDao();
			List<ActivityProperties> propertiesList = propertiesDao
					.getAllPropertiesByActivityId(recipeid);
			String storedRecipeId = null;
			if (propertiesList.size() > 0) {
				storedRecipeId = propertiesList.get(0).getRecipeId();
			}
			if (storedRecipeId != null) {
				recipeid = storedRecipeId;
			}
		}
		// The anonymous listener can capture only final or effectively final locals, and recipeid
		// may be reassigned above, so its settled value is copied here.
		final String recipeId = recipeid;
		ArrayList<AirButtonItem> itemList = new ArrayList<AirButtonItem>();
		itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx.getResources()
				.getDrawable(R.drawable.share_icon), ctx
				.getString(R.string.samsung_share), null));
		if (MainUser.getInstance().isLogged()) {
			if (isFaved) {
				itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
						.getResources().getDrawable(R.drawable.ok_icon), ctx
						.getString(R.string.samsung_unfaved), null));
			} else {
				itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
						.getResources().getDrawable(R.drawable.favd_icon), ctx
						.getString(R.string.samsung_faved), null));
			}
			if (isWanted) {
				itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
						.getResources().getDrawable(R.drawable.ok_icon), ctx
						.getString(R.string.samsung_unwanted), null));
			} else {
				itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
						.getResources().getDrawable(R.drawable.want_icon), ctx
						.getString(R.string.samsung_wanted), null));
			}
			itemList.add(new SlookAirButtonAdapter.AirButtonItem(ctx
					.getResources().getDrawable(R.drawable.comment_icon), ctx
					.getString(R.string.samsung_comment), null));
		}
		ItemSelectListener mCallback = new ItemSelectListener() {
			public void onItemSelected(View view, int position, Object data) {
				switch (position) {
				case 0:
					// Share downloads the recipe by id. When the response is a List, it shows
					// ShareRecipeDialog for the first element through the shared fragment manager;
					// any other response shows nothing. The cast assumes the list holds
					// RecipeDetails.
					DataService.getInstance().downloadRecipe(
							new RecipeProperties().id(recipeId),
							new OnApiResponseListener() {
								@Override
								public void onFinished(Object value) {
									if (value instanceof List) {
										try {
											ShareRecipeDialog.newInstance(
													((List<RecipeDetails>) value)
															.get(0)).show(
													CustomFragmentManager
															.getInstance()
															.getFragmentManager(),
													"");
										} catch (Error e) {
											e.printStackTrace();
										}
									}
								}
							}, "");
					break;

				case 1:
					action_faved(ctx, recipeId, isFaved, rightMode, listen,
							recipeName);
					break;

				case 2:
					action_wanted(ctx, recipeId, isWanted, leftMode, listen,
							recipeName);
					break;

				case 3:
					// Uses itemId, the id from before the substitution, so an activity's comment
					// dialog is keyed by the activity id, not the recipe id.
					add_comment(ctx, itemId, isActivity);
					break;

				}
			}
		};
		AirButton(v, new SlookAirButtonAdapter(itemList), mCallback, 1);
	}

	/**
	 * Toggles the fave state, taking isFaved as the state before the tap. v must be a
	 * StreamingActionView or the cast throws, and listener must be non-null because it is always
	 * called. Each branch runs the same steps: crouton and icon, then local rows, then the server
	 * request, then the listener.
	 */
	protected static void action_faved(Context ctx, String recipeId,
			boolean isFaved, View v, final OnApiResponseListener listener,
			String recipName) {
		StreamingActionView saV = (StreamingActionView) v;

		// Local state changes before the server is contacted. Activity rows are matched by title
		// (the recipe name), the RecipeDetails row by id and the feed row by name. A missing
		// details or feed row is skipped, not created.
		if (isFaved) {
			// action unfaved
			UiUtils.showCrouton((BaseActivity) ctx,
					ctx.getString(R.string.toastUnfaved), R.drawable.ok_icon,
					R.drawable.favd_icon);
			saV.setImageResources(R.drawable.favd_icon);
			SolraniaActivityDao activitydao = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaActivityDao();
			List<SolraniaActivity> act = activitydao
					.getAllActivityForTitle(recipName);
			for (SolraniaActivity activity : act) {
				activity.setFaved(false);
				activitydao.insertOrReplace(activity);
			}
			RecipeDetails recipeD = DatabaseHelper.getInstance()
					.getActiveSession().getRecipeDetailsDao().get(recipeId);
			if (recipeD != null) {
				recipeD.setFaved(false);
				DatabaseHelper.getInstance().getActiveSession()
						.getRecipeDetailsDao().insertOrReplace(recipeD);
			}
			SolraniaRecipeFeed recipeF = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaRecipeFeedDao()
					.getByName(recipName);
			if (recipeF != null) {
				recipeF.setFaved(false);
				DatabaseHelper.getInstance().getActiveSession()
						.getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
			}
			// The response callback is empty, so the method neither waits for the server nor
			// reacts to its result; the local rows stay changed either way.
			DataService.getInstance().actionFaved(
					new ActionProperties().recipeId(recipeId).value(false),
					new OnApiResponseListener() {
						@Override
						public void onFinished(Object value) {

						}
					});
			// The caller gets the recipe name with a ("faved", new value) pair, e.g. ("Soup",
			// ("faved", false)), so it can update matching items by name.
			listener.onFinished(new Pair<String, Pair<String, Boolean>>(
					recipName, new Pair<String, Boolean>("faved", false)));
		} else {
			// action faved
			UiUtils.showCrouton((BaseActivity) ctx,
					ctx.getString(R.string.toastFaved), R.drawable.favd_icon,
					R.drawable.ok_icon);
			saV.setImageResources(R.drawable.ok_icon);
			SolraniaActivityDao activitydao = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaActivityDao();
			List<SolraniaActivity> act = activitydao
					.getAllActivityForTitle(recipName);
			for (SolraniaActivity activity : act) {
				activity.setFaved(true);
				activitydao.insertOrReplace(activity);
			}
			RecipeDetails recipeD = DatabaseHelper.getInstance()
					.getActiveSession().getRecipeDetailsDao().get(recipeId);
			if (recipeD != null) {
				recipeD.setFaved(true);
				DatabaseHelper.getInstance().getActiveSession()
						.getRecipeDetailsDao().insertOrReplace(recipeD);
			}
			SolraniaRecipeFeed recipeF = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaRecipeFeedDao()
					.getByName(recipName);
			if (recipeF != null) {
				recipeF.setFaved(true);
				DatabaseHelper.getInstance().getActiveSession()
						.getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
			}
			// Same request as the unfave branch, with value true.
			DataService.getInstance().actionFaved(
					new ActionProperties().recipeId(recipeId).value(true),
					new OnApiResponseListener() {
						@Override
						public void onFinished(Object value) {
						}
					});
			listener.onFinished(new Pair<String, Pair<String, Boolean>>(
					recipName, new Pair<String, Boolean>("faved", true)));
		}
	}

	/**
	 * Mirrors action_faved for the want state. isWanted is the state before the tap, leftMode must
	 * be a StreamingActionView, and the key reported to listener is "want", not "wanted".
	 */
	protected static void action_wanted(Context ctx, String recipeId,
			boolean isWanted, View v, final OnApiResponseListener listener,
			String recipName) {
		StreamingActionView saV = (StreamingActionView) v;

		if (isWanted) {
			// action unwanted
			UiUtils.showCrouton((BaseActivity) ctx,
					ctx.getString(R.string.toastUnWanted), R.drawable.ok_icon,
					R.drawable.want_icon);
			saV.setImageResources(R.drawable.want_icon);
			SolraniaActivityDao activitydao = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaActivityDao();
			List<SolraniaActivity> act = activitydao
					.getAllActivityForTitle(recipName);
			for (SolraniaActivity activity : act) {
				activity.setWanted(false);
				activitydao.insertOrReplace(activity);
			}
			RecipeDetails recipeD = DatabaseHelper.getInstance()
					.getActiveSession().getRecipeDetailsDao().get(recipeId);
			if (recipeD != null) {
				recipeD.setWanted(false);
				DatabaseHelper.getInstance().getActiveSession()
						.getRecipeDetailsDao().insertOrReplace(recipeD);
			}
			SolraniaRecipeFeed recipeF = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaRecipeFeedDao()
					.getByName(recipName);
			if (recipeF != null) {
				recipeF.setWanted(false);
				DatabaseHelper.getInstance().getActiveSession()
						.getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
			}
			// As with faving, the server result is ignored, so only the local rows and the icon
			// reflect the change right away.
			DataService.getInstance().actionWanted(
					new ActionProperties().recipeId(recipeId).value(false),
					new OnApiResponseListener() {
						@Override
						public void onFinished(Object value) {

						}
					});
			// Reports e.g. ("Soup", ("want", false)) to the caller.
			listener.onFinished(new Pair<String, Pair<String, Boolean>>(
					recipName, new Pair<String, Boolean>("want", false)));
		} else {
			// action wanted
			saV.setImageResources(R.drawable.ok_icon);
			UiUtils.showCrouton((BaseActivity) ctx,
					ctx.getString(R.string.toastWanted), R.drawable.want_icon,
					R.drawable.ok_icon);
			SolraniaActivityDao activitydao = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaActivityDao();
			List<SolraniaActivity> act = activitydao
					.getAllActivityForTitle(recipName);
			for (SolraniaActivity activity : act) {
				activity.setWanted(true);
				activitydao.insertOrReplace(activity);
			}
			RecipeDetails recipeD = DatabaseHelper.getInstance()
					.getActiveSession().getRecipeDetailsDao().get(recipeId);
			if (recipeD != null) {
				recipeD.setWanted(true);
				DatabaseHelper.getInstance().getActiveSession()
						.getRecipeDetailsDao().insertOrReplace(recipeD);
			}
			SolraniaRecipeFeed recipeF = DatabaseHelper.getInstance()
					.getActiveSession().getSolraniaRecipeFeedDao()
					.getByName(recipName);
			if (recipeF != null) {
				recipeF.setWanted(true);
				DatabaseHelper.getInstance().getActiveSession()
						.getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
			}

			DataService.getInstance().actionWanted(
					new ActionProperties().recipeId(recipeId).value(true),
					new OnApiResponseListener() {
						@Override
						public void onFinished(Object value) {

						}
					});
			listener.onFinished(new Pair<String, Pair<String, Boolean>>(
					recipName, new Pair<String, Boolean>("want", true)));

		}

	}

	/**
	 * recipeId goes through Long.parseLong, so it must be a decimal integer; any other text throws
	 * NumberFormatException before the dialog appears. isActivity selects the activity or feed
	 * comment type. The dialog is shown on a new transaction from the shared fragment manager.
	 */
	protected static void add_comment(Context ctx, String recipeId,
			boolean isActivity) {
		FragmentTransaction transaction = CustomFragmentManager.getInstance()
				.getFragmentManager().beginTransaction();

		DialogActivityDetailsFragment.newInstance(
				Long.parseLong(recipeId),
				isActivity ? Constant.COMMENT_TYPE_RECIPE_ACTIVITY
						: Constant.COMMENT_TYPE_RECIPE_FEED).show(transaction,
				"");
	}

	/**
	 * Toggles following of the user called name, taking isFollow as the state before the tap and
	 * sending its opposite. The crouton appears only inside the response callback, whatever value
	 * comes back. When logged out, it shows the login dialog and calls itself again after the
	 * click. That second call checks login again, so if the user is still logged out, the dialog
	 * opens once more.
	 */
	private static void action_follow(final Context ctx, final boolean isFollow,
			final String name) {
		if (MainUser.getInstance().isLogged()) {
			if (isFollow) {
				// Action Unfollow
				DataService.getInstance().actionFollowUser(
						new ActionProperties().userName(name).value(false),
						new OnApiResponseListener() {
							@Override
							public void onFinished(Object value) {
								UiUtils.showCrouton(
										(BaseActivity) ctx,
										ctx.getResources().getString(
												R.string.toastUnFollowed),
										R.drawable.ok_icon,
										R.drawable.follow_icon);
							}
						});
			} else {
				// Action Follow
				DataService.getInstance().actionFollowUser(
						new ActionProperties().userName(name).value(true),
						new OnApiResponseListener() {
							@Override
							public void onFinished(Object value) {
								UiUtils.showCrouton(
										(BaseActivity) ctx,
										ctx.getString(R.string.toastFollowed),
										R.drawable.follow_icon,
										R.drawable.ok_icon);
							}
						});
			}
		} else { // User is NOT logged in
			MenuManager.getInstance().showLoginDialog(
					((BaseActivity) ctx).getFragmentManager(),
					System.currentTimeMillis(), new OnCallbackEvent() {
						@Override
						public void callbackAfterClick() {
							action_follow(ctx, isFollow, name);
						}
					});
		}
	}

	/**
	 * Each side covers the arc (lower, upper] in degrees. BOTTOM's lower bound is above its upper
	 * bound, so its arc wraps through 0: above 315 or at most 45. The four arcs cover 0 to 359
	 * with no overlap.
	 */
	public enum Direction {
		LEFT(225, 315),
		TOP(135, 225),
		RIGHT(45, 135),
		BOTTOM(315, 45);

		private final int mLowerLimit;
		private final int mUpperLimit;

		private Direction(final int lowerLimit, final int upperLimit) {
			mLowerLimit = lowerLimit;
			mUpperLimit = upperLimit;
		}

		/**
		 * Non-wrapping case, LEFT (225, 315]: 225 gives false, 270 and 315 give true. In the
		 * wrapping branch BOTTOM gives true for 0 (0 <= 45) and 350 (350 > 315), and false for
		 * 200.
		 */
		private boolean isAngleWithinRange(final int angle) {
			boolean result = true;
			boolean fallback = false;

			if (mLowerLimit <= mUpperLimit) {
				if (mLowerLimit >= angle || angle > mUpperLimit) {
					result = false;
				}
			} else {
				// range wraps around 0 degrees
				result = mLowerLimit < angle || angle <= mUpperLimit ? true
						: fallback;
			}

			return result;
		}

		/**
		 * Tests LEFT, RIGHT and BOTTOM in that order and returns TOP otherwise; since the arcs
		 * cover every normalized angle exactly once, this matches TOP's arc (135, 225]. Examples:
		 * -90 normalizes to 270 and gives LEFT, 45 gives BOTTOM, 225 gives TOP and 135 gives
		 * RIGHT.
		 */
		public static Direction computeDirectionFrom(final int angle) {
			final int normalizedAngle = normalizeAngle(angle);

			return LEFT.isAngleWithinRange(normalizedAngle) ? LEFT : RIGHT
					.isAngleWithinRange(normalizedAngle) ? RIGHT : BOTTOM
					.isAngleWithinRange(normalizedAngle) ? BOTTOM : TOP;
		}

		/**
		 * Java's % keeps the sign of the dividend, so -90 % 360 is -90; adding 360 and taking %
		 * again gives 270. 725 gives 5. angle % 360 lies between -359 and 359, so adding 360
		 * cannot overflow.
		 */
		private static int normalizeAngle(final int angle) {
			final int normalizedAngle = angle % 360;
			return ((normalizedAngle + 360) % 360);
		}
	}
}
