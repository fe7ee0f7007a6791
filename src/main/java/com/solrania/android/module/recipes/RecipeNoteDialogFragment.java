/*
 * Dialog for editing a recipe's note. It fills an edit field with the note of the recipe held by
 * the host IRecipe activity, and the save button hands the edited text back to that activity and
 * closes the dialog. The instance is retained across configuration changes. It listens on the
 * EventBus for RefreshRecipeEvent to reload the note and for ExpandPanel to resize the scroll
 * area. Both handlers check an attached flag kept by onAttach and onDetach, so events arriving
 * while the dialog has no activity are dropped.
 */
package com.solrania.android.module.recipes;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrania.android.R;
import com.solrania.android.events.ExpandPanel;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.gson.model.RecipeDetails;

import de.greenrobot.event.EventBus;

public class RecipeNoteDialogFragment extends DialogFragment {

    private ScrollView mScrollView;
    private RecipeDetails mRecipe;
    private SolraniaEditText etComment;
    private SolraniaButton btnSave;
    private boolean isAttached = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, R.style.ThemeDialogCustom);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message before the view goes away keeps a retained dialog from
        // being dismissed when its view is destroyed, for example on rotation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters to balance onCreate and releases the recipe reference.
        mRecipe = null;
    }

    private RecipeDetails getRecipe() {
        return getActivity() instanceof IRecipe ? ((IRecipe) getActivity()).getRecipe() : null;
    }

    public void onEvent(RefreshRecipeEvent event) {
        if (!isAttached()) {
            return;
        }

        if ((getActivity() != null)) {
            mRecipe = getRecipe();
            if (mRecipe != null) {
                updateControllers();
            }
        }
    }

    public void onEvent(ExpandPanel event) {
        if (!isAttached()) {
            return;
        }

        // A positive value gives the scroll view a 0.7 weight with zero height, so the parent
        // LinearLayout sizes it by weight; zero or negative values leave the layout unchanged.
        if (event.getExpended() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
            params.weight = (float) 0.7;
            params.height = 0;
            mScrollView.setLayoutParams(params);
        }
    }

    private void updateControllers() {
        // Reached only after getRecipe found an IRecipe activity, which is what the cast in the
        // click handler relies on.
        etComment.setText(mRecipe.getNote());

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IRecipe) getActivity()).setRecipeNote(etComment.getText().toString());
                dismiss();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crouton_recipe_note_view, null);
        etComment = (SolraniaEditText) root.findViewById(R.id.etNote);
        btnSave = (SolraniaButton) root.findViewById(R.id.btnSave);
        mScrollView = (ScrollView) root.findViewById(R.id.layout);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here and cleared in onDetach; the event handlers read it through isAttached.
        isAttached = true;
    }

    @Override
    public void onDetach() {
        isAttached = false;
        super.onDetach();
    }

    public boolean isAttached() {
        return isAttached;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecipe = getRecipe();
        if (mRecipe != null) {
            updateControllers();
        }
        // The keyboard request waits 700 ms and is skipped if the dialog has lost its activity by
        // then.
        etComment.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 700);
    }


    /**
     * Factory with no arguments; the dialog reads everything it needs from the host activity.
     */
    public static RecipeNoteDialogFragment newInstance() {
        return new RecipeNoteDialogFragment();
    }

}
