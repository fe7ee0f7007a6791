/*
 * Asks the default text-to-speech engine which languages it has, stores the first one returned as
 * the speech language preference, and then closes; the activity sets no layout and does only this
 * round trip.
 */
package com.solrania.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.voicecontrol.toolbox.VoiceControl;

import java.util.ArrayList;

public class SetupIvonaLanguage extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String defEngine = VoiceHelper.getInstance().getDefaultEngine();
		Intent intent = VoiceHelper.getInstance().availableLanguagesIntent(defEngine);
		startActivityForResult(intent, VoiceControl.TTS_DATA_CHECK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result for any other request code leaves the activity open.
		if (requestCode == VoiceControl.TTS_DATA_CHECK) {

			ArrayList<String> languagesArray = VoiceHelper.getInstance().handleAvailableLanguagesResult(resultCode, data);
			
			// Only the first language is kept, and an empty list leaves any stored preference
			// unchanged.
			if (languagesArray.size() > 0) {

				SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_TTS_LANGUAGE, languagesArray.get(0));
			}
			
			finish();
			
		}
	}


}
