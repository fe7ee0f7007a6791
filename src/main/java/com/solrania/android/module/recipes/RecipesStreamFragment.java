/*
 * Shows recipes in a pull-to-refresh grid in one of three kinds of mode chosen from the fragment
 * arguments: the main feed, one category, or one of the per-user lists (added, cooked, faved,
 * wanted). onActivityCreated picks the mode, builds or reuses the RecipeAdapter and wires the
 * pull, near-end scroll and gesture handlers. Every download goes through DataService tagged with
 * TAG, so onDetach can cancel any still pending. The callbacks share recipiesArray,
 * currentCategory and recipeAdapter, so a pull, a scroll to the end, a drawer pick and a news
 * crouton all extend or replace the same list. The main feed shows rows read back from the
 * database; category and user lists show the response itself.
 */
package com.solrania.android.module.recipes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.solrania.android.BaseActivity;
import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ApiProperties;
import com.solrania.android.apiproperties.CheckNewsApiProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.RecipiesFeedProperties;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.module.dialogs.DialogErrorFragment;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.interfaces.OnGestureScrollListener;
import com.solrania.android.ui.views.interfaces.ScaleInAnimationAdapter;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.RecipeMenuCategory;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * The instance is retained (setRetainInstance in onCreate), so recipeAdapter, recipiesArray and
 * currentCategory outlive a recreated view; onActivityCreated then reattaches the existing adapter
 * instead of loading again.
 */
public class RecipesStreamFragment extends BaseFragment implements Observer {
	
	/**
	 * Wraps a GridView; getRefreshableView() returns the inner grid that all scrolling, column and
	 * adapter calls act on.
	 */
	PullToRefreshGridView recipesGrid;
	private RecipeAdapter recipeAdapter;

	/**
	 * The list the adapter shows, replaced by a new load or extended by a page at its end. In the
	 * per-user modes it stays null until the first download returns.
	 */
	private List<SolraniaRecipeFeed> recipiesArray;
	protected boolean bProgressShown;

	/**
	 * Passed as the request tag to every DataService call, which lets onDetach cancel them all
	 * with cancelRequests(TAG).
	 */
	protected static String TAG = "RecipesStreamFragment";
	
	/**
	 * Grows by one each time the drawer's unfiltered entry is picked, so each pick reads more rows
	 * back: STAGGERED_FIRST_LIMIT + STAGGERED_LOADPAGE_STEP*1, then *2, and so on.
	 */
	private int next = 0;
	/**
	 * Read from a resource in setColumnCount; the gesture handlers move by this many positions to
	 * scroll one row.
	 */
	int columnCount;
	
	/**
	 * Set true in findViews and false in onDestroyView; checkNews shows its crouton only while it
	 * is true.
	 */
	private boolean isVisible;
	
	/**
	 * Selects the mode in onActivityCreated and whether onCreateOptionsMenu adds the categories
	 * item; falls back to BUNDLE_RECIPE_FEED_NORMAL.
	 */
	private String recipeFeedType;
	/**
	 * The user given to createdBy, cookedBy, favedBy or wantedBy in the per-user modes, and the
	 * category id in the category mode; null when there are no arguments.
	 */
	private String recipeFeedValue;
	/**
	 * When true, onActivityCreated in the main mode clicks the first drawer category whose name
	 * contains the BUNDLE_RECIPE_SAMSUNG_CHEF constant.
	 */
	private boolean isSamsungChef;

	/**
	 * Set in onAttach only for a BaseActivity and cleared in onDetach; callbacks test it for null
	 * before touching the view.
	 */
	private BaseActivity mActivity;

	/* RIGHT MENU */
	private ListView rightDrawerList;
    private MenuCategoryAdapter categoryAdapter;
    /**
     * Null means the unfiltered feed, which refreshFromEnd and refreshFromStart read back from the
     * database; otherwise the id passed to recipeCategory in every request.
     */
    private String currentCategory;
    /**
     * setRefreshing(true) both shows progress in the action bar and, through isRefreshing(), keeps
     * the near-end scroll from starting a second page load.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    
    /**
     * Passed to every RecipeAdapter and to sendView.
     */
    private static final String SCREEN_NAME = "RecipeStreamFeedView";
    
    /**
     * Runs in onCreate, before onActivityCreated reads recipeFeedType. Without arguments only the
     * type is set, to the main feed.
     */
    private void loadArguments(){
		if(getArguments() != null){
			recipeFeedType = getArguments().getString(Constant.BUNDLE_RECIPE_FEED_TYPE, Constant.BUNDLE_RECIPE_FEED_NORMAL);
			recipeFeedValue = getArguments().getString(Constant.BUNDLE_RECIPE_FEED_VALUE);
			// Only the key's presence counts; its value is not read.
			isSamsungChef = getArguments().containsKey(Constant.BUNDLE_RECIPE_SAMSUNG_CHEF);
		}else{
			recipeFeedType = Constant.BUNDLE_RECIPE_FEED_NORMAL;
		}
	}
    
