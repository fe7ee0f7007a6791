package com.solrania.android.module.search;

import android.content.Context;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.managers.VoiceHelper;

public class SearchHelper {

    /**
     * Speaks the result count followed by phrase, but only when the
     * "speech_read_results_in_search" setting is on. Any language other than "en" uses the _pl
     * resources. A count of 20 or more uses a fixed phrase instead of a plural form.
     */
    public static void readSearchResults(Context ctx, int size, String phrase) {
        boolean readResults = SharedPreferenceManager.getInstance().getBoolValueFromSettings(SharedPreferenceManager.PREFS_READ_RESULTS_IN_SEARCH);
        if (readResults) {
            String voiceText = "";
            if (Constant.getLanguage().equals("en")) {
                if (size >= 20) {
                    voiceText += ctx.getString(R.string.search_voice_more_than_20) + " " + phrase;
                } else {
                    // size is passed twice: once to pick the plural form and once as the format
                    // argument.
                    voiceText += ctx.getResources().getQuantityString(R.plurals.searchVoiceText, size, size) + " " + phrase;
                }
            } else {
                if (size >= 20) {
                    voiceText += ctx.getString(R.string.search_voice_more_than_20_pl) + " " + phrase;
                } else {
                    voiceText += ctx.getResources().getQuantityString(R.plurals.searchVoiceTextPl, size, size) + " " + phrase;
                }
            }
            VoiceHelper.getInstance().speakTTS(voiceText);
        }
    }
}
