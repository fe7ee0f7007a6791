/*
 * Shows a recipe's social tab: who is cooking it now, who has cooked, liked or wanted it, a button
 * that switches between starting and giving up cooking, and a Facebook share button. Views are
 * bound in onCreateView, then onActivityCreated reads the recipe, the live cooking container and
 * the step count from the host activity and fills them. The host is cast to IRTCooking and
 * IRecipe, and user rows call RecipeDetailsActivity.showUser. EventBus onEvent handlers re-read
 * that host state and rebuild every list, scroll to a section after a delay, or flip the
 * start/give-up button directly.
 */
package com.solrania.android.module.recipes;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrania.android.BaseSupportFragment;
import com.solrania.android.R;
import com.solrania.android.events.CookingModeInitRefreshing;
import com.solrania.android.events.CookingModeNotification;
import com.solrania.android.events.RecipeCookdScrollEvent;
import com.solrania.android.events.RecipeFavedScrollEvent;
import com.solrania.android.events.RecipeGiveUp;
import com.solrania.android.events.RecipeStartCooking;
import com.solrania.android.events.RecipeWantedScrollEvent;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.managers.FacebookHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.ui.views.SolraniaSpecialButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.ParallaxScrollView;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.android.utils.ViewPrepearingUtils;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.SimpleUser;

import de.greenrobot.event.EventBus;

public class RecipeSocialTabFragment extends BaseSupportFragment {
	
	/**
	 * Inflated root view; initViews looks up every child from it, so it must be set before
	 * initViews runs.
	 */
	private View vRootView;
	
	private LinearLayout llCookingContainer;
	private LinearLayout llCookedContainer;
	private SolraniaTextView tvRecipeCooked;
	private SolraniaTextView tvRecipeCooking;
	
	private SolraniaSpecialButton bFacebookInvitation;
    private SolraniaSpecialButton bGiveUp;
		
	/**
	 * Cached recipe from the host: null until onActivityCreated or a refresh event sets it, and
	 * cleared again in onDestroy; updateViews is only called after a non-null check on it.
	 */
	private RecipeDetails mRecipe;
	/**
	 * Source of the live list of cooking users; each refresh handler replaces it with the host's
	 * current container.
	 */
	private RTContainer mRTContainer;
	private ParallaxScrollView mScrollView;
	private LinearLayout llWantedContainer;
	private LinearLayout llLikedContainer;
    private SolraniaTextView tvRecipeLiked;
    private SolraniaTextView tvRecipeWanted;
	
