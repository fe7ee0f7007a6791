/*
 * Shows a recipe's ingredients grouped into blocks and lets the user pick a portion count from a
 * spinner, rescaling each ingredient when the count changes. The recipe comes from the host
 * activity through IRecipe. It is read first in onActivityCreated and again on each
 * RefreshRecipeEvent from the EventBus, which the fragment joins in onCreate and leaves in
 * onDestroy. Both paths and the spinner listener end in updateIngredients, which rebuilds the
 * whole list of views. mPortion holds the chosen count and mDefaultPortion the count the amounts
 * were last scaled to, so each rebuild passes the ratio between the two.
 */
package com.solrania.android.module.recipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solrania.android.BaseSupportFragment;
import com.solrania.android.R;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.BlockIngredients;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.RecipeIngredients;

import de.greenrobot.event.EventBus;

public class RecipeIngredientsTabFragment extends BaseSupportFragment {

    private Spinner spPortions;
    private LinearLayout llPortionsContainer;
    private RecipePortionsAdapter adapter;
    /**
     * -1 means no portion has been chosen yet; updateIngredients then takes the recipe's own
     * count.
     */
    private int mPortion = -1;
    private RecipeDetails mRecipe;
    /**
     * Portion count of the last render, used as the divisor when scaling; both recipe-loading
     * paths set it before updateIngredients unboxes it.
     */
    private Integer mDefaultPortion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recipe_tab_portions, null);
        findViews(root);
        return root;
    }

    private void findViews(View root) {
        llPortionsContainer = (LinearLayout) root.findViewById(R.id.llPortionsContainer);
        spPortions = (Spinner) root.findViewById(R.id.spPortions);
    }

    /**
     * Skips events while detached, and does nothing when getRecipe finds no IRecipe activity or no
     * recipe. Resetting mDefaultPortion makes the next scale ratio relative to the refreshed
     * recipe's count.
     */
    public void onEvent(RefreshRecipeEvent event) {
        if (!isAttached()) {
            return;
        }

        if ((getActivity() != null)) {
            mRecipe = getRecipe();
            if (mRecipe != null) {
                mDefaultPortion = mRecipe.getPortions();
                updateIngredients();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecipe = getRecipe();
        if (mRecipe != null) {
            mDefaultPortion = mRecipe.getPortions();
            initAdapters();
            updateIngredients();

        }
    }

    /**
     * Returns null when there is no activity or it does not implement IRecipe; every caller treats
     * null as nothing to show.
     */
    private RecipeDetails getRecipe() {
        return getActivity() instanceof IRecipe ? ((IRecipe) getActivity()).getRecipe() : null;
    }

    private void initAdapters() {
        adapter = new RecipePortionsAdapter(getActivity());
        spPortions.setAdapter(adapter);
        if (mDefaultPortion != null)

            adapter.setDefaultPortion(mDefaultPortion);


        // Spinner positions start at zero while portions start at one, so a recipe for 4 portions
        // selects position 3; the listener maps back with position + 1.
        spPortions.setSelection(mRecipe.getPortions() - 1);

        // Attached after the initial selection; the listener's own equality check skips a rebuild
        // when a reported position matches mPortion.
        spPortions.setOnItemSelectedListener(mOnItemSelectedSPinner);
    }

    private void updateIngredients() {

        // Creates the adapter if no earlier call has, since onEvent reaches this method without
        // going through onActivityCreated.
        if (adapter == null) {
            initAdapters();
        }
        if (mPortion == -1) {
            mPortion = mRecipe.getPortions();
        }

        // Writes the chosen count back into the recipe before the views are built.
        mRecipe.setPortions(mPortion);

        // Views are rebuilt from scratch on every call, so repeated refreshes don't stack
        // duplicate rows.
        llPortionsContainer.removeAllViews();
        for (RecipeIngredients bl : mRecipe.getAllIngredients()) {

            // ingredient block header
            SolraniaTextView tvIngredientBlock = new SolraniaTextView(getActivity());
            tvIngredientBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Blocks with a null or empty name get the default ingredients heading.
            if (TextUtils.isEmpty(bl.getBlockName())) {
                tvIngredientBlock.setText(SpannableTextUtils.getCategoryString(getActivity(), getString(R.string.recipe_ingredients_default)));
            } else {
                tvIngredientBlock.setText(SpannableTextUtils.getCategoryString(getActivity(), bl.getBlockName()));
            }
            tvIngredientBlock.setPadding(0, (int) UiUtils.convertDpToPixel(16, getActivity()), 0,
                    (int) UiUtils.convertDpToPixel(8, getActivity()));
            llPortionsContainer.addView(tvIngredientBlock);

            // divider
            View v = new View(getActivity());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.convertDpToPixel(1, getActivity())));
            v.setPadding(0, 0, 0, (int) UiUtils.convertDpToPixel(16, getActivity()));
            v.setBackgroundColor(getResources().getColor(R.color.solrania_dark_gray));
            llPortionsContainer.addView(v);

            for (BlockIngredients ingr : bl.getAllBlockIngredients()) {

                SolraniaTextView tvIngredient = new SolraniaTextView(getActivity());
                // Ratio of the new count to the previous one as a double, e.g. 4 to 6 portions
                // gives 1.5 and 4 to 2 gives 0.5; a previous count of 0 yields Infinity or NaN
                // rather than an exception.
                ingr.setPortions((double) mPortion / (double) mDefaultPortion);
                tvIngredient.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvIngredient.setText(SpannableTextUtils.getIngredient(getActivity(), ingr));
                tvIngredient.setPadding(0, (int) UiUtils.convertDpToPixel(8, getActivity()), 0, 0);
                llPortionsContainer.addView(tvIngredient);
            }

        }
        // The next rebuild scales relative to this one: after going from 4 to 2, a later pick of 6
        // passes 6 / 2 = 3.
        mDefaultPortion = mPortion;

    }

    private AdapterView.OnItemSelectedListener mOnItemSelectedSPinner = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only a real change of count logs the analytics event and rebuilds; position 0 means
            // 1 portion.
            if (mPortion != position + 1) {
                GoogleAnalyticsManager.sendAppEvent("Recipe-change_portions");
                mPortion = position + 1;
                updateIngredients();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to balance onCreate and drops the recipe reference so the destroyed fragment
        // no longer holds it.
        EventBus.getDefault().unregister(this);
        mRecipe = null;
    }

    @Override
    public void sendView() {
        GoogleAnalyticsManager.sendFragmentView(getActivity(), "RecipeIngredients");
    }
}
