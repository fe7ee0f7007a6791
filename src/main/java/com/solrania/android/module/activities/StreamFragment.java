/*
 * Shows a feed of activities in a pull-to-refresh grid, in one of two modes chosen by the fragment
 * arguments. In the default "StreamNormal" mode it fills the grid from the local database, then
 * asks the server for newer or older items and re-reads the database once each download finishes.
 * Any other type shows a user's feed, which is downloaded straight into a new adapter without
 * being saved. Progress is shown by the action-bar pull-to-refresh layout: each refresh path turns
 * it on, and the feed download callbacks turn it off when they run with an activity present.
 * onCreate must run before onActivityCreated, which reads the feed type, and the view from
 * onCreateView must exist before any grid call.
 */
package com.solrania.android.module.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.solrania.android.BaseActivity;
import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActivitiesProperties;
import com.solrania.android.apiproperties.CheckNewsApiProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.module.recipes.SamsungRefreshObserver;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.interfaces.OnGestureScrollListener;
import com.solrania.android.ui.views.interfaces.ScaleInAnimationAdapter;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.SolraniaActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * This is fragment which contain stream feed object
 */
public class StreamFragment  extends
        BaseFragment implements Observer{

	/**
	 * Name reported to analytics in sendView and passed to each StreamAdapter this fragment
	 * builds.
	 */
	private final static String SCREEN_NAME="ActivityFeedStream";
 /**
  * Tag attached to every request this fragment sends, and onDetach cancels all requests carrying
  * it. The field is static, so every instance shares it, and detaching one instance also cancels
  * requests sent by another.
  */
 protected static String TAG = "StreamActivitiesFragment";
 private PullToRefreshGridView activitiesGrid;
 private StreamAdapter activitiesAdapter;
 /**
  * Rows shown in the "StreamNormal" mode, replaced by each database reload. In the user-feed mode
  * it stays null, because downloadAndPut never assigns it.
  */
 private List<SolraniaActivity> activitiesArray;
 /**
  * "StreamNormal" selects the own stream; any other value selects a user's feed named by
  * streamFeedValue.
  */
 private  String streamFeedType;
 private String streamFeedValue;
 /**
  * Grid column count read from resources; the gesture scroll handlers step by this many positions
  * to move one row.
  */
 private int columntCount;
 private View rootView;
 /**
  * True between onCreateView and onDestroyView; checkNews shows its notice only while it holds.
  */
 private boolean isVisible;
 /**
  * Action-bar progress layout; refreshes turn it on with setRefreshing(true) and the download
  * callbacks turn it off.
  */
 private PullToRefreshLayout mPullToRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.staggered_layout, null);
        activitiesGrid = (PullToRefreshGridView)rootView.findViewById(R.id.stagger);
        isVisible=true;
		mPullToRefreshLayout= (PullToRefreshLayout)rootView.findViewById(R.id.ptr_layout);
		// Connects the layout to the activity's action bar, so setRefreshing shows progress there.
		ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);
		return rootView;
	}
	@Override
	public void onDestroyView() {
		isVisible=false;
		super.onDestroyView();
        rootView = null;
	}

 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// This registration is undone in onDestroy; until then, update may start a refresh
		// whenever the observer notifies.
		SamsungRefreshObserver.getInstance().addObserver(this);
		if(this.getArguments()!=null){
			// A missing type falls back to "StreamNormal"; the value is read only for user feeds
			// and may be null.
			this.streamFeedType=this.getArguments().getString(Constant.BUNDLE_DETAILS_TYPE,"StreamNormal");
			this.streamFeedValue=this.getArguments().getString(Constant.BUNDLE_ACTIVITY_VALUE);
		}else{
			this.streamFeedType	="StreamNormal";
		}
		

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(getActivity()!=null && activitiesGrid!=null){ 
		     activitiesGrid.removeAllViews();
	
		}
		// Stops pending downloads so their callbacks do not arrive after the fragment leaves; each
		// callback also checks getActivity.
		DataService.getInstance().cancelRequests(StreamFragment.TAG);
	}
	
	@Override 
	public void onDestroy() {
		// In the user-feed mode activitiesArray is null, and the adapter is also null if the
		// download never finished. The catch lets onDestroy go on to super and to removing the
		// observer in those cases.
		try{
		activitiesArray.clear();
		activitiesAdapter.clear();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		super.onDestroy();
		SamsungRefreshObserver.getInstance().removeObserver(this);		
	}

 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		this.columntCount = getResources().getInteger(
				R.integer.stream_feed_column_count);
		this.activitiesGrid.getRefreshableView().setNumColumns(columntCount);
		this.activitiesGrid.getRefreshableView().setHorizontalSpacing(
				(int) (UiUtils.convertDpToPixel(8, getActivity())));

		if (streamFeedType.equals("StreamNormal")) {
			// An existing adapter means the fragment is being shown again with a new view. The
			// adapter keeps its rows and only gets the current fragment manager and context.
			if (this.activitiesAdapter == null) {

				// Reads at most STAGGERED_FIRST_LIMIT cached activities, then attaches each one's
				// comments and builds its styled user and activity text before the adapter sees
				// it.
				activitiesArray = DatabaseHelper.getInstance().getActiveSession()
						.getSolraniaActivityDao().getAll(Constant.STAGGERED_FIRST_LIMIT);
				for (SolraniaActivity act : activitiesArray) {
					act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao()
							.getAllBy(act.getActivityId(),Constant.COMMENT_TYPE_RECIPE_ACTIVITY));
					SpannableTextUtils.setSolraniaActivityUserText(getActivity(), act);
					SpannableTextUtils.setSolraniaActivityText(getActivity(), act);

				}

				this.activitiesAdapter = new StreamAdapter(getActivity(), activitiesArray,CustomFragmentManager.getInstance().getFragmentManager()
						,SCREEN_NAME);
			} else {
				activitiesAdapter.setFragmentMamanger(getFragmentManager());
				activitiesAdapter.setContext(getActivity());
			}
			AnimationAdapter animAdapter = null;
			// With ANIMATION_IN_LIST, the grid gets a ScaleInAnimationAdapter wrapping the stream
			// adapter, and that wrapper must be told which grid it animates. Otherwise the stream
			// adapter is set directly.
			if (Constant.ANIMATION_IN_LIST) {
				   animAdapter = new ScaleInAnimationAdapter(
						this.activitiesAdapter);
				animAdapter.setAbsListView(activitiesGrid.getRefreshableView());
				activitiesGrid.setAdapter(animAdapter);
			}else{
				activitiesGrid.setAdapter(activitiesAdapter);
			}
			activitiesAdapter.notifyDataSetChanged();

			// BOTH lets the grid be pulled from the top for newer items and from the bottom for
			// older ones.
			activitiesGrid.setMode(PullToRefreshBase.Mode.BOTH);
			this.activitiesGrid.getLoadingLayoutProxy().setLoadingDrawable(
					getResources().getDrawable(R.drawable.loader_resource));
			activitiesGrid
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
						@Override
						public void onRefresh(
								final PullToRefreshBase<GridView> refreshView) {
							// Closes the grid's own pull indicator at once, since the action-bar
							// layout shows progress instead. A pull made while the activity
							// reports a refresh in progress does nothing more.
							activitiesGrid.onRefreshComplete();
							if (!((BaseActivity)getActivity()).isRefreshing()) {
								mPullToRefreshLayout.setRefreshing(true);
								// A pull from the start first clears any notice that checkNews
								// raised, since this refresh loads those newer items.
								if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
									GoogleAnalyticsManager.sendAppEvent("Refresh from start");
									if (getActivity() != null) {
										Crouton.clearCroutonsForActivity(getActivity());
									}
									refreshFromStart();
								}
								if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
									GoogleAnalyticsManager.sendAppEvent("Refresh from end");
									refreshFromEnd();
								}
							}
						}

					});
			// An empty cache triggers a full download. Otherwise the newest cached id, at index 0,
			// goes to checkNews to count newer items on the server.
			if (activitiesArray.size() == 0) {
				forceRefresh();

			} else {
				checkNews("" + this.activitiesArray.get(0).getActivityId());
			}

			setTitle(getString(R.string.fragment_feed_activities));
		} else {
			// In the user-feed mode the title names the user, and the first creation downloads
			// that user's feed with picture type 5.
			setTitle(streamFeedValue + " - "
					+ getString(R.string.fragment_feed_activities));
			if (activitiesAdapter == null) {
				ActivitiesProperties properties = new ActivitiesProperties()
						.userName(streamFeedValue).pictureType(5);

				downloadAndPut(properties);

			} else {
				// Unlike the own-stream branch, this one does not reset the context or call
				// notifyDataSetChanged.
				activitiesAdapter.setFragmentMamanger(getFragmentManager());
				AnimationAdapter animAdapter = null;
				if (Constant.ANIMATION_IN_LIST) {
					   animAdapter = new ScaleInAnimationAdapter(
							this.activitiesAdapter);
					animAdapter.setAbsListView(activitiesGrid.getRefreshableView());
					activitiesGrid.setAdapter(animAdapter);
				}else{
					activitiesGrid.setAdapter(activitiesAdapter);
				}
			}
		}
		activitiesGrid.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads older items once the last visible position is within the last two positions of
			// the data. With 40 items, position 38 gives 41 > 40 and triggers, while 37 gives 40
			// and does not. The condition also needs a non-empty adapter and a non-null
			// activitiesArray, so it holds only in the own-stream mode.
			if (activitiesAdapter!=null && view.getLastVisiblePosition()+3 >  activitiesAdapter.getCount() && activitiesAdapter.getCount() > 0 && activitiesArray!=null) {				
				    mPullToRefreshLayout.setRefreshing(true);
					refreshFromEnd();
					}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		((BaseActivity)getActivity()).setOnGestureScrollListener(new OnGestureScrollListener() {
			@Override
			public void onScrollUp() {
				if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_GESTURE_SWIPE_SCROLL)) {
					int first = activitiesGrid.getRefreshableView().getFirstVisiblePosition();
					// If the top row is partly hidden, the target is that row rather than the one
					// above. With 2 columns and first position 10 at top -5, first becomes 12 and
					// the grid scrolls to 10; with top 0 it scrolls to 8.
					if (activitiesGrid.getRefreshableView().getChildAt(0) != null && activitiesGrid.getRefreshableView().getChildAt(0).getTop() < 0) {
						first += columntCount;
					}
					activitiesGrid.getRefreshableView().smoothScrollToPosition(first - columntCount);
				}
			}

			@Override
			public void onScrollBottom() {
				if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_GESTURE_SWIPE_SCROLL)) {
					int last = activitiesGrid.getRefreshableView().getLastVisiblePosition();
					View lastChild = activitiesGrid.getRefreshableView().getChildAt(activitiesGrid.getRefreshableView().getChildCount() - 1);
					// If the bottom row is cut off, the grid brings that row fully into view. With
					// 2 columns and last position 19 overflowing, last becomes 17 and the grid
					// scrolls to 19; otherwise it scrolls to 21, the next row.
					if (lastChild != null && lastChild.getBottom() > activitiesGrid.getRefreshableView().getHeight()) {
						last -= columntCount;
					}
					activitiesGrid.getRefreshableView().smoothScrollToPosition(last + columntCount);
				}
			}
		});
	}

	/**
	 * Downloads a user's feed without saving it to the database and shows the result in a new
	 * adapter, replacing any earlier one. Only the user text is built for each item. A result that
	 * is not a List leaves the grid unchanged but still ends the progress.
	 */
	private void downloadAndPut(ActivitiesProperties properties) {
		properties.notSaveToDatabase();
		mPullToRefreshLayout.setRefreshing(true);
		DataService.getInstance().downloadActivitiesFeed(properties,
				new OnApiResponseListener() {

					@Override
		  public void onFinished(Object value) {
				// A callback arriving after detach does nothing, and progress stays on.
				if (getActivity() != null) {
					if (value instanceof List) {
						@SuppressWarnings("unchecked")
						List<SolraniaActivity> feed = (List<SolraniaActivity>) value;
						for (SolraniaActivity act : feed) {
							SpannableTextUtils.setSolraniaActivityUserText(getActivity(), act);
						}

					activitiesAdapter = new StreamAdapter(getActivity(), feed,getFragmentManager(),SCREEN_NAME);
							AnimationAdapter animAdapter = null;
							if (Constant.ANIMATION_IN_LIST) {
								animAdapter = new ScaleInAnimationAdapter(
										activitiesAdapter);
								animAdapter
										.setAbsListView(activitiesGrid.getRefreshableView());
								activitiesGrid.setAdapter(animAdapter);
							} else {
								activitiesGrid.setAdapter(activitiesAdapter);
							}
							activitiesAdapter.notifyDataSetChanged();
					}
					mPullToRefreshLayout.setRefreshComplete();
				}

		}
		
	 }, TAG);
}
 
	/**
	 * Used when the cache is empty: turns on progress and loads the newest items.
	 */
	private void forceRefresh() { 
		mPullToRefreshLayout.setRefreshing(true);		
		refreshFromStart();
 
	}

	/**
	 * Requests the newest 40 items, then ignores the callback value and re-reads the newest 40
	 * rows from the database. It rebuilds their comments and styled text before swapping them into
	 * the adapter. It needs activitiesAdapter, and every caller runs only in the own-stream mode.
	 */
	private void refreshFromStart() {
           ActivitiesProperties property = new ActivitiesProperties()
                   .pictureType(5).elementsLimit(40);
        DataService.getInstance().downloadActivitiesFeed(property,
                new OnApiResponseListener() {
                    @Override
					public void onFinished(Object value) {
                        // The callback is skipped when the fragment is gone, and progress then
                        // stays as it was.
                        if (getActivity() != null && isAttached()) {
                            Crouton.clearCroutonsForActivity(getActivity());
                            activitiesArray = DatabaseHelper.getInstance().getActiveSession().getSolraniaActivityDao().getAll(40);
                            for (SolraniaActivity act : activitiesArray) {
                                act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao()
                                        .getAllBy(act.getActivityId(), Constant.COMMENT_TYPE_RECIPE_ACTIVITY));
                                SpannableTextUtils.setSolraniaActivityUserText(getActivity(), act);
                                SpannableTextUtils.setSolraniaActivityText(getActivity(), act);

                            }
                            activitiesAdapter.changeArray(activitiesArray);
                            activitiesAdapter.notifyDataSetChanged();
                            try {
                                mPullToRefreshLayout.setRefreshComplete();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, TAG);

    }

	/**
	 * Pages older items: it sends the id of the last loaded activity and asks for 40 more. When
	 * nothing is loaded, it sends -1 with a remembered count of 0.
	 */
	private void refreshFromEnd() {

		long lastId=-1;
		int elementSize=0;
		if(activitiesArray!=null && activitiesArray.size()>0){
		SolraniaActivity lastActivity = activitiesArray
				.get(activitiesArray.size() - 1);
		  lastId = lastActivity.getActivityId();
          elementSize = activitiesArray.size();

		}
		final int elementLength=elementSize;
		ActivitiesProperties property = new ActivitiesProperties().pictureType(5)
                .lastId(lastId).elementsLimit(40);

		DataService.getInstance().downloadActivitiesFeed(property,
				new OnApiResponseListener() {
					@Override
		public void onFinished(Object value) {
					if (!isDetached() && getActivity()!=null) {
						// Re-reads 20 more rows than were loaded before the request, not the 40
						// requested. With 40 items shown, the grid then holds up to 60 rows from
						// the database.
						activitiesArray = DatabaseHelper.getInstance().getActiveSession()
								.getSolraniaActivityDao()
								.getAll(elementLength+20);
						for(SolraniaActivity act:activitiesArray){
							act.setComments(DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao()
									.getAllBy(act.getActivityId(),Constant.COMMENT_TYPE_RECIPE_ACTIVITY));
							SpannableTextUtils.setSolraniaActivityUserText(getActivity(), act);
							SpannableTextUtils.setSolraniaActivityText(getActivity(), act);

						}
						activitiesAdapter.changeArray(activitiesArray);						
						activitiesAdapter.notifyDataSetChanged();
						try{
						mPullToRefreshLayout.setRefreshComplete();
						}catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
		}
		
	 }, TAG);
	
	}
 
	/**
	 * Asks the server how many activities are newer than lastId. If there are any, it shows a
	 * notice that scrolls to the top and reloads when tapped.
	 */
	private void checkNews(final String lastId) {
 

		CheckNewsApiProperties properties = new CheckNewsApiProperties()
				.type(Constant.COMMENT_TYPE_RECIPE_ACTIVITY).objectId(
						lastId); 
		DataService.getInstance().checkNewActivitiesOrRecipies(properties,
				new OnApiResponseListener() {
					@Override
		public void onFinished(Object value) { 
					if (getActivity() != null && isAttached() && isVisible) {
						if (value instanceof Integer) {
							int newFeeds = (Integer) value;
							if (newFeeds > 0) {
								// Every occurrence of the count's digits is removed from the
								// plural text, and the remainder goes with the count to
								// getNewActivitiesText. For 3 new items, each "3" in the string is
								// cut.
								String text = getActivity()
										.getResources()
										.getQuantityString(R.plurals.newActivities,newFeeds, newFeeds)
										.replace("" + newFeeds, "");
								UiUtils.showCrouton(getActivity(),
										SpannableTextUtils.getNewActivitiesText(getActivity(), newFeeds, text),
										R.drawable.activities_icon_active,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// A tap made while a refresh runs is ignored.
												if (!((BaseActivity)getActivity()).isRefreshing()) {
													activitiesGrid.getRefreshableView().smoothScrollToPosition(0);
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

	@Override
	public void update(Observable observable, Object data) {
		// Only the own stream refreshes; a user's feed is not read from the database.
		if (observable instanceof SamsungRefreshObserver && getActivity() != null && streamFeedType.equals("StreamNormal")) {
			mPullToRefreshLayout.setRefreshing(true);
			refreshFromStart();
		}
	}
	@Override
	public void sendView() {
		// Reports SCREEN_NAME as the viewed screen.
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);

	}

}
