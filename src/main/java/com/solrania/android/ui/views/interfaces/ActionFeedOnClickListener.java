/*
 * Handles taps on the two action buttons of a feed row and toggles one flag on the item behind it:
 * follow on a user, want or fave on a recipe, or either of those on an activity entry. Each
 * constructor fixes which of three item kinds the listener serves, and onClick branches on that
 * kind and then on the LEFT or RIGHT direction. A toggle flips the flag in memory, writes it to
 * the local database, swaps the button icon, shows a crouton, logs an analytics event and sends
 * the change to the server last. In the user and activity cases it also copies the new state into
 * related stored records. When no user is logged in, a login dialog is shown and the same click is
 * replayed through it.
 */
package com.solrania.android.ui.views.interfaces;

import android.app.FragmentManager;
import android.util.Pair;
import android.view.View;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActionProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.events.RecipeFavedClickEvent;
import com.solrania.android.events.RecipeWantedClickEvent;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.OnCallbackEvent;
import com.solrania.android.ui.views.StreamingActionView;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.ActivityProperties;
import com.solrania.gson.model.ActivityPropertiesDao;
import com.solrania.gson.model.ActivityType;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaActivityDao;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.SolraniaRecipeFeedDao;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.UserDetails;
import com.solrania.gson.model.UsersFeed;
import com.solrania.gson.model.UsersFeedDao;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Direction and item are fixed at construction, while onClick reads the item's current flag on
 * every tap to decide which way to toggle, so repeated taps alternate between the two states.
 */
public class ActionFeedOnClickListener implements View.OnClickListener {

    /**
     * Direction values compared against mode in onClick. LEFT drives the want toggle and RIGHT
     * drives fave or follow; any other value reaches the default case and does nothing.
     */
    public static final int LEFT  = -1;
    public static final int RIGHT = 1;

    /**
     * Used only to show the login dialog when a tap needs a logged-in user.
     */
    private FragmentManager  fm;
    /**
     * Exactly one of mActivity, mRecipe and userFeed is set, depending on which constructor ran;
     * the other two stay null.
     */
    private SolraniaActivity  mActivity;
    private SolraniaRecipeFeed mRecipe;
    /**
     * Holds the direction given to the constructor, normally LEFT or RIGHT.
     */
    private int mode;
    private UsersFeed userFeed;
    /**
     * These two flags select the branch in onClick. isUserAdapter is tested first, then
     * isActivityAdapter, and when both are false the recipe branch runs. Only the user constructor
     * sets isUserAdapter and only the activity constructor sets isActivityAdapter.
     */
    private boolean isActivityAdapter = false;
    private boolean isUserAdapter = false;
    /**
     * Each constructor fetches only the DAO for its own item kind, so only one of these three is
     * non-null, and only the branch for that kind uses it.
     */
    private SolraniaRecipeFeedDao recipeDao;
    private SolraniaActivityDao activityDao;
    private UsersFeedDao userDao;
    /**
     * Set only by the activity constructor and called only from the activity branch. It receives a
     * Pair of the activity title and a Pair of an action key ("want", "faved" or "follow") with
     * the new flag value.
     */
    private OnApiResponseListener activityListener;
    
    /**
     * Screen name passed to every analytics event this listener sends.
     */
    private String screenView;

