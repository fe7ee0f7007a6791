/*
 * Settings panel for cooking mode that binds two checkboxes and a text-size spinner to values in
 * SharedPreferenceManager. Each control is loaded from its stored value first and only then given
 * a listener, and each change is written straight back. A text-size change also posts
 * CookingModeInitRefreshing on the EventBus so subscribers can redraw. The fragment itself listens
 * for SlidingPanelPixelsBottomOffset to pad its root view.
 */
package com.solrania.android.module.recipes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.solrania.android.BaseSupportFragment;
import com.solrania.android.R;
import com.solrania.android.events.CookingModeInitRefreshing;
import com.solrania.android.events.SlidingPanelPixelsBottomOffset;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;

import de.greenrobot.event.EventBus;

public class RecipeSettingsFragment extends BaseSupportFragment {

	private CheckBox cbNextPrevious;
	private CheckBox cbReadSteps;
	private Spinner spTextSize;
	private View vRoot;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vRoot = inflater.inflate(R.layout.fragment_recipe_settings, null);
		cbNextPrevious = (CheckBox) vRoot.findViewById(R.id.checkVoiceRec);
		cbReadSteps = (CheckBox) vRoot.findViewById(R.id.checkReading);
		spTextSize = (Spinner) vRoot.findViewById(R.id.spTextSpinner);
		return vRoot;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(SlidingPanelPixelsBottomOffset event) {
		if (!isAttached()) {
			return;
		}
		if ((getActivity() != null)) {
			// Sets the root's bottom padding to the event's pixel count and the other three sides
			// to zero.
			vRoot.setPadding(0, 0, 0, event.getPixels());
		}
	}
	
	/**
	 * Kept as a field because the spinner listener updates it on each selection.
	 */
	ChangeTextSizeInRecipeAdapter textAdapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cbNextPrevious.setChecked(SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION));
		// Attached after setChecked, so loading the stored state does not write it back.
		cbNextPrevious.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION, isChecked);
			}
		});
		cbReadSteps.setChecked(SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE));
		cbReadSteps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE, isChecked);
			}
		});
		textAdapter = new ChangeTextSizeInRecipeAdapter(getActivity());
		spTextSize.setAdapter(textAdapter);
		// Falls back to 1 when the stored text size is missing or not a number; any parse failure
		// is swallowed.
		int spinnerValue = 1;
		try {
			spinnerValue = Integer.parseInt(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TEXT_SIZE));
		} catch (Exception e) {
		}
		spTextSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position itself is stored as a string and parsed back above on the next
				// load.
				SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_TEXT_SIZE, ""+position);
				textAdapter.setDefaultTextSize(position);
				EventBus.getDefault().post(new CookingModeInitRefreshing());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// The listener is already in place when the stored value is selected, so the spinner may
		// report this selection too, storing the same position again and posting a refresh.
		textAdapter.setDefaultTextSize(spinnerValue);
		spTextSize.setSelection(spinnerValue);
	}
	
	@Override
	public void sendView() {
		GoogleAnalyticsManager.sendFragmentView(getActivity(), "recipeSettings");
	}
}