    /**
     * Runs on each onCreateView, so after the retained instance gets a new view, isVisible becomes
     * true again and the refresh layout is bound to the current activity.
     */
    private void findViews(View root){
        recipesGrid = (PullToRefreshGridView) root.findViewById(R.id.stagger);
        
        mPullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(mActivity).setup(mPullToRefreshLayout);
        
        isVisible = true;
    }
    
    /**
     * Needs recipesGrid from findViews, so it runs first in onActivityCreated. The 8dp spacing is
     * converted to pixels for the current screen.
     */
    private void setColumnCount(){
        columnCount = getResources().getInteger(R.integer.stream_feed_column_count);
        recipesGrid.getRefreshableView().setNumColumns(columnCount);
        recipesGrid.getRefreshableView().setHorizontalSpacing((int) UiUtils.convertDpToPixel(8f, mActivity));
    }
	
    /**
     * Registers on the activity, so each onActivityCreated replaces the listener; nothing happens
     * when the fragment has no BaseActivity.
     */
    private void addOnGestureScrollListener(){
    	if(mActivity != null){
	    	mActivity.setOnGestureScrollListener(new OnGestureScrollListener() {
				
				@Override
				public void onScrollUp() {
					// Gesture scrolling happens only while the user's setting for it is on.
					if(SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_GESTURE_SWIPE_SCROLL)){
						
						// Scrolls back one row. With 2 columns and first visible position 10: if
						// that row is cut off at the top (top < 0) the target is 12-2=10, showing
						// the cut row whole; otherwise it is 10-2=8.
						int scrollTo = recipesGrid.getRefreshableView().getFirstVisiblePosition();
						
			            View firstChild = recipesGrid.getRefreshableView().getChildAt(0);
			            if(firstChild != null && firstChild.getTop() < 0){
			            	scrollTo += columnCount;
			            }
			            
					    //Scroll up by one row
	            		recipesGrid.getRefreshableView().smoothScrollToPosition(scrollTo - columnCount);
					}
				}

				@Override
				public void onScrollBottom() {
					if(SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_GESTURE_SWIPE_SCROLL)){
						
			            // Scrolls forward one row. With 2 columns and last visible position 21: if
			            // the last row sticks out below the grid the target is 19+2=21, showing
			            // that row whole; otherwise it is 21+2=23.
			            int scrollTo = recipesGrid.getRefreshableView().getLastVisiblePosition();
			            
			            View lastChild = recipesGrid.getRefreshableView().getChildAt(recipesGrid.getRefreshableView().getChildCount() - 1);
			            if(lastChild != null && lastChild.getBottom() > recipesGrid.getRefreshableView().getHeight()){
			            	scrollTo -= columnCount;
			            }
			            
					    //Scroll down by one row
	            		recipesGrid.getRefreshableView().smoothScrollToPosition(scrollTo + columnCount);
					}
				}
			});
    	}
    }
    
    /**
     * Loads the next page when an item among the last three is visible. With 40 items, last
     * visible position 37 gives 40 > 40, false; position 38 gives 41 > 40 and a load starts. An
     * empty adapter never pages.
     */
    private void setDownloadingOnBottom(){
    	recipesGrid.getRefreshableView().setOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll state (touch, fling, idle) reports here, so a load already
                // running is not started again with the same last id.
                if(recipeAdapter!=null && !mPullToRefreshLayout.isRefreshing())
                	if(view.getLastVisiblePosition()+3>recipeAdapter.getCount())
                		if(recipeAdapter.getCount()>0){
                			// Set before refreshFromEnd so the scroll states that follow see
                			// isRefreshing() and skip; refreshFromEnd's callback clears it.
                			mPullToRefreshLayout.setRefreshing(true);
                			refreshFromEnd();
                		}
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    
	/**
	 * Asks the server how many newer recipe items exist beyond lastId, the id of the first shown
	 * item. An Integer above zero shows a crouton; tapping it scrolls to the top and reloads from
	 * the start unless the activity reports it is refreshing.
	 */
	private void checkNews(String lastId){
		
		CheckNewsApiProperties properties = new CheckNewsApiProperties().type(Constant.COMMENT_TYPE_RECIPE_FEED).objectId(lastId);
		// The language flag picks an English-only or Polish-only filter; auto-translated entries
		// are excluded either way.
		if(Constant.ENGLISH){
			properties = properties.autoTranslated(false).onlyEnglish(true);
		}else{
			properties = properties.autoTranslated(false).onlyPolish(true);
		}
		
		DataService.getInstance().checkNewActivitiesOrRecipies(properties, new OnApiResponseListener() {
			@Override
			public void onFinished(Object value) {
				
				// The response can arrive after the view is gone, so the crouton is shown only
				// while attached and visible.
				if(mActivity != null && isAttached() && isVisible){
					if(value instanceof Integer){
						final Integer newFeeds = (Integer) value;
						
						if(newFeeds > 0){
							
							// The plural text is chosen for newFeeds and then has the digits of
							// the count removed; the count itself is passed separately to
							// getNewActivitiesText.
							String text = mActivity.getResources().getQuantityString(R.plurals.newRecipies, newFeeds, newFeeds).replace(""+newFeeds, "");
							UiUtils.showCrouton(mActivity, SpannableTextUtils.getNewActivitiesText(mActivity, newFeeds, text), R.drawable.recipes_icon_active, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!mActivity.isRefreshing()){
										
										recipesGrid.getRefreshableView().smoothScrollToPosition(0);
										mPullToRefreshLayout.setRefreshing(true);
										refreshFromStart();
									}
								}
							});
						}
					}
				}
			}
		}, TAG);
	}
	
	/**
	 * Requests the page after the last shown id, or with -1 when the list is empty. length keeps
	 * the count shown before the request; the main feed then reads back 20 more rows than that,
	 * e.g. 40 shown gives getAll(60).
	 */
	private void refreshFromEnd(){
        long lastId = -1;
        int size=0;
        
        if(recipiesArray.size()>0){
            final SolraniaRecipeFeed last=recipiesArray.get(recipiesArray.size()-1);
            lastId=last.getId();
            size=recipiesArray.size();
        }
        final int length=size;

        RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5).lastId(lastId).recipeCategory(currentCategory);
        if(Constant.ENGLISH){
			properties = properties.autoTranslated(false).onlyEnglish(true);
		}else{
			properties = properties.autoTranslated(false).onlyPolish(true);
		}
        

        DataService.getInstance().downloadRecipiesFeed(properties, new OnApiResponseListener() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onFinished(Object value) {
                if(mActivity!=null && isAttached()){
                    if(value instanceof List<?>){
                        // A category page is appended to the shown list; the main feed is read
                        // back from the database instead of using the response.
                        if(currentCategory!=null){
                            recipiesArray.addAll((List<SolraniaRecipeFeed>) value);
                            // Comments and user text are rebuilt for every item in the list, not
                            // only the new page.
                            for(SolraniaRecipeFeed act : recipiesArray){
                            	act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
                            	SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
                            }
                        }
                        else{
                            recipiesArray = DatabaseHelper.getInstance().getActiveSession().getSolraniaRecipeFeedDao().getAll(length+20);

                            for(SolraniaRecipeFeed act : recipiesArray){
                            	act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
                            	SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
                            }
                        }
                        // The adapter takes the list reference, so the appended list must be
                        // handed to it again before notifying.
                        recipeAdapter.changeArray(recipiesArray);
                        recipeAdapter.notifyDataSetChanged();
                    }
                    // Also after a failed page, so that scrolling near the end loads again.
                    if(mActivity != null && isAttached()){
                    	mPullToRefreshLayout.setRefreshComplete();
                    }
                }
            }
        }, TAG);
    }
	
	/**
	 * Fills the activity's right drawer from the categories in the database and checks the first
	 * entry. Picking an entry closes the drawer and swaps the grid to that category or back to the
	 * unfiltered feed.
	 */
	private void initRightMenu(){
    	
    	categoryAdapter = new MenuCategoryAdapter(mActivity, DatabaseHelper.getInstance().getActiveSession().getRecipeMenuCategoryDao().getAll());
        rightDrawerList = mActivity.getRightListView();
        rightDrawerList.setAdapter(categoryAdapter);
        rightDrawerList.setItemChecked(0, true);
        
        rightDrawerList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mActivity.closeRightDrawer();
                
                RecipeMenuCategory item = (RecipeMenuCategory) parent.getItemAtPosition(position);
                // An entry with category id -1 returns to the unfiltered feed: currentCategory
                // goes back to null and the rows are read back from the database.
                if(item.getCategoryId() == -1){
                	setTitle(getString(R.string.fragment_feed_recipies));
                	currentCategory = null;
                	
                	mPullToRefreshLayout.setRefreshing(true);
                	
                	RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5);
                	if(Constant.ENGLISH){
                		properties = properties.autoTranslated(false).onlyEnglish(true);
	    			}else{
	    				properties = properties.autoTranslated(false).onlyPolish(true);
	    			}
	    			
                	
                	DataService.getInstance().downloadRecipiesFeed(properties, new OnApiResponseListener() {
						
						@Override
						public void onFinished(Object value) {
							if(mActivity != null && isAttached()){
								
								// The database is read whatever the response is, with a limit that
								// grows by STAGGERED_LOADPAGE_STEP each time this entry is picked,
								// through next.
								recipiesArray = DatabaseHelper.getInstance().getActiveSession().getSolraniaRecipeFeedDao().getAll(Constant.STAGGERED_FIRST_LIMIT + Constant.STAGGERED_LOADPAGE_STEP*(++next));
								for(SolraniaRecipeFeed act : recipiesArray){
									act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
									SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
								}
								
								recipeAdapter.changeArray(recipiesArray);
								recipeAdapter.notifyDataSetChanged();
								if(mActivity != null && isAttached()){
									mPullToRefreshLayout.setRefreshComplete();
								}
							}
						}
					}, TAG);
                }else{
                	setTitle(item.getCategoryName());
                	
                	mPullToRefreshLayout.setRefreshing(true);
                	
                	// Empties the grid first so the old category's items are not shown while the
                	// new one loads.
                	recipeAdapter.changeArray(new ArrayList<SolraniaRecipeFeed>());
                	recipeAdapter.notifyDataSetChanged();
                	
                	// Set before the download so near-end paging and pulls already page in the new
                	// category.
                	currentCategory = item.getCategoryId() + "";
                	RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5).recipeCategory(currentCategory);
                	// Here only the English filter is set; when ENGLISH is false no language
                	// filter is added.
                	if(Constant.ENGLISH){
                		properties = properties.autoTranslated(false).onlyEnglish(true);
	    			}
                	DataService.getInstance().downloadRecipiesFeed(properties, new OnApiResponseListener() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void onFinished(Object value) {
							if(mActivity != null && isAttached()){
								
								// Ended before the type check, so a response that is not a list
								// still stops the progress indicator.
								mPullToRefreshLayout.setRefreshComplete();
								
								if(value instanceof List<?>){
									// The response list itself becomes recipiesArray, so later
									// pages are appended to it.
									recipiesArray = (List<SolraniaRecipeFeed>) value;
                      
									for(SolraniaRecipeFeed act : recipiesArray){
										act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
										SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
									}
                      	
									recipeAdapter.changeArray(recipiesArray);
									recipeAdapter.notifyDataSetChanged();
									try{
										mPullToRefreshLayout.setRefreshComplete();
									}catch(NullPointerException ex){
										ex.printStackTrace();
									}
								}
							}
						}
					}, TAG);
                }
            }
        });
    }
	
	/**
	 * Used by the per-user feeds. notSaveToDatabase keeps these results out of the database that
	 * the main feed reads back through getSolraniaRecipeFeedDao().getAll. Each response replaces
	 * the adapter with a new one built on the returned list.
	 */
	private void downloadAndPut(ApiProperties properties){
		properties.notSaveToDatabase();
		mPullToRefreshLayout.setRefreshing(true);
		DataService.getInstance().downloadRecipiesFeed(properties, new OnApiResponseListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onFinished(Object value) {
				
				if(mActivity != null){
					mPullToRefreshLayout.setRefreshComplete();
					
					if(value instanceof List<?>){
						final List<SolraniaRecipeFeed> feed = (List<SolraniaRecipeFeed>) value;
						
						for(SolraniaRecipeFeed act : feed){
							SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
						}
                      	
						// Each response gets a new adapter, wrapped for the scale-in animation
						// when ANIMATION_IN_LIST is set.
						recipeAdapter = new RecipeAdapter(mActivity, feed, getFragmentManager(), SCREEN_NAME);
                      	if(Constant.ANIMATION_IN_LIST){
							AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
							animAdapter.setAbsListView(recipesGrid.getRefreshableView());
							recipesGrid.setAdapter(animAdapter);
						}else{
							recipesGrid.setAdapter(recipeAdapter);
						}
						
						recipeAdapter.notifyDataSetChanged();
						// Assigned only here, so until the first response arrives the pull
						// listener in setGridOnRefreshListener finds recipiesArray null and loads
						// nothing.
						recipiesArray = feed;
						
						// An empty list shows an error dialog and calls clearLast. Faved gives
						// "This user has no recipes in Fav'd"; the added and wanted types leave
						// the action text empty.
						if(feed.size() == 0){
							
							String action = "";
							if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_FAVED)){
								action = "Fav'd";
							}else if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_COOKED)){
								action = "Cook'd";
							}
							
							DialogErrorFragment.newInstance(mActivity.getResources().getString(R.string.no_internet_title), "This user has no recipes in " + action, android.R.color.transparent).show(getFragmentManager(), "Error");
							CustomFragmentManager.getInstance(mActivity).clearLast();
						}
					}
				}
			}
		}, TAG);
		
		// Runs right after the request starts, not in its callback, so pulling from the end is
		// wired before the first page arrives.
		setGrid(properties);    		  
	}
    
    /**
     * User lists page only from the end, with the loader drawable in the grid's own loading
     * layout.
     */
    private void setGrid(ApiProperties properties){
        recipesGrid.setMode(Mode.PULL_FROM_END);
        ILoadingLayout lp = recipesGrid.getLoadingLayoutProxy();
		lp.setLoadingDrawable(getResources().getDrawable(R.drawable.loader_resource));
		
		setGridOnRefreshListener(properties);
    }
    
    /**
     * The captured properties must be a RecipiesFeedProperties, since they are cast to set lastId
     * on each pull; a user-list pull adds the next page after the last shown id.
     */
    private void setGridOnRefreshListener(final ApiProperties properties){
		recipesGrid.setOnRefreshListener(new OnRefreshListener<GridView>() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				
				// The grid's own refresh header is closed at once; progress is shown through the
				// action-bar layout instead.
				recipesGrid.onRefreshComplete();
				
				mPullToRefreshLayout.setRefreshing(true);
				
				// recipiesArray is still null if the first download of a user feed has not
				// returned yet; that download brings the first page and ends the refresh.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END && recipiesArray != null){
					GoogleAnalyticsManager.sendAppEvent("Refresh from end");
					long lastId = -1;
					
					if(recipiesArray.size() > 0){
						final SolraniaRecipeFeed last = recipiesArray.get(recipiesArray.size() - 1);
						lastId = last.getId();
					}
					
					
					RecipiesFeedProperties newProperties = ((RecipiesFeedProperties) properties).lastId(lastId);
					DataService.getInstance().downloadRecipiesFeed(newProperties, new OnApiResponseListener() {
						
						@Override
						public void onFinished(Object value) {
							if(mActivity != null && isAttached() && value instanceof List<?>){
								recipiesArray.addAll((List<SolraniaRecipeFeed>) value);

								for(SolraniaRecipeFeed act : recipiesArray){
									act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
									SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
								}
							}
							// These steps also run when the response is not a list, so a failed
							// page still ends the indicator.
							recipeAdapter.changeArray(recipiesArray);
							recipeAdapter.notifyDataSetChanged();
							try{
								mPullToRefreshLayout.setRefreshComplete();
							}catch(NullPointerException ex){
								ex.printStackTrace();
							}
						}
					}, TAG);
					
				}
			}
		});
    }
	
	/**
	 * Used when the database gave no rows for the main feed on first display.
	 */
	private void forceRefresh(){
		mPullToRefreshLayout.setRefreshing(true);
		refreshFromStart();
	}
	
	/**
	 * Reloads the first 40 items. A category shows the response; the unfiltered feed reads 40 rows
	 * back from the database. Any crouton is cleared first, since after this load the reported new
	 * items are on screen.
	 */
	private void refreshFromStart(){
		
		RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5).recipeCategory(currentCategory).elementsLimit(40);
		if(Constant.ENGLISH){
			properties = properties.autoTranslated(false).onlyEnglish(true);
		}else{
			properties = properties.autoTranslated(false).onlyPolish(true);
		}
		
		DataService.getInstance().downloadRecipiesFeed(properties, new OnApiResponseListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onFinished(Object value) {
				if(mActivity != null && isAttached()){
					
					Crouton.clearCroutonsForActivity(mActivity);
					
					if(currentCategory != null && value instanceof List<?>){
						recipiesArray = (List<SolraniaRecipeFeed>) value;
						for(SolraniaRecipeFeed act : recipiesArray){
							act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
							SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
						}
					}else{
						recipiesArray = DatabaseHelper.getInstance().getActiveSession().getSolraniaRecipeFeedDao().getAll(40);

						for(SolraniaRecipeFeed act : recipiesArray){
							act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                      		  
							SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
						}
					}
					recipeAdapter.changeArray(recipiesArray);
					recipeAdapter.notifyDataSetChanged();
					try{
						mPullToRefreshLayout.setRefreshComplete();
					}catch(NullPointerException ex){
						ex.printStackTrace();
					}
				}
			}
		}, TAG);
	}
	
	/**
	 * The two observers added here are removed in onDetach.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		ChangeCategoryMenuArrayObserver.getInstance().addObserver(this);
		SamsungRefreshObserver.getInstance().addObserver(this);
		
		loadArguments();
		
		// Keeps this instance, with its adapter and lists, across activity recreation, which is
		// why onActivityCreated tests recipeAdapter for null.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View root =  inflater.inflate(R.layout.staggered_layout, null);
		
		findViews(root);
	       
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Depends on recipesGrid from onCreateView.
		setColumnCount();
		// The drawer list is turned off for every mode; only the main feed turns it back on below.
		mActivity.disableRightModeList();
		
		if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_NORMAL)){
			
			mActivity.enableRightModeList();
			setTitle(getString(R.string.fragment_feed_recipies));

			// On first creation the grid starts from up to STAGGERED_FIRST_LIMIT cached rows; a
			// retained adapter keeps its items and only gets the current fragment manager.
			if(recipeAdapter == null){
				recipiesArray = DatabaseHelper.getInstance().getActiveSession().getSolraniaRecipeFeedDao().getAll(Constant.STAGGERED_FIRST_LIMIT);
				  
				for(SolraniaRecipeFeed act : recipiesArray){
					act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                  		  
					SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
				}
				  
				recipeAdapter = new RecipeAdapter(mActivity, recipiesArray, getFragmentManager(), SCREEN_NAME);
			}else{
				recipeAdapter.setFragmentManager(getFragmentManager());
			}
			
			if(Constant.ANIMATION_IN_LIST){
				AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
				animAdapter.setAbsListView(recipesGrid.getRefreshableView());
				recipesGrid.setAdapter(animAdapter);
			}else{
				recipesGrid.setAdapter(recipeAdapter);
			}
			
			// Pulling from the start reloads the first 40 items; pulling from the end adds the
			// next page.
			recipesGrid.setMode(Mode.BOTH);
			ILoadingLayout lp = recipesGrid.getLoadingLayoutProxy();
			lp.setLoadingDrawable(getResources().getDrawable(R.drawable.loader_resource));
			
			recipesGrid.setOnRefreshListener(new OnRefreshListener<GridView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					
					recipesGrid.onRefreshComplete();
					
					mPullToRefreshLayout.setRefreshing(true);
					
					if (refreshView.getCurrentMode() == Mode.PULL_FROM_START){
						GoogleAnalyticsManager.sendAppEvent("Refresh from start");
						
						if(mActivity != null){
							Crouton.clearCroutonsForActivity(mActivity);
						}
						refreshFromStart();
					}
					
					if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
						GoogleAnalyticsManager.sendAppEvent("Refresh from end");
						refreshFromEnd();
					}
				}
			});
			
			// With nothing cached the feed loads from the start; otherwise only the count of newer
			// items is checked, using the first shown id.
			if(recipiesArray.size() == 0){
				forceRefresh();
			}else{
				checkNews(recipiesArray.get(0).getId() + "");
			}
			
			initRightMenu();
			
			// performItemClick runs the drawer's item listener as a tap would, so the matching
			// category loads through the same code path. Names are lowercased before the contains
			// test.
			if(isSamsungChef){
				if(rightDrawerList != null && rightDrawerList.getAdapter() != null){
					for(int i = 0; i < rightDrawerList.getAdapter().getCount(); i++){
						String name = ((RecipeMenuCategory) rightDrawerList.getAdapter().getItem(i)).getCategoryName().toLowerCase();
						if(name.contains(Constant.BUNDLE_RECIPE_SAMSUNG_CHEF)){
							rightDrawerList.performItemClick(rightDrawerList.getAdapter().getView(i, null, null), i, rightDrawerList.getAdapter().getItemId(i));
							break;
						}
					}
				}
			}
			
			setDownloadingOnBottom();
			
		}else if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_ADDED)){
			// Titles read "<value> - <list name>". A retained adapter is reattached without a new
			// download.
			setTitle(recipeFeedValue + " - " + getString(R.string.fragment_feed_recipies_added));
			
			if(recipeAdapter == null){
				RecipiesFeedProperties properties = new RecipiesFeedProperties().createdBy(recipeFeedValue).photoSize(5);
				downloadAndPut(properties);
			}else{
				recipeAdapter.setFragmentManager(getFragmentManager());
				if(Constant.ANIMATION_IN_LIST){
					AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
					animAdapter.setAbsListView(recipesGrid.getRefreshableView());
					recipesGrid.setAdapter(animAdapter);
				}else{
					recipesGrid.setAdapter(recipeAdapter);
				}
			}
			
		}else if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_COOKED)){
			setTitle(recipeFeedValue + " - " + getString(R.string.fragment_feed_recipies_cooked));
			
			if(recipeAdapter == null){
				RecipiesFeedProperties properties = new RecipiesFeedProperties().cookedBy(recipeFeedValue).photoSize(5);
				downloadAndPut(properties);
			}else{
				recipeAdapter.setFragmentManager(getFragmentManager());
				if(Constant.ANIMATION_IN_LIST){
					AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
					animAdapter.setAbsListView(recipesGrid.getRefreshableView());
					recipesGrid.setAdapter(animAdapter);
				}else{
					recipesGrid.setAdapter(recipeAdapter);
				}
			}
		}else if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_FAVED)){
			setTitle(recipeFeedValue + " - " + getString(R.string.fragment_feed_recipies_faved));
			
			if(recipeAdapter == null){
				RecipiesFeedProperties properties = new RecipiesFeedProperties().favedBy(recipeFeedValue).photoSize(5);
				downloadAndPut(properties);
			}else{
				recipeAdapter.setFragmentManager(getFragmentManager());
				if(Constant.ANIMATION_IN_LIST){
					AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
					animAdapter.setAbsListView(recipesGrid.getRefreshableView());
					recipesGrid.setAdapter(animAdapter);
				}else{
					recipesGrid.setAdapter(recipeAdapter);
				}
			}
		}else if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_WANTED)){
			setTitle(recipeFeedValue + " - " + getString(R.string.fragment_feed_recipies_wanted));
			
			if(recipeAdapter == null){
				RecipiesFeedProperties properties = new RecipiesFeedProperties().wantedBy(recipeFeedValue).photoSize(5);
				downloadAndPut(properties);
			}else{
				recipeAdapter.setFragmentManager(getFragmentManager());
				if(Constant.ANIMATION_IN_LIST){
					AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
					animAdapter.setAbsListView(recipesGrid.getRefreshableView());
					recipesGrid.setAdapter(animAdapter);
				}else{
					recipesGrid.setAdapter(recipeAdapter);
				}
			}
			
		}else if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_CATEGORY)){
			
			// Must run before the setItemChecked and title lookups below, which use
			// rightDrawerList and categoryAdapter.
			initRightMenu();
			if(recipeAdapter == null){
				recipiesArray = new ArrayList<SolraniaRecipeFeed>();
				recipeAdapter = new RecipeAdapter(mActivity, recipiesArray, getFragmentManager(), SCREEN_NAME);
				// refreshFromEnd, run when the grid is scrolled near its end, pages in this category.
				currentCategory = recipeFeedValue;
				
			}else{
				recipeAdapter.setFragmentManager(getFragmentManager());
			}
			
			final String categoryId = recipeFeedValue;
			// Checks the drawer entry for this category so the drawer shows which one is open.
			rightDrawerList.setItemChecked(categoryAdapter.getPositionAtCategoryIdIs(categoryId), true);
			// Two category ids take their titles from the categories array; any other id takes
			// its name from the drawer's list.
			if(categoryId.equals("250"))
				setTitle(getResources().getStringArray(R.array.categories)[1]);
			else if(categoryId.equals("393"))
				setTitle(getResources().getStringArray(R.array.categories)[2]);
			else
				setTitle(categoryAdapter.getItem(categoryAdapter.getPositionAtCategoryIdIs(categoryId)).getCategoryName());
			
            mPullToRefreshLayout.setRefreshing(true);
            
            recipeAdapter.notifyDataSetChanged();
            
            
            RecipiesFeedProperties properties = new RecipiesFeedProperties().photoSize(5).recipeCategory(categoryId);
            if(Constant.ENGLISH){
        		properties = properties.autoTranslated(false).onlyEnglish(true);
			}
            
            if(Constant.ANIMATION_IN_LIST){
				AnimationAdapter animAdapter = new ScaleInAnimationAdapter(recipeAdapter);
				animAdapter.setAbsListView(recipesGrid.getRefreshableView());
				recipesGrid.setAdapter(animAdapter);
			}else{
				recipesGrid.setAdapter(recipeAdapter);
			}
            
            // A retained list that already has items is shown as it is; only an empty list
            // triggers the first download.
            if(recipiesArray.size() < 1){
            	DataService.getInstance().downloadRecipiesFeed(properties, new OnApiResponseListener() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onFinished(Object value) {
						
						if(value instanceof List<?>){
                            recipiesArray = (List<SolraniaRecipeFeed>) value;
                            for(SolraniaRecipeFeed act : recipiesArray){
        						act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));   
                          		  
        						SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
        					}
							recipeAdapter.changeArray(recipiesArray);
							recipeAdapter.notifyDataSetChanged();
							
                            if(mActivity != null && isAttached()){
                            	mPullToRefreshLayout.setRefreshComplete();
                            }
                        }
					}
				}, TAG);
            }
            
            // The category mode pages only from the end, with the loader drawable in the grid's
            // loading layout.
            recipesGrid.setMode(Mode.PULL_FROM_END);
			ILoadingLayout lp = recipesGrid.getLoadingLayoutProxy();
			lp.setLoadingDrawable(getResources().getDrawable(R.drawable.loader_resource));
			
			recipesGrid.setOnRefreshListener(new OnRefreshListener<GridView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					
					recipesGrid.onRefreshComplete();
					
					mPullToRefreshLayout.setRefreshing(true);
					
					if (refreshView.getCurrentMode() == Mode.PULL_FROM_END){
						GoogleAnalyticsManager.sendAppEvent("Refresh from end");
						long lastId = -1;
						
						if(recipiesArray.size()>0){
                            final SolraniaRecipeFeed last=recipiesArray.get(recipiesArray.size()-1);
                            lastId=last.getId();
                        }

                        // Each pull from the end builds new properties for the shown category
                        // (another may have been picked in the right drawer) with a limit of 40,
                        // starting after the last shown id.
                        RecipiesFeedProperties newProperties = new RecipiesFeedProperties().recipeCategory(currentCategory).elementsLimit(40).lastId(lastId);
                        if(Constant.ENGLISH){
                            newProperties = newProperties.autoTranslated(false).onlyEnglish(true);
                        }
                        DataService.getInstance().downloadRecipiesFeed(newProperties, new OnApiResponseListener() {
                            

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onFinished(Object value) {
                                if(mActivity!=null && isAttached() && value instanceof List<?>){
                                    recipiesArray.addAll((List<SolraniaRecipeFeed>) value);

                                    for(SolraniaRecipeFeed act : recipiesArray){
                                        act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(act.getId(), Constant.COMMENT_TYPE_RECIPE_FEED));

                                        SpannableTextUtils.setSolraniaRecipeUserText(mActivity, act);
                                    }
                                }
                                recipeAdapter.changeArray(recipiesArray);
                                recipeAdapter.notifyDataSetChanged();
                                if(mActivity!=null && isAttached()){
                                    mPullToRefreshLayout.setRefreshComplete();
                                }
                            }
                        }, TAG);
					}
				}
			});
			
			setDownloadingOnBottom();
		}
		
		// Added in every mode, after the grid and column count are set.
		addOnGestureScrollListener();
	}
	
	/**
	 * Marks the view as gone so a late checkNews response shows no crouton, and turns the drawer
	 * list off.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisible = false;
		
		if(mActivity != null){
			mActivity.disableRightModeList();
		}
	}
	
	/**
	 * Ends the progress indicator, cancels this fragment's pending requests and stops the
	 * observers. Clearing mActivity makes callbacks that still arrive skip their work.
	 */
	@Override
    public void onDetach() {
    	super.onDetach();
    	
    	if(mPullToRefreshLayout != null){
    		mPullToRefreshLayout.setRefreshComplete();
    	}
    	DataService.getInstance().cancelRequests(TAG);
    	
    	ChangeCategoryMenuArrayObserver.getInstance().deleteObserver(this);
    	SamsungRefreshObserver.getInstance().deleteObserver(this);
    	mActivity = null;
    }
    
    /**
     * Any other activity type leaves mActivity null, and every mActivity check then skips its
     * work.
     */
    @Override
    public void onAttach(Activity activity) {
     super.onAttach(activity);

     if (activity instanceof BaseActivity) {
        mActivity = (BaseActivity) activity;
     }
    }
	
	/**
	 * Either field can be null, e.g. a user list whose first download never returned; the caught
	 * exception covers that case.
	 */
	@Override
	public void onDestroy() {
		try{
			recipiesArray.clear();
			recipeAdapter.clear();
		}catch(NullPointerException ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Only the main and category modes get the categories item. The menu is cleared first so only
	 * this item shows. An item with an action view does not deliver its clicks to
	 * onOptionsItemSelected, so the view's own listener toggles the drawer.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_NORMAL) || recipeFeedType.equals(Constant.BUNDLE_RECIPE_FEED_CATEGORY)){
			menu.clear();
			inflater.inflate(R.menu.menu_recipe_cateogies, menu);
			
			MenuItem menuItem = menu.findItem(R.id.categories);
			View viw = menuItem.getActionView();
			viw.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        mActivity.toggleRightMenu();
			    }

			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.categories:
        	mActivity.toggleRightMenu();
            break;
        }
		return super.onOptionsItemSelected(item);
	}

	/**
	 * On a category-list change, reloads the drawer's categories from the database and checks the
	 * entry for recipeFeedValue again. Without an adapter yet, one is created but not set on the
	 * list. Notifications from the other observable are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof ChangeCategoryMenuArrayObserver){
			String categoryId = recipeFeedValue;
			if(categoryAdapter != null){
				categoryAdapter.changeArray(DatabaseHelper.getInstance().getActiveSession().getRecipeMenuCategoryDao().getAll());
				categoryAdapter.notifyDataSetChanged();
				
				if(rightDrawerList != null){
					rightDrawerList.setItemChecked(categoryAdapter.getPositionAtCategoryIdIs(categoryId), true);
				}
			}else if(mActivity != null){
				categoryAdapter = new MenuCategoryAdapter(mActivity, DatabaseHelper.getInstance().getActiveSession().getRecipeMenuCategoryDao().getAll());
			}
		}
	}
	
	/**
	 * Reports this screen under SCREEN_NAME.
	 */
	@Override
	public void sendView() {
		GoogleAnalyticsManager.sendFragmentView(mActivity, SCREEN_NAME);
	}
}