	/**
	 * Number of step texts the host holds; it is handed to each cooking-user row through
	 * getMaxSteps.
	 */
	private int mMaxStep;
		
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration lasts from here until onDestroy, which is longer than the view exists, so
		// the refresh handlers check isAttached before touching views.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vRootView = inflater.inflate(R.layout.fragment_recipe_tab_social, null);
		mScrollView = (ParallaxScrollView) vRootView.findViewById(R.id.scroll_view);
		initViews();
		return vRootView;
	}
	
	private void initViews() {
		llCookedContainer = (LinearLayout) vRootView.findViewById(R.id.llcookedContainer);
		llCookingContainer = (LinearLayout) vRootView.findViewById(R.id.llcookingcontainer);
		tvRecipeCooked = (SolraniaTextView) vRootView.findViewById(R.id.tvRecipeCooked);
		tvRecipeCooking = (SolraniaTextView) vRootView.findViewById(R.id.tvRecipeCookingRightNow);
        bFacebookInvitation = (SolraniaSpecialButton) vRootView.findViewById(R.id.btnFacebookInvite);
        // Text and colour are set in code on the special button rather than taken from the layout.
        bFacebookInvitation.setTextColor(Color.WHITE);
        bFacebookInvitation.setText((String) getText(R.string.recipe_facebook_invite));
		bGiveUp = (SolraniaSpecialButton) vRootView.findViewById(R.id.btnGiveUp);
		
		llWantedContainer = (LinearLayout) vRootView.findViewById(R.id.llWantedContainer);
		llLikedContainer  = (LinearLayout) vRootView.findViewById(R.id.llLikedContainer);
		tvRecipeLiked = (SolraniaTextView) vRootView.findViewById(R.id.tvRecipeLiked);
		tvRecipeWanted = (SolraniaTextView) vRootView.findViewById(R.id.tvRecipeWanted);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// onActivityCreated is the first callback where both the views from onCreateView and the
		// host activity's state are available; the casts throw if the host lacks these interfaces.
		mRTContainer = ((IRTCooking)getActivity()).getRTContainer();
        mMaxStep = ((IRTCooking)getActivity()).getStepsText().size();
        mRecipe = getRecipe();

        // Listeners go on before updateViews, which then replaces bGiveUp's listener according to
        // whether the user is cooking.
        initControllers();

        // With no recipe yet, the views keep their layout defaults until a refresh event supplies
        // one.
        if (mRecipe != null) {
            updateViews();
        }
	}

    private void initControllers() {
        bGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IRecipe)getActivity()).giveup();
            }
        });

        bFacebookInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.sendAppEvent("Recipe-Invite friends");
                // Shares the cached mRecipe as it stands at click time, not a fresh getRecipe
                // result.
                FacebookHelper.shareRecipe(getActivity(), mRecipe, getString(R.string.facebook_invite));
            }
        });
    }

    private void updateViews() {
        // Without braces only the cooked-count text depends on this check; the cooking text and
        // all list rebuilds below always run.
        if (getRecipe() != null && getRecipe().getCooked()!= null)
        tvRecipeCooked.setText(SpannableTextUtils.generateRecipeSocialCooked(getActivity(),
                getResources().getQuantityString(R.plurals.recipe_boss_cooked, getRecipe().getCookd(), getRecipe().getCookd()),
                getRecipe().getCookd()));
        // getQuantityString picks the plural form from the count and also formats that count into
        // it; with 2 users in the container, the "other" form for 2 is chosen in English and 2 is
        // inserted.
        tvRecipeCooking.setText(SpannableTextUtils.generateRecipeSocialCooking(getActivity(),
                getResources().getQuantityString(R.plurals.recipe_boss_cooking,mRTContainer.getUsers().size(),
                mRTContainer.getUsers().size()), mRTContainer.getUsers().size()));
        // Each rebuild clears its container first, so calling updateViews repeatedly never
        // duplicates rows.
        updateUsersCookingView();
        updateUsersCookedView();
        updateUsersLikedView();
        updateUsersWantedView();
        updateGiveUpButtons();
    }

    public void updateGiveUpButtons() {
        // A negative position means the current user is not among the cooks: -1 gives the yellow
        // start button, while 0 or more gives the white give-up button.
        if (((IRTCooking)getActivity()).getCurrentUserPosition() < 0) {
            bGiveUp.setText(getString(R.string.recipe_startCooking));
            bGiveUp.setBackgroundResource(R.drawable.button_yellow_selector);
            bGiveUp.setIcon(android.R.color.transparent);
            bGiveUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IRecipe)getActivity()).startCooking();
                }
            });
        } else {
            bGiveUp.setText(getString(R.string.recipe_give_up));
            bGiveUp.setBackgroundResource(R.drawable.button_white_selector);
            bGiveUp.setIcon(android.R.color.transparent);
            bGiveUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IRecipe)getActivity()).giveup();
                }
            });
        }
    }

    @SuppressWarnings("unused")
	public void onEvent(CookingModeInitRefreshing event) {	
		// Refreshes the container and step count but keeps the cached mRecipe, unlike the
		// notification and refresh handlers, which re-read the recipe as well.
		if (isAttached() && getActivity() != null && (getActivity() instanceof IRTCooking)) {
			mRTContainer = ((IRTCooking)getActivity()).getRTContainer();
            mMaxStep = ((IRTCooking)getActivity()).getStepsText().size();
            if (mRecipe != null) {
                updateViews();
            }
		}
	}

    @SuppressWarnings("unused")
	public void onEvent(RecipeWantedScrollEvent event) {
        if (isAttached()) {
            // new Handler() binds to the posting thread's Looper, so this event has to be posted
            // on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The target is read when the Runnable runs a second later, not when the event
                    // arrives, so these null checks cover views gone by then.
                    if (mScrollView != null && tvRecipeWanted != null)
                    mScrollView.smoothScrollTo(0, tvRecipeWanted.getBottom());
                }
            }, 1000);
        }
	}

    @SuppressWarnings("unused")
	public void onEvent(RecipeFavedScrollEvent event) {
        if (isAttached()) {
            // Same delayed scroll as the wanted handler, aimed at the liked title.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScrollView != null && tvRecipeLiked != null)
                    mScrollView.smoothScrollTo(0, tvRecipeLiked.getBottom());
                }
            }, 1000);
        }
	}

    @SuppressWarnings("unused")
    public void onEvent(RecipeCookdScrollEvent event) {
        if (isAttached()) {
            // Same delayed scroll, aimed at the cooked title.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScrollView != null && tvRecipeCooked != null)
                    mScrollView.smoothScrollTo(0, tvRecipeCooked.getBottom());
                }
            }, 1000);
        }
    }

	@SuppressWarnings("unused")
	public void onEvent(CookingModeNotification event) {	
		// Rebuilds the tab, so the count of cooks and the start / give-up button follow the list.
		if (isAttached() && getActivity() != null && (getActivity() instanceof IRTCooking)) {
			mRTContainer = ((IRTCooking)getActivity()).getRTContainer();
            mMaxStep = ((IRTCooking)getActivity()).getStepsText().size();
            // Also re-reads the recipe, so the cooked, liked and wanted lists pick up fresh data.
            mRecipe = ((IRecipe)getActivity()).getRecipe();
            if (mRecipe != null) {
                updateViews();
            }
		}
	}

    @SuppressWarnings("unused")
    public void onEvent(RecipeStartCooking event) {
        // Sets the give-up state directly, without checking the current user's position as
        // updateGiveUpButtons does.
        bGiveUp.setText(getString(R.string.recipe_give_up));
        bGiveUp.setBackgroundResource(R.drawable.button_white_selector);
        bGiveUp.setIcon(android.R.color.transparent);
        bGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IRecipe)getActivity()).giveup();
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEvent(RecipeGiveUp event) {
        bGiveUp.setText(getString(R.string.recipe_startCooking));
        bGiveUp.setBackgroundResource(R.drawable.button_yellow_selector);
        // Unlike the start state in updateGiveUpButtons, which clears the icon, this one shows
        // cookd_icon.
        bGiveUp.setIcon(R.drawable.cookd_icon);
        bGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IRecipe)getActivity()).startCooking();
            }
        });
    }

	private void updateUsersCookingView() {
		if (llCookingContainer != null) {
			// Clearing first keeps a rebuild from appending a second copy of every row.
			llCookingContainer.removeAllViews();
			
			for (final RTUser user : mRTContainer.getUsers()) {
                // Each user row is preceded by a 1dp dark-gray divider with 8dp margins above and
                // below; the pixel values are truncated to int.
                View v = new View(this.getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.convertDpToPixel(1, this.getActivity()));
                params.topMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                params.bottomMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                v.setLayoutParams(params);
                v.setBackgroundColor(getResources().getColor(R.color.solrania_dark_gray));
                llCookingContainer.addView(v);
                // Cooking users are opened by getUserName, while the other lists use
                // SimpleUser.getName.
                llCookingContainer.addView(ViewPrepearingUtils.getCookingUsersView(
                        getActivity(), user, getMaxSteps(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RecipeDetailsActivity) getActivity()).showUser(user.getUserName());
                    }
                }));
            }
		}
	}

	private void updateUsersCookedView() {
		if (llCookedContainer != null) {
			llCookedContainer.removeAllViews();

            // A null list leaves this container empty but still visible; only the liked and wanted
            // sections hide themselves.
            if (mRecipe.getUsersCooked() != null)
			for (final SimpleUser user : mRecipe.getUsersCooked()) {
                View v = new View(this.getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.convertDpToPixel(1, this.getActivity()));
                params.topMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                params.bottomMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                v.setLayoutParams(params);
                v.setBackgroundColor(getResources().getColor(R.color.solrania_dark_gray));
                llCookedContainer.addView(v);
                llCookedContainer.addView(ViewPrepearingUtils.getCookedUsersView(
                        getActivity(), user, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RecipeDetailsActivity) getActivity()).showUser(user.getName());
                    }
                }));
            }
		}
	}

    private void updateUsersLikedView() {
        if (llLikedContainer != null) {
            llLikedContainer.removeAllViews();

            // Null or empty hides both the list and its title; a later list with users shows them
            // again.
            if (mRecipe.getUsersFaved() != null && mRecipe.getUsersFaved().size() > 0) {
                llLikedContainer.setVisibility(View.VISIBLE);
                tvRecipeLiked.setVisibility(View.VISIBLE);
                tvRecipeLiked.setText(SpannableTextUtils.generateRecipeSocialActionCount(getActivity(),
                        getResources().getQuantityString(R.plurals.recipe_boss_liked, mRecipe.getUsersFaved().size(),
                                mRecipe.getUsersFaved().size()), mRecipe.getUsersFaved().size()));
                // Liked rows reuse the cooked-user row builder, each with the same divider before
                // it.
                for (final SimpleUser user : mRecipe.getUsersFaved()) {
                    View v = new View(this.getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.convertDpToPixel(1, this.getActivity()));
                    params.topMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                    params.bottomMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                    v.setLayoutParams(params);
                    v.setBackgroundColor(getResources().getColor(R.color.solrania_dark_gray));
                    llLikedContainer.addView(v);
                    llLikedContainer.addView(ViewPrepearingUtils.getCookedUsersView(
                            getActivity(), user, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((RecipeDetailsActivity) getActivity()).showUser(user.getName());
                        }
                    }));
                }
            } else {
                llLikedContainer.setVisibility(View.GONE);
                tvRecipeLiked.setVisibility(View.GONE);
            }
        }
    }

    private void updateUsersWantedView() {
        if (llWantedContainer != null) {
            llWantedContainer.removeAllViews();

            // Only null hides this section, so an empty list still shows the title with a count of
            // 0 and no rows.
            if (mRecipe.getUsersWanted() != null) {
                llWantedContainer.setVisibility(View.VISIBLE);
                tvRecipeWanted.setVisibility(View.VISIBLE);
                tvRecipeWanted.setText(SpannableTextUtils.generateRecipeSocialActionCount(getActivity(),
                        getResources().getQuantityString(R.plurals.recipe_boss_wanted,mRecipe.getUsersWanted().size(),
                                mRecipe.getUsersWanted().size()), mRecipe.getUsersWanted().size()));
                for (final SimpleUser user : mRecipe.getUsersWanted()) {
                    View v = new View(this.getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.convertDpToPixel(1, this.getActivity()));
                    params.topMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                    params.bottomMargin = (int) UiUtils.convertDpToPixel(8, this.getActivity());
                    v.setLayoutParams(params);
                    v.setBackgroundColor(getResources().getColor(R.color.solrania_dark_gray));
                    llWantedContainer.addView(v);
                    // Wanted rows are built the same way as cooked and liked rows, and each one
                    // opens the user by name.
                    llWantedContainer.addView(ViewPrepearingUtils.getCookedUsersView(
                            getActivity(), user, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((RecipeDetailsActivity) getActivity()).showUser(user.getName());
                        }
                    }));
                }
            } else {
                llWantedContainer.setVisibility(View.GONE);
                tvRecipeWanted.setVisibility(View.GONE);
            }
        }
    }

    private int getMaxSteps() {
        return mMaxStep;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		// Dropped after unregistering, so later callbacks find no cached recipe.
		mRecipe = null;
	}
	
	private RecipeDetails getRecipe() {
		// instanceof is false for a null activity, so a detached fragment gets null rather than an
		// exception.
		return (getActivity() instanceof IRecipe) ? ((IRecipe) getActivity()).getRecipe() : null;
	}

    @SuppressWarnings("unused")
    public void onEvent(RefreshRecipeEvent event) {
        // Checks attachment but then casts the host to both interfaces without an instanceof test.
        if (isAttached() && getActivity() != null) {
            mRTContainer = ((IRTCooking)getActivity()).getRTContainer();
            mMaxStep = ((IRTCooking)getActivity()).getStepsText().size();
            mRecipe = ((IRecipe)getActivity()).getRecipe();
            if (mRecipe != null) {
                updateViews();
            }
        }
    }
    
    @Override
   	public void sendView() {
   		// Reports this tab to analytics under a fixed screen name.
   		GoogleAnalyticsManager.sendFragmentView(getActivity(), "RecipeSocialTab");
   	}

}