    /**
     * Builds a listener for an activity-feed row. The listener argument must be non-null, because
     * the activity toggles call it directly without a null check.
     */
    public ActionFeedOnClickListener(FragmentManager fragmentManager, SolraniaActivity activity, int direction, String streamView, OnApiResponseListener listener) {
        isActivityAdapter=true;
        mode = direction;
        mActivity = activity;
        fm = fragmentManager;
        this.screenView = streamView;
        activityDao = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao();
        activityListener = listener;

    }
    /**
     * Builds a listener for a recipe-feed row. Its toggles touch only the recipe feed record and
     * the server, not the other stored tables.
     */
    public ActionFeedOnClickListener(FragmentManager fragmentManager, SolraniaRecipeFeed recipe, int direction, String streamView) {
    	isActivityAdapter=false;
        mode = direction;
        mRecipe = recipe;
        fm = fragmentManager;
        this.screenView = streamView;
        recipeDao = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao();
    }
	/**
	 * Builds a listener for a user-feed row. Only RIGHT does anything here, and it toggles
	 * following this user.
	 */
	public ActionFeedOnClickListener(FragmentManager fragmentManager, UsersFeed user, int direction, String streamView) {
    	isUserAdapter=true;
        mode = direction;
        userFeed = user;
        fm = fragmentManager;
        this.screenView = streamView;
        userDao = (DatabaseHelper.getInstance()).getActiveSession().getUsersFeedDao();
	}

