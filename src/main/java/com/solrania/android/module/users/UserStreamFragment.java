/*
 * Shows a pull-to-refresh grid of users in one of three modes chosen by the BUNDLE_USER_FEED_TYPE
 * argument: the general feed, the users a given user follows, or that user's followers. The
 * general feed reads pages from the local database and, after each download, rereads it with a
 * limit grown by next; the two per-user modes keep downloaded results only in memory and page by
 * last user name. The instance is retained, so onActivityCreated either rebinds the surviving
 * adapter to the new views or starts the first load. Refresh paths use mPullToRefreshLayout's
 * refreshing state as the busy flag and clear it in the result callback.
 */
package com.solrania.android.module.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solrania.android.BaseActivity;
import com.solrania.android.BaseFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.UserFeedProperties;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.interfaces.OnGestureScrollListener;
import com.solrania.android.ui.views.interfaces.ScaleInAnimationAdapter;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.UsersFeed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class UserStreamFragment extends BaseFragment {

	private UserAdapter userAdapter;
	private List<UsersFeed> usersFeedArray;
	private PullToRefreshGridView usersGrid;
	/**
	 * Grid column count, also the step used by the gesture scrolls.
	 */
	private int columntCount;
	private String userFeedType;
	/**
	 * Given to followedBy or following and shown in the title; unused in the general mode.
	 */
	private String userFeedValue;
	private PullToRefreshLayout mPullToRefreshLayout;
	private View rootview;
	/**
	 * Number of extra pages loaded from the end in the general mode; only refreshFromEnd raises
	 * it.
	 */
	private int next = 0;
	/**
	 * The followed and followers modes' paging from the end, set by downloadAndPut and given again
	 * to each new grid.
	 */
	private PullToRefreshBase.OnRefreshListener<GridView> mOnPullFromEndListener;
	/**
	 * Passed as the tag with each download request.
	 */
	protected static String TAG = "UserStreamFragment";
	private static final String SCREEN_NAME = "UserStreamFeed";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A retained instance keeps userAdapter, usersFeedArray and next across recreation. This
		// is why the branches below reuse an existing adapter and only swap its activity and
		// fragment manager.
		setRetainInstance(true);

		if (getArguments() != null) {
			// A missing type argument falls back to the general feed.
			userFeedType = getArguments().getString(Constant.BUNDLE_USER_FEED_TYPE, Constant.BUNDLE_USER_FEED_NORMAL);
			userFeedValue = getArguments().getString(Constant.BUNDLE_USER_FEED_VALUE);
		} else {
			userFeedType = Constant.BUNDLE_USER_FEED_NORMAL;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootview = inflater.inflate(R.layout.staggered_layout, null);
		usersGrid = (PullToRefreshGridView) rootview.findViewById(R.id.stagger);
		mPullToRefreshLayout = (PullToRefreshLayout) rootview.findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(getActivity()).setup(mPullToRefreshLayout);

		return rootview;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The retained instance outlives its views, so it drops the old view tree here.
		rootview = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		columntCount = getResources().getInteger(R.integer.stream_feed_column_count);
		// A one-column resource is raised to two, so the grid always shows at least two columns.
		if (columntCount == 1) {
			columntCount = 2;
		}
		usersGrid.getRefreshableView().setNumColumns(columntCount);
		usersGrid.getRefreshableView().setHorizontalSpacing((int) UiUtils.convertDpToPixel(8.0F, getActivity()));

		if (userFeedType.equals(Constant.BUNDLE_USER_FEED_NORMAL)) {
			setTitle(getString(R.string.fragment_feed_users));
			// First page from the database, STAGGERED_FIRST_LIMIT rows.
			usersFeedArray = DatabaseHelper.getInstance().getActiveSession().getUsersFeedDao()
					.getAll(Constant.STAGGERED_FIRST_LIMIT);

			if (userAdapter == null) {
				userAdapter = new UserAdapter(getActivity(), usersFeedArray, getFragmentManager(), SCREEN_NAME);
			} else {
				userAdapter.setContext(getActivity());
				userAdapter.setFragmentManager(getFragmentManager());
			}

			// The animation wrapper is created anew for each grid because setAbsListView ties it
			// to this grid's list view.
			if (Constant.ANIMATION_IN_LIST) {
				AnimationAdapter animAdapter = new ScaleInAnimationAdapter(userAdapter);
				animAdapter.setAbsListView(usersGrid.getRefreshableView());
				usersGrid.setAdapter(animAdapter);
			} else {
				usersGrid.setAdapter(userAdapter);
			}

			userAdapter.changeArray(usersFeedArray);
			userAdapter.notifyDataSetChanged();

			// Allow pulling from both ends
			usersGrid.setMode(PullToRefreshBase.Mode.BOTH);
			usersGrid.getLoadingLayoutProxy().setLoadingDrawable(
					getResources().getDrawable(R.drawable.loader_resource));

			usersGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
				@Override
				public void onRefresh(final PullToRefreshBase<GridView> refreshView) {
					// The grid's own indicator is closed at once; progress shows on the action bar
					// layout instead, whose refreshing state keeps a second load from starting
					// while one runs.
					usersGrid.onRefreshComplete();
					if (!mPullToRefreshLayout.isRefreshing()) {
						mPullToRefreshLayout.setRefreshing(true);
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							GoogleAnalyticsManager.sendAppEvent("Refresh from start");
							refreshFromStart();
						}

						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							GoogleAnalyticsManager.sendAppEvent("Refresh from end");
							refreshFromEnd();
						}
					}
				}
			});
			// An empty database triggers a download right away.
			if (usersFeedArray.size() == 0) {
				forceUpdate();
			}
		} else if (userFeedType.equals(Constant.BUNDLE_USER_FEED_FOLLOWED)) {
			// A surviving adapter is reattached and given the stored mOnPullFromEndListener, which
			// still pages with the properties of the first request.
			if (userAdapter != null) {
				userAdapter.setContext(getActivity());
				userAdapter.setFragmentManager(getFragmentManager());
				if (Constant.ANIMATION_IN_LIST) {
					AnimationAdapter animAdapter = new ScaleInAnimationAdapter(userAdapter);
					animAdapter.setAbsListView(usersGrid.getRefreshableView());
					usersGrid.setAdapter(animAdapter);
				} else {
					usersGrid.setAdapter(userAdapter);
				}
				usersGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				usersGrid.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loader_resource));
				usersGrid.setOnRefreshListener(mOnPullFromEndListener);
			} else {
				// No adapter yet means no earlier download, so this one fetches the list and
				// installs the paging listener.
				UserFeedProperties properties = new UserFeedProperties().followedBy(userFeedValue);
				downloadAndPut(properties);
			}
			setTitle(userFeedValue + " - " + getString(R.string.fragment_feed_users_followed));

		}

		// A separate if, but the type values differ, so at most one mode branch runs.
		if (userFeedType.equals(Constant.BUNDLE_USER_FEED_FOLLOWERS)) {
			setTitle(userFeedValue + " - " + getString(R.string.fragment_feed_users_followers));
			if (userAdapter != null) {
				userAdapter.setContext(getActivity());
				userAdapter.setFragmentManager(getFragmentManager());
				if (Constant.ANIMATION_IN_LIST) {
					AnimationAdapter animAdapter = new ScaleInAnimationAdapter(userAdapter);
					animAdapter.setAbsListView(usersGrid.getRefreshableView());
					usersGrid.setAdapter(animAdapter);
				} else {
					usersGrid.setAdapter(userAdapter);
				}
				usersGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				usersGrid.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loader_resource));
				usersGrid.setOnRefreshListener(mOnPullFromEndListener);
			} else {
				UserFeedProperties properties = new UserFeedProperties().following(userFeedValue);
				downloadAndPut(properties);
			}
		}

		((BaseActivity) getActivity()).setOnGestureScrollListener(new OnGestureScrollListener() {

			@Override
			public void onScrollUp() {
				if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(
						SharedPreferenceManager.PREFS_GESTURE_SWIPE_SCROLL)) {
					// With 2 columns and position 6 first: if row 6 is cut off at the top this
					// becomes 8 and the scroll target is 6, revealing that row fully; otherwise
					// the target is 4, the row above.
					int firstVisibleRow = usersGrid.getRefreshableView().getFirstVisiblePosition();
					if (usersGrid.getRefreshableView().getChildAt(0) != null
							&& usersGrid.getRefreshableView().getChildAt(0).getTop() < 0) {
						firstVisibleRow += columntCount;
					}
					usersGrid.getRefreshableView().smoothScrollToPosition(firstVisibleRow - columntCount);
				}
			}

			@Override
			public void onScrollBottom() {
				if (SharedPreferenceManager.getInstance().getBoolValueFromSettings(
						SharedPreferenceManager.PREFS_GESTURE_SWIPE_SCROLL)) {
					// With 2 columns and position 11 last: if the last row sticks out below, this
					// becomes 9 and the target is 11, revealing it fully; otherwise the target is
					// 13, the next row.
					int lastVisibleRow = usersGrid.getRefreshableView().getLastVisiblePosition();
					View lastChild = usersGrid.getRefreshableView().getChildAt(usersGrid.getRefreshableView().getChildCount() - 1);
					if (lastChild != null && lastChild.getBottom() > usersGrid.getRefreshableView().getHeight()) {
						lastVisibleRow -= columntCount;
					}
					usersGrid.getRefreshableView().smoothScrollToPosition(lastVisibleRow + columntCount);
				}
			}
		});
	}

	private void downloadAndPut(final UserFeedProperties properties) {
		// Results are not written to the database, so this mode holds them only in usersFeedArray.
		properties.notSaveToDatabase();
		mPullToRefreshLayout.setRefreshing(true);
		DataService.getInstance().downloadUsers(properties, new OnApiResponseListener() {

			@Override
			public void onFinished(Object value) {
				if (getActivity() == null)
					return;
				mPullToRefreshLayout.setRefreshComplete();
				if (value instanceof List) {
					List<UsersFeed> feed = (List<UsersFeed>) value;
					usersFeedArray = feed;
					// The first result replaces the adapter; usersFeedArray and the adapter then
					// hold the same list object.
					userAdapter = new UserAdapter(getActivity(), feed, getFragmentManager(), SCREEN_NAME);

					if (Constant.ANIMATION_IN_LIST) {
						AnimationAdapter animAdapter = new ScaleInAnimationAdapter(userAdapter);
						animAdapter.setAbsListView(usersGrid.getRefreshableView());
						usersGrid.setAdapter(animAdapter);
					} else {
						usersGrid.setAdapter(userAdapter);
					}

					userAdapter.notifyDataSetChanged();
				}

			}
		}, TAG);

		// Set up synchronously, before the first result arrives.
		usersGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		usersGrid.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.loader_resource));
		// Stored in a field so a later onActivityCreated can give it to the new grid.
		mOnPullFromEndListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<GridView> refreshView) {
				usersGrid.onRefreshComplete();
				// The first download keeps the layout refreshing until its callback, so pulls are
				// ignored until then.
				if (!mPullToRefreshLayout.isRefreshing()) {
					mPullToRefreshLayout.setRefreshing(true);
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						GoogleAnalyticsManager.sendAppEvent("Refresh from end");
						String last = null;
						if (usersFeedArray.size() > 0) {
							last = usersFeedArray.get(usersFeedArray.size() - 1).getUserName();
						}
						// The first request's properties get the last shown user name as the
						// cursor via lastUserName; null when the list is empty.
						DataService.getInstance().downloadUsers(properties.lastUserName(last),
								new OnApiResponseListener() {

									@Override
									public void onFinished(Object value) {
										if (getActivity() == null || !isAttached())
											return;

										// As on the first load, a value that is not a List only
										// clears the spinner.
										if (value instanceof List) {
											// Appends the next page to the in-memory list rather
											// than rereading.
											usersFeedArray.addAll((List<UsersFeed>) value);
											userAdapter.changeArray(usersFeedArray);
											userAdapter.notifyDataSetChanged();
										}
										mPullToRefreshLayout.setRefreshComplete();
									}
								}, TAG);

					}
				}
			}
		};
		usersGrid.setOnRefreshListener(mOnPullFromEndListener);
	}

	private void forceUpdate() {
		// No pull gesture set the spinner here, so it is turned on by hand.
		mPullToRefreshLayout.setRefreshing(true);
		refreshFromStart();
	}

	private void refreshFromStart() {
		// Default properties fetch the general feed; the callback ignores value and rereads the
		// database instead.
		DataService.getInstance().downloadUsers(new UserFeedProperties(), new OnApiResponseListener() {
			@Override
			public void onFinished(Object value) {
				if (getActivity() == null || !isAttached())
					return;

				usersFeedArray = DatabaseHelper.getInstance().getActiveSession().getUsersFeedDao()
						.getAll(Constant.STAGGERED_FIRST_LIMIT + Constant.STAGGERED_LOADPAGE_STEP * next);
				userAdapter.changeArray(usersFeedArray);
				userAdapter.notifyDataSetChanged();
				mPullToRefreshLayout.setRefreshComplete();
			}
		}, TAG);

	}

	private void refreshFromEnd() {
		String last = null;
		// The last shown user name is the cursor for the next page; null when nothing is shown.
		if (usersFeedArray.size() > 0) {
			last = usersFeedArray.get(usersFeedArray.size() - 1).getUserName();
		}
		DataService.getInstance().downloadUsers(new UserFeedProperties().lastUserName(last),
				new OnApiResponseListener() {

					@Override
					public void onFinished(Object value) {
						if (getActivity() == null || !isAttached())
							return;

						usersFeedArray = DatabaseHelper.getInstance().getActiveSession().getUsersFeedDao()
								.getAll(Constant.STAGGERED_FIRST_LIMIT + Constant.STAGGERED_LOADPAGE_STEP * ++next);

						userAdapter.changeArray(usersFeedArray);
						userAdapter.notifyDataSetChanged();
						mPullToRefreshLayout.setRefreshComplete();
					}

				}, TAG);

	}
	@Override
	public void sendView() {
		// Reports this screen to analytics under SCREEN_NAME.
		GoogleAnalyticsManager.sendFragmentView(getActivity(),SCREEN_NAME );
	}
}
