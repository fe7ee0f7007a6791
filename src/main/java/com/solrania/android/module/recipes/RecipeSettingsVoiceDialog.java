/*
 * Dialog that shows the same two cooking-mode flags as the settings panel, for next/previous
 * navigation and reading directions, plus a button that opens VoiceCommandListActivity. The
 * checkboxes are loaded from SharedPreferenceManager. Each tap stores the new value and posts a
 * PreferenceEvent on the EventBus so other screens can react. The instance is retained across
 * rotation.
 */
package com.solrania.android.module.recipes;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solrania.android.R;
import com.solrania.android.events.PreferenceEvent;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.ui.views.SolraniaCheckBox;
import com.solrania.android.ui.views.SolraniaSpecialButton;

import de.greenrobot.event.EventBus;

public class RecipeSettingsVoiceDialog extends DialogFragment {

	private SolraniaCheckBox chVoiceRecognition;
	private SolraniaCheckBox chSpeechEnable;

	private SolraniaSpecialButton bCommandList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set retain instance to make it survive rotation
		setRetainInstance(true);

		setStyle(STYLE_NORMAL, R.style.ThemeDialogCustom);
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message keeps the retained dialog from being dismissed when its
		// view is destroyed during a configuration change.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vRootView = inflater.inflate(R.layout.dialog_recipe_voice_settings, null);
		chVoiceRecognition = (SolraniaCheckBox) vRootView.findViewById(R.id.checkVoiceRec);
		chSpeechEnable = (SolraniaCheckBox) vRootView.findViewById(R.id.checkReading);
		bCommandList = (SolraniaSpecialButton) vRootView.findViewById(R.id.bSpecialCommand);
		return vRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		boolean isVoiceNaviEnabled = SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION);
		boolean isSpeakingEnable = SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE);
		chVoiceRecognition.setChecked(isVoiceNaviEnabled);
		chSpeechEnable.setChecked(isSpeakingEnable);
		
		// A click listener reacts only to taps, not to the setChecked calls above; by the time
		// onClick runs the checkbox has already toggled, so isChecked is the new state.
		chVoiceRecognition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_NEXT_PREVIOUS_NAVIGATION, isChecked);
				EventBus.getDefault().post(new PreferenceEvent());
			}
		});
		
		// Same pattern as the navigation checkbox, for the reading-directions flag.
		chSpeechEnable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_READ_DIRECTION_IN_COOKING_MODE, isChecked);
				EventBus.getDefault().post(new PreferenceEvent());
			}
		});
		
		bCommandList.setText(getString(R.string.setting_voice_command));
		bCommandList.setIcon(android.R.color.transparent);
		bCommandList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the command list as a separate activity; nothing here dismisses the
				// dialog.
				Intent intent = new Intent(getActivity(), VoiceCommandListActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Factory with no arguments; all state comes from SharedPreferenceManager.
	 */
	public static RecipeSettingsVoiceDialog newInstance() {
		return new RecipeSettingsVoiceDialog();
	}
}