	/**
	 * The view must be a StreamingActionView whose context is a BaseActivity, or the casts below
	 * throw ClassCastException. The view is also captured by the login callbacks so the same click
	 * can be replayed later.
	 */
	@Override
    public void onClick(final View view) {
    	final BaseActivity instance = (BaseActivity) view.getContext();
        final StreamingActionView actionView = (StreamingActionView) view;
    	// User-feed branch. Its login check sits inside RIGHT, so a LEFT tap returns at once
    	// without prompting for login.
    	if(isUserAdapter){
            final String userName = userFeed.getUserName();
            switch (mode) {
                case LEFT:
                    break;
                case RIGHT:
                    if (MainUser.getInstance().isLogged()) {
                    	// The current followed flag decides the direction: true means this tap
                    	// unfollows, false means it follows.
                    	if(userFeed.getFollowed()){
                    		// The new state goes to three stores: the user feed row, every stored
                    		// activity whose title equals this user name, and the user details
                    		// record when one exists.
                    		userFeed.setFollowed(false);
                    		userDao.insertOrReplace(userFeed);
                    		
                    		SolraniaActivityDao solraniaActivityDao=(DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao();
                    		
                    		// Activities are matched by title against the user name. An empty list
                    		// means there is no activity to update and the loop does nothing.
                    		List<SolraniaActivity> list = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao().getAllActivityForTitle(userFeed.getUserName());
                    		for(SolraniaActivity act:list){
                    			act.setFollowed(false);
                    			solraniaActivityDao.insertOrReplace(act);
                    		}
                    		
                    		// When get returns null nothing is written, so no details record is
                    		// created for this user.
                    		UserDetails detailsUser = (DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().get(userFeed.getUserName());
                    		if (detailsUser!=null){
                    			detailsUser.setFollowed(false);
                    			(DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().insertOrReplace(detailsUser);
                			}
                    		
                    		// After unfollowing, the icon shows the follow drawable, offering the
                    		// opposite action.
                    		actionView.setImageResources(R.drawable.ic_follow_holo);
                            UiUtils.showCrouton(instance, instance.getString(R.string.toastUnFollowed),
                                    R.drawable.ok_icon, R.drawable.follow_icon);
                            
                            GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FOLLOW,false);


                            // The server request goes out after the local state and the UI have
                            // already changed. Its callback is empty, so nothing here reverts the
                            // local change, whatever the server answers.
                            DataService.getInstance().actionFollowUser(
                                    new ActionProperties().userName(userName).value(false), new OnApiResponseListener() {
										
										@Override
										public void onFinished(Object value) {
											
										}
									});
                    	}else{
                    		// Follow repeats the unfollow steps with true values, but here the
                    		// analytics event is sent before the database writes.
                    		GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FOLLOW,true);
                    		
                    		userFeed.setFollowed(true);
                    		userDao.insertOrReplace(userFeed);
                    		
                    		SolraniaActivityDao solraniaActivityDao=(DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao();
                    		
                    		List<SolraniaActivity> list = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao().getAllActivityForTitle(userFeed.getUserName());
                    		
                    		for (SolraniaActivity act:list){
                    			act.setFollowed(true);
                    			solraniaActivityDao.insertOrReplace(act);
                    		}
                            
                    		UserDetails detailsUser = (DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().get(userFeed.getUserName());
                    		if (detailsUser!=null){
	                    		detailsUser.setFollowed(true);
	                    		(DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().insertOrReplace(detailsUser);
                    		}
                            
                            // After following, the icon switches to the unfollow drawable.
                            actionView.setImageResources(R.drawable.ic_unfollow_holo);
                            UiUtils.showCrouton(instance, instance.getString(R.string.toastFollowed),
                                    R.drawable.follow_icon, R.drawable.ok_icon);

                            DataService.getInstance().actionFollowUser(
                                    new ActionProperties().userName(userName).value(true), new OnApiResponseListener() {
										
										@Override
										public void onFinished(Object value) {
											
										}
									});
                    	}
                     
					} else {
						// When logged out, the dialog gets the current time in milliseconds and a
						// callback. Once the dialog calls callbackAfterClick, onClick runs again
						// with the same view, passes through this branch again and checks the
						// login state once more.
						MenuManager.getInstance().showLoginDialog(fm,System.currentTimeMillis(), new OnCallbackEvent() {
							
							@Override
							public void callbackAfterClick() {
								ActionFeedOnClickListener.this.onClick(view);
							}
						});
					}
                	
                    break;
                default:
                    break;
            }
        }else {
        	// Activity and recipe taps share one login check placed before the direction switch. A
        	// logged-out tap in either direction opens the login dialog, including a LEFT tap on a
        	// non-recipe activity, which does nothing once the user is logged in.
        	if (MainUser.getInstance().isLogged()) { 
	        	if(isActivityAdapter){
	        		// For activities not about a recipe, the title is used as the user name to
	        		// follow. It is read here, although only the follow path uses it.
	        		final String userName=mActivity.getActivityTitle();
		            // The stored integer type is converted to ActivityType.Type and tested. Recipe
		            // activities get want on LEFT and fave on RIGHT; every other type gets only
		            // follow on RIGHT.
		            if (ActivityType.isRecipesType(ActivityType.Type.fromInteger(mActivity.getActivityType()))){
		                String recipeId = null;
			            ActivityPropertiesDao properties = (DatabaseHelper.getInstance()).getActiveSession().getActivityPropertiesDao();
			            // The recipe id comes from the activity's stored properties, looked up by
			            // the activity id turned into a String; for example, an id of 42 becomes
			            // "42". The list is final because the server callbacks below read it.
			            final List<ActivityProperties> list  = properties.getAllPropertiesByActivityId(mActivity.getActivityId()+"");
			            // Only the first property row is used. With no rows recipeId stays null
			            // and the tap changes nothing.
			            if (list.size()>0){
			                recipeId = list.get(0).getRecipeId();
				        }
		            	// A non-null recipeId also means the list has at least one element, which
		            	// the server callbacks rely on when they call list.get(0) again.
		            	if (recipeId!=null){
		            		switch (mode) {
		                    case LEFT:
		                    	
		                        // The activity record's wanted flag decides the direction. The
		                        // recipe details and recipe feed records are then set to match it,
		                        // whatever they held before.
		                        boolean want=mActivity.getWanted();
		                        if (want){
		                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_WANTED,false);
		                        	
		                        	
		                            // Unwant updates, in order, the activity row, the recipe
		                            // details found by recipe id, the recipe feed row found by the
		                            // activity title, and the caller through activityListener.
		                            // Either recipe record is skipped when it is absent.
		                            mActivity.setWanted(false);
		                            activityDao.insertOrReplace(mActivity);
		                            
		                            UiUtils.showCrouton(instance, instance.getString(R.string.toastUnWanted),R.drawable.ok_icon, R.drawable.want_icon);
		                            actionView.setImageResources(R.drawable.ic_want_holo);
		                            //need update this recipe in db
		                            RecipeDetails recipeD = (DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().get(recipeId);
		                            if (recipeD!=null){
		                            	recipeD.setWanted(false);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().insertOrReplace(recipeD);
		                            }
		                            
		                            // The recipe feed is matched by name against the activity
		                            // title, so only a feed row whose name equals that title is
		                            // updated.
		                            SolraniaRecipeFeed recipeF = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().getByName(mActivity.getActivityTitle());
		                            if (recipeF!=null){
		                            	recipeF.setWanted(false);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
		                            }

		                            // Reports the new state to the caller as (title, ("want",
		                            // false)), using the same shape as the fave and follow cases.
		                            activityListener.onFinished(new Pair<String, Pair<String, Boolean>>(mActivity.getActivityTitle(), new Pair<String, Boolean>("want",false)));

		                            // Sends the new value, false, for the recipe id read from the
		                            // activity properties.
		                            DataService.getInstance().actionWanted(
		                                    new ActionProperties().recipeId(recipeId).value(false), new OnApiResponseListener() {
												
												@Override
												public void onFinished(Object value) {
													// Posted only after the server answers, with the
													// recipe id as in the recipe branch.
													EventBus.getDefault().post(
                                                            new RecipeWantedClickEvent(list.get(0).getRecipeId()));
												}
											});
		                        } else {
		                        	
		                        	// Want repeats the unwant steps with true values, but swaps
		                        	// the icon before showing the crouton.
		                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_WANTED, true);
		                        	
		                        	mActivity.setWanted(true);
		                            activityDao.insertOrReplace(mActivity);
		                            // The unwant drawable now offers undoing the want.
		                            actionView.setImageResources(R.drawable.ic_unwant_holo);
		                            UiUtils.showCrouton(instance, instance.getString(R.string.toastWanted),R.drawable.want_icon, R.drawable.ok_icon);
		                            
                                    //need update this recipe in db
		                            RecipeDetails recipeD = (DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().get(recipeId);
		                            // A missing details record is skipped, exactly as in the
		                            // unwant path.
		                            if (recipeD!=null){
		                            	recipeD.setWanted(true);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().insertOrReplace(recipeD);
		                            }
		                            
		                            SolraniaRecipeFeed recipeF = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().getByName(mActivity.getActivityTitle());
		                            if (recipeF!=null){
		                            	recipeF.setWanted(true);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
		                            }
		                            
		                            // Same payload shape as the unwant case, with true.
		                            activityListener.onFinished(new Pair<String, Pair<String, Boolean>>(mActivity.getActivityTitle(), new Pair<String, Boolean>("want",true)));


		                            DataService.getInstance().actionWanted(
		                                    new ActionProperties().recipeId(recipeId).value(true), new OnApiResponseListener() {
												
												@Override
												public void onFinished(Object value) {
													// The same event type is posted for want and unwant;
													// it carries only the recipe id, not the new value.
													EventBus.getDefault().post(new RecipeWantedClickEvent(list.get(0).getRecipeId()));
												}
											});
		                        }
		                        break;
		                    case RIGHT:
		                        // RIGHT on a recipe activity toggles faved, updating the same
		                        // stores as want in the same order: activity row, recipe details,
		                        // recipe feed by title, caller, then server.
		                        if (mActivity.getFaved()) {
		                        	
		                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FAVED,false);

		                            // Unfave saves the activity row and shows the crouton before
		                            // the recipe records are updated.
		                            mActivity.setFaved(false);
		                            activityDao.insertOrReplace(mActivity);
		                            UiUtils.showCrouton(instance, instance.getString(R.string.toastUnfaved),
		                                    R.drawable.ok_icon, R.drawable.favd_icon);
		                            
		                            RecipeDetails recipeD = (DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().get(recipeId);
		                            if (recipeD!=null){
		                            	recipeD.setFaved(false);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().insertOrReplace(recipeD);
		                            }
		                            SolraniaRecipeFeed recipeF = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().getByName(mActivity.getActivityTitle());
		                            if (recipeF!=null){
		                            	recipeF.setFaved(false);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
		                            }
		                            
		                            activityListener.onFinished(new Pair<String, Pair<String, Boolean>>(mActivity.getActivityTitle(), new Pair<String, Boolean>("faved",false)));

		                            // In the unfave case the icon changes only after the caller is
		                            // notified. In the fave case it changes right after the row is
		                            // saved.
		                            actionView.setImageResources(R.drawable.ic_fave_holo);
		                
		                            // Sends false for recipeId; a RecipeFavedClickEvent with the
		                            // same id is posted once the server answers.
		                            DataService.getInstance().actionFaved(
		                                    new ActionProperties().recipeId(recipeId).value(false), new OnApiResponseListener() {
												
												@Override
												public void onFinished(Object value) {
													EventBus.getDefault().post(
				                                            new RecipeFavedClickEvent(list.get(0).getRecipeId()));
												}
											});
		                        } else {
		                        	// Fave repeats the unfave steps with true values.
		                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FAVED, true);

                                    mActivity.setFaved(true);
		                            activityDao.insertOrReplace(mActivity);
		                            actionView.setImageResources(R.drawable.ic_unfave_holo);
		                            UiUtils.showCrouton(instance, instance.getString(R.string.toastFaved),
		                                    R.drawable.favd_icon, R.drawable.ok_icon);

		                            RecipeDetails recipeD = (DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().get(recipeId);
		                            if (recipeD!=null){
		                            	recipeD.setFaved(true);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getRecipeDetailsDao().insertOrReplace(recipeD);
		                            }

		                            SolraniaRecipeFeed recipeF = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().getByName(mActivity.getActivityTitle());
		                            if (recipeF!=null){
		                            	recipeF.setFaved(true);
		                            	(DatabaseHelper.getInstance()).getActiveSession().getSolraniaRecipeFeedDao().insertOrReplace(recipeF);
		                            }
		                            
		                            // The caller receives (title, ("faved", true)); the key here
		                            // is "faved", while the want toggle uses "want".
		                            activityListener.onFinished(new Pair<String, Pair<String, Boolean>>(mActivity.getActivityTitle(), new Pair<String, Boolean>("faved",true)));

		                            DataService.getInstance().actionFaved(
		                                    new ActionProperties().recipeId(recipeId).value(true), new OnApiResponseListener() {
												
												@Override
												public void onFinished(Object value) {
													EventBus.getDefault().post(
		                                                    new RecipeFavedClickEvent(list.get(0).getRecipeId()));
												}
											});
		                        }
		                        break;
		                    default:
		                        break;
		            		}
		            	}
		            } 
		            else{
	                	// Non-recipe activities: LEFT is ignored and RIGHT toggles following the
	                	// user named by the activity title.
	                	switch (mode) {
	                    case LEFT:
	                        break;
	                    case RIGHT:
	                        // Follow state is read from this activity row. The change is then
	                        // copied to the user feed row, to every activity with this title
	                        // (which may include this row again) and to the user details record.
	                        if (mActivity.getFollowed()) {
	                        	
	                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FOLLOW,false);
	                        	
	                            mActivity.setFollowed(false);
	                            activityDao.insertOrReplace(mActivity);
	                            
	                            // The user feed row is looked up by user name; when none exists,
	                            // nothing is written to it.
	                            UsersFeedDao dao = (DatabaseHelper.getInstance()).getActiveSession().getUsersFeedDao();
	                            UsersFeed usr = dao.get(userName);
	                            if (usr!=null){
	                            	usr.setFollowed(false);
	                            	dao.insertOrReplace(usr);
	                            }
	                            
	                    		// Same title-matched activity update as in the user-feed branch.
	                    		SolraniaActivityDao solraniaActivityDao=(DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao();
	                    		
	                    		List<SolraniaActivity> list = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao().getAllActivityForTitle(userName);
	                    		for(SolraniaActivity act:list){
	                    			act.setFollowed(false);
	                    			solraniaActivityDao.insertOrReplace(act);
	                    		}
	                    		// Details are written only when a record already exists for this
	                    		// user name.
	                    		UserDetails detailsUser = (DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().get(userName);
	                    		if (detailsUser!=null){
	                    			detailsUser.setFollowed(false);
	                    			(DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().insertOrReplace(detailsUser);
	                    		}

	                    		actionView.setImageResources(R.drawable.ic_follow_holo);
	                            UiUtils.showCrouton(instance, instance.getString(R.string.toastUnFollowed),
	                                    R.drawable.ok_icon, R.drawable.follow_icon);

	                            // Reports (title, ("follow", false)) to the caller before the
	                            // server request.
	                            activityListener.onFinished(new Pair<String, Pair<String, Boolean>>(mActivity.getActivityTitle(), new Pair<String, Boolean>("follow",false)));

	                            DataService.getInstance().actionFollowUser(
	                                    new ActionProperties().userName(userName).value(false), new OnApiResponseListener() {
											
											@Override
											public void onFinished(Object value) {
												
											}
										});
	                        } else {
	                        	
	                        	// Follow sets the icon and the in-memory flag first, but saves
	                        	// this activity row only after the other stores are updated.
	                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FOLLOW,true);
	                        	
	                            actionView.setImageResources(R.drawable.ic_unfollow_holo);
	                            mActivity.setFollowed(true);

	                            UsersFeedDao dao = (DatabaseHelper.getInstance()).getActiveSession().getUsersFeedDao();
	                            UsersFeed usr = dao.get(userName);
	                            if (usr!=null){
	                            	usr.setFollowed(true);
	                            	dao.insertOrReplace(usr);
	                            }
	                            
	                    		SolraniaActivityDao solraniaActivityDao=(DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao();
	                    		
	                    		List<SolraniaActivity> list = (DatabaseHelper.getInstance()).getActiveSession().getSolraniaActivityDao().getAllActivityForTitle(userName);
	                    		
	                    		for (SolraniaActivity act:list){
	                    			act.setFollowed(true);
	                    			solraniaActivityDao.insertOrReplace(act);
	                    		}
	                    		UserDetails detailsUser = (DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().get(userName);
	                    		if (detailsUser!=null){
		                    		detailsUser.setFollowed(true);
		                    		(DatabaseHelper.getInstance()).getActiveSession().getUserDetailsDao().insertOrReplace(detailsUser);
	                    		}
	                            // Saved here, after the loop over activities with this title, so
	                            // the last write for this record carries followed true.
	                            activityDao.insertOrReplace(mActivity);

	                            UiUtils.showCrouton(instance, instance.getString(R.string.toastFollowed),
	                                    R.drawable.follow_icon, R.drawable.ok_icon);
	                            
	                            // Same payload shape as unfollow, with true.
	                            activityListener.onFinished(new Pair<String, Pair<String, Boolean>>(mActivity.getActivityTitle(), new Pair<String, Boolean>("follow",true)));

	                            DataService.getInstance().actionFollowUser(
	                                    new ActionProperties().userName(userName).value(true), new OnApiResponseListener() {
											
											@Override
											public void onFinished(Object value) {
												
											}
										});
	                        }
	                        break;
	                    default:
	                        break;
	                	}
	                }

	            }
	            else{
		            // Recipe-feed branch: only mRecipe and recipeDao change here. No recipe
		            // details, activities or activityListener are involved.
		            switch (mode) {
	                    case LEFT:
	                        // LEFT toggles wanted on the recipe feed row, with the row's current
	                        // flag deciding the direction.
	                        boolean want=mRecipe.getWanted();
	                        if (want){
	                        	
	                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_WANTED,false);

	                            // The flag is saved before the icon and crouton change, the
	                            // reverse of the want order below.
	                            mRecipe.setWanted(false);
	                            recipeDao.insertOrReplace(mRecipe);
	                            
	                            actionView.setImageResources(R.drawable.ic_want_holo);
	                            UiUtils.showCrouton(instance, instance.getString(R.string.toastUnWanted),R.drawable.ok_icon, R.drawable.want_icon);

	                            // The recipe id is mRecipe.getId() converted to text by string
	                            // concatenation, the same form the event below carries.
	                            DataService.getInstance().actionWanted(
	                                    new ActionProperties().recipeId(mRecipe.getId()+"").value(false), new OnApiResponseListener() {
											
											@Override
											public void onFinished(Object value) {
												// The event is built inside the callback from the
												// mRecipe field, so it names the record this
												// listener was constructed with.
												EventBus.getDefault().post(
			                                            new RecipeWantedClickEvent(mRecipe.getId()+""));
											}
										});
	                        } else {
	                        	
	                        	// Want: the icon changes before the flag is set and saved.
	                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_WANTED, true);

	                            actionView.setImageResources(R.drawable.ic_unwant_holo);
	                            mRecipe.setWanted(true);
	                            recipeDao.insertOrReplace(mRecipe);
	                            
	                            UiUtils.showCrouton(instance, instance.getString(R.string.toastWanted),R.drawable.want_icon, R.drawable.ok_icon);

	                            DataService.getInstance().actionWanted(
	                                    new ActionProperties().recipeId(mRecipe.getId()+"").value(true), new OnApiResponseListener() {
											
											@Override
											public void onFinished(Object value) {
												EventBus.getDefault().post(
			                                            new RecipeWantedClickEvent(mRecipe.getId()+""));
											}
										});
	                        }
	                        break;
	                    // RIGHT toggles faved on the recipe feed row, shaped like the want toggle.
	                    case RIGHT:
	                        if (mRecipe.getFaved()) {
	                        	
	                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FAVED,false);

	                            mRecipe.setFaved(false);
	                            recipeDao.insertOrReplace(mRecipe);

	                            actionView.setImageResources(R.drawable.ic_fave_holo);
	                            UiUtils.showCrouton(instance, instance.getString(R.string.toastUnfaved),
	                                    R.drawable.ok_icon, R.drawable.favd_icon);
	                            
	                            // Sends false with the text id, then posts a RecipeFavedClickEvent
	                            // once the server answers.
	                            DataService.getInstance().actionFaved(
	                                    new ActionProperties().recipeId(mRecipe.getId()+"").value(false), new OnApiResponseListener() {
											
											@Override
											public void onFinished(Object value) {
												EventBus.getDefault().post(new RecipeFavedClickEvent(mRecipe.getId()+""));
											}
										});
	                        } else {
	                        	
	                        	GoogleAnalyticsManager.sendAppEvent(screenView, Constant.GA_ACTION_FAVED, true);

	                            mRecipe.setFaved(true);
	                            recipeDao.insertOrReplace(mRecipe);
	                            actionView.setImageResources(R.drawable.ic_unfave_holo);
	                            UiUtils.showCrouton(instance, instance.getString(R.string.toastFaved),
	                                    R.drawable.favd_icon, R.drawable.ok_icon);
	
	    		                // The fave request and its event use the same text id as the want
	    		                // toggle.
	    		                DataService.getInstance().actionFaved(
	    		                        new ActionProperties().recipeId(mRecipe.getId()+"").value(true), new OnApiResponseListener() {
												
												@Override
												public void onFinished(Object value) {
													EventBus.getDefault().post(new RecipeFavedClickEvent(mRecipe.getId()+""));
												}
											});
	                        }
	                        break;
	                    default:
	                        break;
	                }
	            }
        	} else {
				// As in the user-feed branch, the click runs again once the user has logged in.
				MenuManager.getInstance().showLoginDialog(fm,System.currentTimeMillis(), new OnCallbackEvent() {
					
					@Override
					public void callbackAfterClick() {
						// Replays the whole click. A logged-in user now passes the check above and
						// the direction switch runs; a still logged-out user sees the dialog
						// again.
						ActionFeedOnClickListener.this.onClick(view);
					}
				});
			}
        	
        	
        }
    }

}
