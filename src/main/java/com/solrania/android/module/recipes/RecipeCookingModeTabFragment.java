/*
 * Shows a recipe's steps in cooking mode as a sticky-header list: one row per step, grouped under
 * step-block headers, with a header button that switches between starting and giving up cooking
 * and a footer button that marks the recipe cooked. The fragment reads the recipe, the shared step
 * container and the user's current position from its host activity, cast to IRecipe and
 * IRTCooking. It rebuilds the list through updateList whenever an event on the default EventBus
 * reports a change. The inner adapter flattens the recipe's blocks into parallel step-text and
 * step-id arrays plus block start indices, and draws each row's check state relative to the
 * current user step. Checking a row calls the activity and posts CookingModeRefreshMyStep, which
 * this fragment handles by scrolling to that step and redrawing.
 */
package com.solrania.android.module.recipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.solrania.android.BaseSupportFragment;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.events.CookingModeInitRefreshing;
import com.solrania.android.events.CookingModeNotification;
import com.solrania.android.events.CookingModeRefreshMyStep;
import com.solrania.android.events.RecipeGiveUp;
import com.solrania.android.events.RecipeStartCooking;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.events.VoiceNextAction;
import com.solrania.android.events.VoicePreviousAction;
import com.solrania.android.events.VoiceStartCooking;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.ui.views.SolraniaSpecialButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.interfaces.OnImageFullScreenClickListener;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.RecipeStep;
import com.solrania.gson.model.RecipeSteps;
import com.google.common.eventbus.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class RecipeCookingModeTabFragment extends BaseSupportFragment
{

	// Constants

	private static final String SCREEN_LABEL = "CookingModeView";

	/**
	 * Header currently attached to the list; kept so updateList can remove it before adding a
	 * fresh one. bStartCooking points into whichever header was built last.
	 */
	private View mheader;

	// Member variables
	private StickyListHeadersListView mListView;

	/**
	 * Latest recipe read from the activity; null before onActivityCreated, after onDestroy, or
	 * when the host is not an IRecipe, and while null the list is not rebuilt.
	 */
	private RecipeDetails mRecipe;

	/**
	 * Created on the first updateList and reused afterwards through refreshData, so the user step
	 * it holds survives list rebuilds.
	 */
	private PreparingRecipeAdapter adapter;

	// Footer elements
	private View mFooter;

	/**
	 * Step container from the activity, re-read by several event handlers; the adapter uses it for
	 * step ids, users and photos by flat step position.
	 */
	private RTContainer mRtContainer;

	/**
	 * Start/give-up button inside the newest header; whenever a handler changes its label it also
	 * swaps its click listener, so label and action stay paired.
	 */
	private SolraniaSpecialButton bStartCooking;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The default bus delivers events to the public onEvent methods by parameter type; this
		// registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		View vRootView = inflater.inflate(R.layout.fragment_recipe_tab_cooking_mode, null);
		mListView = (StickyListHeadersListView) vRootView.findViewById(R.id.list);
		Drawable divider = getResources().getDrawable(R.drawable.direction_divider);
		// getDrawable may return null, so the divider and its height are set only when the
		// drawable exists, with the height matching the drawable's intrinsic height.
		if (divider != null)
		{
			mListView.setDivider(divider);
			mListView.setDividerHeight(divider.getIntrinsicHeight());
		}

		return vRootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Read here because both values come from the activity; the IRTCooking cast is unchecked,
		// while getRecipe checks for IRecipe first.
		mRecipe = getRecipe();
		mRtContainer = ((IRTCooking) getActivity()).getRTContainer();
		if (mRecipe != null)
		{
			updateList();
		}

	}

	/**
	 * Rebuilds header and footer from the current mRecipe, since the footer's look depends on
	 * getCooked and the header owns bStartCooking, then creates or refreshes the adapter. Callers
	 * only call it with mRecipe non-null because prepareFooter reads it.
	 */
	private void updateList()
	{
		if (mFooter != null)
			mListView.removeFooterView(mFooter); // remove header and footer before
													// adding new ones
		if (mheader != null)
			mListView.removeHeaderView(mheader);
		mFooter = prepareFooter();
		mheader = prepeareHeader();
		mListView.addFooterView(mFooter);
		mListView.addHeaderView(mheader);
		// Only the first call seeds the adapter's position from the activity; later calls keep the
		// position that event handlers set before calling here.
		if (adapter == null)
		{
			adapter = new PreparingRecipeAdapter(getActivity(), mRecipe);
			adapter.setCurrentPosition(((IRTCooking) getActivity()).getCurrentUserPosition());
			mListView.setAdapter(adapter);
		}
		else
		{
			adapter.refreshData(getActivity(), mRecipe);
			// refreshData replaces the step arrays in place; the adapter is attached again only if
			// the list has none.
			if (mListView.getAdapter() == null)
				mListView.setAdapter(adapter);

		}
		// A null container leaves any container the adapter already holds in place.
		if (mRtContainer != null)
		{
			adapter.setRTContainer(mRtContainer);
		}
		// Redraw so rows pick up the new step arrays and position.
		adapter.notifyDataSetChanged();
	}

	private View prepareFooter()
	{

		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.recipe_new_cooking_mode_foter, null);
		SolraniaSpecialButton bCookd = (SolraniaSpecialButton) footer.findViewById(R.id.btnCooked);
		bCookd.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Sends an analytics event, then lets the activity, which owns the cooked state,
				// mark the recipe.
				GoogleAnalyticsManager.sendAppEvent("Recipe-Cooked");
				((IRecipe) getActivity()).setCooked();
			}
		});
		// Both branches set the same label; only the background differs, white when the recipe is
		// already cooked and yellow otherwise.
		if (mRecipe.getCooked())
		{
			bCookd.setText(getString(R.string.recipe_cooked_action));
			bCookd.setBackgroundResource(R.drawable.button_white_selector);
		}
		else
		{
			bCookd.setText(getString(R.string.recipe_cooked_action));
			bCookd.setBackgroundResource(R.drawable.button_yellow_selector);
		}
		return footer;
	}

	/**
	 * The new button always starts wired to startCooking with the layout's label;
	 * checkGiveUpButtons or the start and give-up handlers relabel it later.
	 */
	private View prepeareHeader()
	{
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.recipe_new_cooking_mode_header, null);
		// The id btnCooked also names the footer button, but the lookup runs on the header view
		// alone, so it finds the header's button.
		bStartCooking = (SolraniaSpecialButton) header.findViewById(R.id.btnCooked);
		bStartCooking.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				((IRecipe) getActivity()).startCooking();
			}
		});
		return header;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Dropped after unregistering, so no later event can rebuild the list from it.
		mRecipe = null;
	}

	private RecipeDetails getRecipe()
	{
		// Returns null instead of casting when the host is not an IRecipe, which makes callers
		// skip the rebuild.
		return (getActivity() instanceof IRecipe) ? ((IRecipe) getActivity()).getRecipe() : null;
	}

	// EVENTS

	@Subscribe
	public void onEvent(final RefreshRecipeEvent event)
	{
		// isAttached and the null check guard the activity casts that follow.
		if (isAttached() && getActivity() != null)
		{
			mRecipe = getRecipe();
			if (mRecipe != null)
			{
				updateList();
			}
		}
	}

	/**
	 * Resets the header button to its start state, with the cook icon and a startCooking listener,
	 * then redraws the rows.
	 */
	public void onEvent(final RecipeGiveUp event)
	{
		bStartCooking.setText(getString(R.string.recipe_startCooking));
		bStartCooking.setBackgroundResource(R.drawable.button_yellow_selector);
		bStartCooking.setIcon(R.drawable.cookd_icon);
		bStartCooking.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				((IRecipe) getActivity()).startCooking();
			}
		});
		adapter.notifyDataSetChanged();
	}

	public void onEvent(final VoiceStartCooking event)
	{
		// Acts only while the user has not passed the first step (position -1 or 0): it checks the
		// first step's id, passing -1 as the position and true.
		if (adapter.getCurrentPosition() <= 0)
			((IRTCooking) getActivity()).checkStep(mRtContainer.getStepIdByPosition(0), -1, true);
	}

	public void onEvent(final VoiceNextAction event)
	{
		// Checks the step at the current position and posts a refresh to that same index; e.g. at
		// position 2 it calls checkStep(id of step 2, 2, true) and posts
		// CookingModeRefreshMyStep(2), whose handler then rereads the position from the activity.
		if (getActivity() != null)
		{
			((IRTCooking) getActivity()).checkStep(
					mRtContainer.getStepIdByPosition(adapter.getCurrentPosition()),
					adapter.getCurrentPosition(), true);
			EventBus.getDefault().post(new CookingModeRefreshMyStep(adapter.getCurrentPosition()));
		}

	}

	public void onEvent(final VoicePreviousAction event)
	{
		// Sends the current step's id with the previous index and false; e.g. at position 3 it
		// calls checkStep(id of step 3, 2, false) and posts a refresh to step 2.
		if (getActivity() != null)
		{
			((IRTCooking) getActivity()).checkStep(
					mRtContainer.getStepIdByPosition(adapter.getCurrentPosition()),
					adapter.getCurrentPosition() - 1, false);
			EventBus.getDefault().post(new CookingModeRefreshMyStep(adapter.getCurrentPosition() - 1));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The event's step only chooses the scroll target; the highlighted position is always reread
	 * from the activity. The +1 skips the header view that updateList adds, so step 0 scrolls to
	 * list row 1, with its top 40dp below the list top. A negative step means nothing has started,
	 * so there is no scroll and no redraw.
	 */
	public void onEvent(final CookingModeRefreshMyStep event)
	{
		if (isAttached() && getActivity() != null)
		{
			mRtContainer = ((IRTCooking) getActivity()).getRTContainer();
			adapter.setCurrentPosition(((IRTCooking) getActivity()).getCurrentUserPosition());
			// scroll to the step if it is in the list
			CustomLog.d("SCROLL TO ", "" + event.getStep());
			if (event.getStep() > -1 && event.getStep() <= mListView.getAdapter().getCount())
			{
				mListView.smoothScrollToPositionFromTop(event.getStep() + 1, (int) UiUtils.convertDpToPixel(40.0f, getActivity()));
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Sets the position before updateList, which keeps the existing adapter and so keeps that
	 * position. checkGiveUpButtons must come after updateList, because updateList builds a new
	 * header whose button starts in the start-cooking state.
	 */
	public void onEvent(final CookingModeInitRefreshing event)
	{
		if (isAttached() && getActivity() != null)
		{
			mRtContainer = ((IRTCooking) getActivity()).getRTContainer();
			mRecipe = getRecipe();

			if (mRecipe != null)
			{
				CustomLog.d("CURRENT POSITION IS ", "" + ((IRTCooking) getActivity()).getCurrentUserPosition());
				adapter.setCurrentPosition(((IRTCooking) getActivity()).getCurrentUserPosition());
				updateList();
				checkGiveUpButtons();
			}
		}

	}

	/**
	 * First posts a refresh to step 0, which scrolls the first step into view, then turns the
	 * header button into a give-up button with no icon.
	 */
	public void onEvent(final RecipeStartCooking event)
	{
		if (isAttached() && getActivity() != null)
		{
			EventBus.getDefault().post(new CookingModeRefreshMyStep(0));
			bStartCooking.setText(getString(R.string.recipe_give_up));
			bStartCooking.setBackgroundResource(R.drawable.button_white_selector);
			bStartCooking.setIcon(android.R.color.transparent);
			bStartCooking.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{
					((IRecipe) getActivity()).giveup();

				}
			});
		}

	}

	// NOTIFICATIONS

	public void onEvent(final CookingModeNotification event)
	{
		// Same sequence as the init handler, except that checkGiveUpButtons also runs when no
		// recipe is available.
		if (isAttached() && getActivity() != null)
		{
			mRecipe = getRecipe();
			mRtContainer = ((IRTCooking) getActivity()).getRTContainer();
			adapter.setCurrentPosition(((IRTCooking) getActivity()).getCurrentUserPosition());
			CustomLog.d("CURRENT POSITION IS ", "" + ((IRTCooking) getActivity()).getCurrentUserPosition());
			if (mRecipe != null)
			{
				updateList();
			}
			checkGiveUpButtons();
		}
	}

	/**
	 * A negative activity position means cooking has not started, giving the yellow start button;
	 * any other value gives the white give-up button. Both set a transparent icon, unlike the
	 * RecipeGiveUp handler, which sets the cook icon.
	 */
	private void checkGiveUpButtons()
	{
		if (((IRTCooking) getActivity()).getCurrentUserPosition() < 0)
		{
			bStartCooking.setText(getString(R.string.recipe_startCooking));
			bStartCooking.setBackgroundResource(R.drawable.button_yellow_selector);
			bStartCooking.setIcon(android.R.color.transparent);
			bStartCooking.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{
					((IRecipe) getActivity()).startCooking();
				}
			});
		}
		else
		{
			bStartCooking.setText(getString(R.string.recipe_give_up));
			bStartCooking.setBackgroundResource(R.drawable.button_white_selector);
			bStartCooking.setIcon(android.R.color.transparent);
			bStartCooking.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{
					((IRecipe) getActivity()).giveup();

				}
			});
		}
	}

	@Override
	public void sendView()
	{
		// Reports a screen view under SCREEN_LABEL.
		GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_LABEL);
	}

	/**
	 * mSteps holds every step in one flat array across all blocks; mSectionIndices holds the flat
	 * index where each block starts, and mSectionLetters holds each block's name, both indexed by
	 * block. E.g. blocks of 2 and 3 steps give five steps and start indices [0, 2].
	 */
	class PreparingRecipeAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer
	{

		/**
		 * getAnimatedView renders all three modes the same way.
		 */
		private static final int ANIMATION_MODE_APPEAR = 1;
		private static final int ANIMATION_MODE_DISAPEAR = 2;
		private static final int ANIMATION_MODE_NORMAL = 3;
		private String[] mSteps;
		private Integer[] mSectionIndices;
		private String[] mSectionLetters;
		private LayoutInflater mInflater;
		// Member variables
		private Context mContext;
		/**
		 * Flat index of the user's current step; -1 means no step has started. Rows before it show
		 * as done, and this row and later rows show as open.
		 */
		private int mUserStep = -1;
		private RTContainer mContainer;
		/**
		 * Step ids in the same order as mSteps, so one index addresses both arrays.
		 */
		private String[] mStepsId;

		public PreparingRecipeAdapter(final Context context, final RecipeDetails recipe)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			getRecipeStepsText(recipe);
			mUserStep = -1;

		}

		/**
		 * There is no bounds check, so the position must lie between 0 and getCount() - 1.
		 */
		public String getStepByPosition(final int currentPosition)
		{
			return mSteps[currentPosition];

		}

		/**
		 * Replaces the step arrays and context but keeps mUserStep and mContainer.
		 */
		public void refreshData(final Context context, final RecipeDetails recipe)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			getRecipeStepsText(recipe);

		}

		public void setCurrentPosition(final int currentUserPosition)
		{
			CustomLog.d("USER STEP ", "current Step" + currentUserPosition);
			this.mUserStep = currentUserPosition;
		}

		public int getCurrentPosition()
		{
			return mUserStep;
		}

		public void setRTContainer(final RTContainer mRtContainer)
		{
			mContainer = mRtContainer;
		}

		/**
		 * Despite its name it returns nothing; it rebuilds all three arrays from the recipe. An
		 * empty block still records its name and a start index, so two blocks can share a start
		 * index: blocks of 2, 0 and 3 steps give [0, 2, 2].
		 */
		private void getRecipeStepsText(final RecipeDetails recipe)
		{

			List<Integer> lmStepIndexes = new ArrayList<Integer>();
			List<String> lmStepBlocks = new ArrayList<String>();
			List<String> lmStepsText = new ArrayList<String>();
			List<String> lmStepsId = new ArrayList<String>();

			for (RecipeSteps stepBlock : recipe.getAllRecipeSteps())
			{
				lmStepBlocks.add(stepBlock.getStepBlockName());
				// A block's start index is the number of steps collected before it, recorded
				// before its own steps are added.
				lmStepIndexes.add(lmStepsText.size());
				for (RecipeStep step : stepBlock.getAllrecipeSteps())
				{
					lmStepsText.add(step.getStepText());
					lmStepsId.add(step.getStepId());
				}
			}
			this.mSteps = lmStepsText.toArray(new String[lmStepsText.size()]);
			this.mSectionIndices = lmStepIndexes.toArray(new Integer[lmStepIndexes.size()]);
			this.mSectionLetters = lmStepBlocks.toArray(new String[lmStepBlocks.size()]);

			this.mStepsId = lmStepsId.toArray(new String[lmStepsId.size()]);
		}

		class HeaderViewHolder
		{
			SolraniaTextView text;
		}

		@Override
		public int getCount()
		{
			return mSteps.length;
		}

		@Override
		public Object getItem(final int position)
		{
			return mSteps[position];
		}

		@Override
		public long getItemId(final int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			final ViewHolder holder;

			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.recipe_rt_cooking_list_row, parent, false);
				holder.tvStepText = (SolraniaTextView) convertView.findViewById(R.id.tvStepText);
				holder.tvStepOrder = (SolraniaTextView) convertView.findViewById(R.id.tvStep);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkboxDone);
				holder.btnChoosePhoto = (SolraniaSpecialButton) convertView.findViewById(R.id.choosePhoto);
				holder.llPhotoLayout = (LinearLayout) convertView.findViewById(R.id.llPhotoLayout);
				holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
				holder.llImageView = (LinearLayout) convertView.findViewById(R.id.llStepsViews);
				holder.vPhotoSeparator = convertView.findViewById(R.id.vSeparatorPhotoView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvStepText.setText(mSteps[position]);

			// Maps the text-size setting "0", "1" and "2" to 16, 20 and 26; any other value leaves
			// the size as it was, which on a recycled row is the last size set.
			if (SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TEXT_SIZE).equals("0"))
				holder.tvStepText.setTextSize(16.0f);
			if (SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TEXT_SIZE).equals("1"))
				holder.tvStepText.setTextSize(20.0f);
			else if (SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TEXT_SIZE).equals("2"))
				holder.tvStepText.setTextSize(26.0f);

			// Builds the step label from the 1-based number and the total; e.g. the third of five
			// steps gives generateStep(context, 3, 5).
			holder.tvStepOrder.setText(SpannableTextUtils.generateStep(mContext, position + 1, mSteps.length));
			// With mUserStep 2, rows 0 and 1 are checked and show the photo button, while rows 2
			// and onward are unchecked and hide it; with -1 every row is unchecked.
			if (position > mUserStep)
			{
				holder.btnChoosePhoto.setVisibility(View.GONE);
				holder.vPhotoSeparator.setVisibility(View.GONE);
				holder.checkbox.setChecked(false);
			}
			else if (position < mUserStep)
			{
				holder.btnChoosePhoto.setVisibility(View.VISIBLE);
				holder.vPhotoSeparator.setVisibility(View.VISIBLE);
				holder.checkbox.setChecked(true);
			}
			else
			{
				holder.btnChoosePhoto.setVisibility(View.GONE);
				holder.vPhotoSeparator.setVisibility(View.GONE);
				holder.checkbox.setChecked(false);
			}
			// Every row but the last moves the user step; the last row's checkbox marks the recipe
			// cooked instead.
			if (position != mSteps.length - 1)
			{
				holder.checkbox.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// The box has already toggled when onClick runs, so isChecked is the new
						// state. Checking row p moves the user to p + 1, and unchecking moves back
						// to p; e.g. checking row 1 sets 2 and posts a refresh to 2.
						boolean isChecked = ((CheckBox) v).isChecked();
						GoogleAnalyticsManager.sendAppEvent("Recipe-CheckStep");
						if (isChecked)
						{
							((CheckBox) v).setChecked(true);
							((IRTCooking) mContext).checkStep(mStepsId[position], position, true);
							mUserStep = position + 1;
						}
						else
						{
							((CheckBox) v).setChecked(false);
							((IRTCooking) mContext).checkStep(mStepsId[position], position, false);
							mUserStep = position;
						}
						// The fragment's handler for this event rereads the position from the
						// activity, so the value set here lasts only until the activity reports
						// its own.
						EventBus.getDefault().post(new CookingModeRefreshMyStep(mUserStep));

					}
				});
				holder.checkbox.setBackgroundResource(R.drawable.recipe_cook_mode_checkbox_selector);
			}
			else
			{
				holder.checkbox.setBackgroundResource(R.drawable.solrania_checkbox_last_selector);
				holder.checkbox.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(final View v)
					{
						// Only checking acts here; unchecking the last box changes only the box
						// itself.
						boolean isChecked = ((CheckBox) v).isChecked();
						if (isChecked)
						{
							((CheckBox) v).setChecked(true);
							GoogleAnalyticsManager.sendAppEvent("Recipe-Cooked");
							((IRecipe) getActivity()).setCooked();

						}
					}
				});
			}

			// Adds a photo to this row's step id; the button is visible only on rows before the
			// user step.
			holder.btnChoosePhoto.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{
					GoogleAnalyticsManager.sendAppEvent("Recipe-AddPhotoToRecipe");
					((IRTCooking) getActivity()).addPhotoToStep(mStepsId[position]);
				}
			});
			// Users icons linear layout preparation
			if (mContainer != null)
			{
				// Rebuilt from scratch on each bind, because the row view is recycled and would
				// otherwise keep a previous step's avatars.
				holder.llPhotoLayout.removeAllViews();
				holder.llPhotoLayout = getAnimatedView(holder.llPhotoLayout, ANIMATION_MODE_NORMAL,
						mRtContainer.getUsersForPosition(position));
			}
			else
			{
				holder.llPhotoLayout.removeAllViews();
			}
			// The photo strip starts hidden and is shown when the step has a temporary bitmap or
			// at least one non-empty photo URL; empty URLs are skipped.
			holder.hsv.setVisibility(View.GONE);
			holder.llImageView.setVisibility(View.GONE);
			List<String> mPics = mRtContainer.getRecipePhotosForStepPosition(position);

			// Cleared because a recycled row may still hold another step's photos.
			holder.llImageView.removeAllViews();
			if (mRtContainer.hasTempBitmapForStepPosition(position))
			{
				holder.hsv.setVisibility(View.VISIBLE);
				holder.llImageView.setVisibility(View.VISIBLE);
			}
			for (String picsUrl : mPics)
			{
				if (!TextUtils.isEmpty(picsUrl))
				{
					holder.hsv.setVisibility(View.VISIBLE);
					holder.llImageView.setVisibility(View.VISIBLE);
					addPicstureUrlToHorizontalView(picsUrl, holder.llImageView);
				}
			}

			return convertView;
		}

		/**
		 * Each photo is a frame with 8dp left, right and top margins, with photo_mask drawn over
		 * the image; a tap opens the full-screen viewer on this single URL at index 0.
		 */
		private void addPicstureUrlToHorizontalView(final String picsUrl, final LinearLayout llImageView)
		{
			FrameLayout fl = new FrameLayout(mContext);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int padding = (int) UiUtils.convertDpToPixel(8.0f, mContext);
			params.leftMargin = padding;
			params.rightMargin = padding;
			params.topMargin = padding;
			fl.setLayoutParams(params);
			Drawable foreground = getResources().getDrawable(R.drawable.photo_mask);
			fl.setForeground(foreground);
			ImageView ivNewImageView = new ImageView(mContext);
			ivNewImageView
					.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT)));

			ivNewImageView.setAdjustViewBounds(true);
			ivNewImageView.setOnClickListener(new OnImageFullScreenClickListener(new String[] { Constant.PHOTO_PATH_URL + picsUrl }, 0));
			ivNewImageView.setClickable(true);

			// Downscales images taller than 300px to a height of 300, keeping the aspect ratio;
			// e.g. 800x600 scales by 0.5 to 400x300. Smaller images pass through unchanged.
			Picasso.with(mContext).load(Constant.PHOTO_PATH_URL + picsUrl).transform(new Transformation()
			{

				@Override
				public String key()
				{
					// Picasso uses this key to tell transformed results apart in its cache; the
					// scaling takes no parameters, so one fixed key covers it.
					return "square()";
				}

				@Override
				public Bitmap transform(final Bitmap source)
				{
					Bitmap bitmap;

					if (source.getHeight() > 300)
					{
						float percentage = ((float) 300) / source.getHeight();

						bitmap = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * percentage), (int) (source.getHeight() * percentage), true);
						// Picasso expects the source to be recycled when a different bitmap is
						// returned; createScaledBitmap can hand back the source itself, hence the
						// identity check.
						if (bitmap != source)
						{
							source.recycle();
						}
					}
					else
					{
						bitmap = source;
					}
					return bitmap;
				}

			}).into(ivNewImageView);
			fl.addView(ivNewImageView);

			llImageView.addView(fl);
		}

		class ViewHolder
		{
			public SolraniaTextView tvStepText;
			public SolraniaTextView tvStepOrder;
			public CheckBox checkbox;
			public SolraniaSpecialButton btnChoosePhoto;
			public LinearLayout llPhotoLayout;
			public HorizontalScrollView hsv;
			public LinearLayout llImageView;
			public View vPhotoSeparator;
		}

		/**
		 * Shows the name of the block that holds this position, or the default steps text when
		 * that name is empty.
		 */
		@Override
		public View getHeaderView(final int position, View convertView, final ViewGroup parent)
		{
			final HeaderViewHolder holder;

			if (convertView == null)
			{
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(R.layout.new_recipe_cooking_step_category_header, parent, false);
				holder.text = (SolraniaTextView) convertView.findViewById(R.id.ptr_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// section name, or a default text when the block has none
			if (TextUtils.isEmpty(mSectionLetters[getSectionForPosition(position)]))
				holder.text.setText(mContext.getResources().getString(R.string.recipe_steps_default));
			else
				holder.text.setText(mSectionLetters[getSectionForPosition(position)]);

			return convertView;
		}

		/**
		 * Rows of one block share a block index, so they sit under one sticky header.
		 */
		@Override
		public long getHeaderId(final int position)
		{
			// headers are grouped by step block
			return getSectionForPosition(position);
		}

		@Override
		public int getPositionForSection(int section)
		{
			// Clamps an out-of-range section to the first or last block; e.g. with starts [0, 2],
			// section 5 becomes 1 and returns 2.
			if (section >= mSectionIndices.length)
			{
				section = mSectionIndices.length - 1;
			}
			else if (section < 0)
			{
				section = 0;
			}

			return mSectionIndices[section];
		}

		/**
		 * Finds the first block that starts after the position and returns the block before it.
		 * With starts [0, 2, 2], position 1 returns 0, and position 2 passes every start, so it
		 * returns 2, skipping the empty middle block.
		 */
		@Override
		public int getSectionForPosition(final int position)
		{
			for (int i = 0; i < mSectionIndices.length; i++)
			{
				if (position < mSectionIndices[i])
				{
					return i - 1;
				}
			}

			return mSectionIndices.length - 1;
		}

		@Override
		public Object[] getSections()
		{
			return mSectionLetters;
		}

		/**
		 * Clears the layout and returns the same instance, so the holder's field keeps pointing at
		 * the row's layout.
		 */
		private LinearLayout getAnimatedView(final LinearLayout ll, final int animationMode, final List<RTUser> imagesList)
		{
			ll.removeAllViews();
			LinearLayout layout = null;
			switch (animationMode)
			{
			case ANIMATION_MODE_APPEAR:
				CustomLog.d("PREPARE ANIMATION", "APPEAR");
				layout = prepareNormalView(ll, imagesList);
				break;
			case ANIMATION_MODE_DISAPEAR:
				CustomLog.d("PREPARE ANIMATION", "DISAPEAR");
				layout = prepareNormalView(ll, imagesList);
				break;
			case ANIMATION_MODE_NORMAL:
			default:
				CustomLog.d("PREPARE ANIMATION", "NORMAL");
				layout = prepareNormalView(ll, imagesList);
				break;
			}
			return layout;
		}

		/**
		 * Adds up to three round avatars, each 40dp square with 4dp right and top margins and the
		 * user icon as placeholder and on error. Four or more users show only the first three
		 * (e.g. five users give three avatars), and an empty list leaves the layout empty.
		 */
		private LinearLayout prepareNormalView(final LinearLayout ll, final List<RTUser> imagesList)
		{

			if (!imagesList.isEmpty())
			{
				if (imagesList.size() < 4)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					for (RTUser rtUser : imagesList)
					{
						RoundedImageView iv = new RoundedImageView(mContext);
						int avatarWidth = (int) UiUtils.convertDpToPixel(40.0f, mContext);
						int avatarHeight = (int) UiUtils.convertDpToPixel(40.0f, mContext);
						LinearLayout.LayoutParams ivparams = new LinearLayout.LayoutParams(avatarWidth, avatarHeight);
						ivparams.rightMargin = (int) UiUtils.convertDpToPixel(4.0f, mContext);
						ivparams.topMargin = (int) UiUtils.convertDpToPixel(4.0f, mContext);
						iv.setLayoutParams(ivparams);
						Picasso.with(mContext)
								.load(Constant.PHOTO_PATH_URL + rtUser.getPhoto())
								.placeholder(R.drawable.user_icon_medium)
								.error(R.drawable.user_icon_medium)
								.into(iv);
						ll.addView(iv);
					}

				}
				else
				{
					for (RTUser rtUser : imagesList.subList(0, 3))
					{
						RoundedImageView iv = new RoundedImageView(mContext);
						int avatarWidth = (int) UiUtils.convertDpToPixel(40.0f, mContext);
						int avatarHeight = (int) UiUtils.convertDpToPixel(40.0f, mContext);
						LinearLayout.LayoutParams ivparams = new LinearLayout.LayoutParams(avatarWidth, avatarHeight);
						ivparams.rightMargin = (int) UiUtils.convertDpToPixel(4.0f, mContext);
						ivparams.topMargin = (int) UiUtils.convertDpToPixel(4.0f, mContext);
						iv.setLayoutParams(ivparams);
						Picasso.with(mContext)
								.load(Constant.PHOTO_PATH_URL + rtUser.getPhoto())
								.placeholder(R.drawable.user_icon_medium)
								.error(R.drawable.user_icon_medium)
								.into(iv);
						ll.addView(iv);
					}

				}

			}
			return ll;
		}
	}
}
