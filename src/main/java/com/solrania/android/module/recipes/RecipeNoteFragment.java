/*
 * Embedded form of the recipe note editor. It shows the host IRecipe activity's note in an edit
 * field, and the save button passes the text back without closing anything. Like the dialog form,
 * it follows RefreshRecipeEvent and ExpandPanel on the EventBus. It also watches global layout
 * passes to tell when the soft keyboard opens, and then stretches the scroll view to fill its
 * parent. lastKeyboardVisibility keeps the last detected keyboard state so that only changes are
 * acted on.
 */
package com.solrania.android.module.recipes;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrania.android.BaseSupportFragment;
import com.solrania.android.R;
import com.solrania.android.events.ExpandPanel;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.gson.model.RecipeDetails;

import de.greenrobot.event.EventBus;

public class RecipeNoteFragment extends BaseSupportFragment {

	private ScrollView mScrollView;
	private RecipeDetails mRecipe;
	private SolraniaEditText etComment;
	private SolraniaButton btnSave;
	View root;
	/**
	 * Null until the first layout pass, which therefore always counts as a change.
	 */
	private Boolean lastKeyboardVisibility;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mRecipe = null;
	}
	
	private RecipeDetails getRecipe(){
		return getActivity() instanceof IRecipe ? ((IRecipe)getActivity()).getRecipe() : null;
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
		
		// A positive value gives the scroll view a 0.7 weight and zero height so the parent
		// LinearLayout sizes it by weight.
		if (event.getExpended() > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
			params.weight = (float) 0.7;
			params.height = 0;
			mScrollView.setLayoutParams(params);
		}
	}
	
	private void updateControllers(){
		etComment.setText(mRecipe.getNote());
		
		// Unlike the dialog form, saving leaves this fragment on screen.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IRecipe) getActivity()).setRecipeNote(etComment.getText().toString());
			}
		});
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.crouton_recipe_note_view, null);
		etComment = (SolraniaEditText) root.findViewById(R.id.etNote);
		btnSave = (SolraniaButton) root.findViewById(R.id.btnSave);
		mScrollView = (ScrollView) root.findViewById(R.id.layout);
		
		//using layout listener we will find if we open the keyboard or not
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				// The visible frame shrinks when the keyboard covers part of the window, so the
				// gap between the root view's height and the visible height estimates the
				// keyboard's size.
				root.getWindowVisibleDisplayFrame(r);
				
				int screenHeight = root.getRootView().getHeight();
				
				int heightDiff = screenHeight - (r.bottom - r.top);
				
				// Counts as open when the gap exceeds a seventh of the root height: with a 1920 px
				// root and a 1100 px visible frame, the gap of 820 beats the 274 threshold.
				boolean keyboardIsOpen = heightDiff > screenHeight / 7;
				if (lastKeyboardVisibility == null || (lastKeyboardVisibility != null && lastKeyboardVisibility.booleanValue() != keyboardIsOpen)) {
					lastKeyboardVisibility = Boolean.valueOf(keyboardIsOpen);
					// Only the opening transition resizes; a close just records the new state.
					if (keyboardIsOpen)
					{
						if (!isAttached()) {
							return;
						}
						
						if ((getActivity() != null)) {
							refactorBigLayout();
						}
					}
				}
			}
		});
		
		
		return root;
	}
	
	protected void refactorBigLayout(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
		// Only the height is replaced; any weight set by an ExpandPanel event stays on the params.
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mScrollView.setLayoutParams(params);
	}
	
	protected void refactorSmallLayout(){
		// Applies the same full-height layout as refactorBigLayout.
		refactorBigLayout();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides any keyboard showing for the note field's window before the note is loaded.
		InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mRecipe = getRecipe();
		if (mRecipe != null) {
			updateControllers();
		}
	}
	
	@Override
	public void sendView() {
		GoogleAnalyticsManager.sendFragmentView(getActivity(), "RecipeNote");
	}
}
