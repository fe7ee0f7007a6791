/*
 * Builds the settings screen from one of two preference XML resources and wires three list
 * preferences: speech output engine, speech output language and app language. On creation it fills
 * the engine list from VoiceHelper, picks the stored or default engine and asks that engine for
 * its languages through startActivityForResult; onActivityResult then fills or removes the
 * language list. Changing the app language stores the recognition language, re-runs
 * Constant.initValues, clears the local database when the language really changed and, for a
 * logged-in user with a loaded profile, sends the new language through updateProfile. refreshMe
 * reads the cached user, then downloads the profile and syncs the shown app language with it.
 */
package com.solrania.android.module.preference;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.SetupIvonaLanguage;
import com.solrania.android.apiproperties.GetMeProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.apiproperties.UserEditProfileProperties;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.android.module.dialogs.DialogInstallIvona;
import com.solrania.android.module.recipes.VoiceCommandListActivity;
import com.solrania.android.network.DataService;
import com.solrania.android.utils.AppUtils;
import com.solrania.gson.model.UserSocial;
import com.solrania.voicecontrol.toolbox.VoiceControl;

import java.util.ArrayList;
import java.util.List;

public class SolraniaPreferenceFragment extends PreferenceFragment {

    /**
     * Parallel lists from VoiceHelper: engine keys, used as stored values, and display names at
     * the same index; summaries are looked up by the key's index in the names list.
     */
    private List<String> enginesKeyList;
    private List<String> enginesEntriesList;

    /**
     * Replaced by each language-check result; null or empty takes the language preference off the
     * screen.
     */
    private ArrayList<String> languagesArray;

    private ListPreference lpTtsEngines;
    private ListPreference lpTTSLanguages;
    private ListPreference lpApplicationLangugage;

    /**
     * Profile read from the local database, later replaced by the downloaded one; the app-language
     * listener sends a profile update only while this is not null.
     */
    private UserSocial socialUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).clearActionBar();
        ((BaseActivity) getActivity()).disableRightModeList();

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        GoogleAnalyticsManager.sendFragmentView(getActivity(), "Preferences");


        // Gesture-enabled builds load a separate preference XML; both must define the keys looked
        // up below and the "cat" category used by displayLanguages.
        if(Constant.SAMSUNG_SDK_GESTURE_ENABLED){
            addPreferencesFromResource(R.xml.samsung_sdk_preferences);
        }else {
            addPreferencesFromResource(R.xml.preferences);
        }
        // Kept as a field because the language preference may be removed from its category and
        // re-added later, which needs the same object.
        lpTTSLanguages = (ListPreference) getPreferenceScreen().getPreferenceManager().findPreference(SharedPreferenceManager.PREFS_TTS_LANGUAGE);
        lpTtsEngines = (ListPreference) getPreferenceManager().findPreference(SharedPreferenceManager.PREFS_VOICE_OUTPUT);
        lpApplicationLangugage = (ListPreference) getPreferenceManager().findPreference(SharedPreferenceManager.PREFS_LANG);

        getPreferenceManager().findPreference("show_command_list").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), VoiceCommandListActivity.class);
                startActivity(intent);
                // Returning false leaves default click handling in place after the command list
                // screen is started.
                return false;
            }
        });

        // The engine setup may start the language request, whose result fills the language list
        // later through onActivityResult.
        initTtsSettings();
        initAppLanguageSettings();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared both before and after the superclass call, so no option items remain
        // on this screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();


    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.clear();
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshMe();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(getString(R.string.fragment_settings));
        // The white background is applied only when the super call returned a view.
        if (v != null) {
            v.setBackgroundColor(Color.WHITE);
        }
        return v;
    }

    private void initAppLanguageSettings() {
        // Only a stored value of exactly "pl" selects Polish; an empty, missing or other stored
        // value falls back to English. Constant.initValues runs here too, with false for Polish
        // and true for English, so opening the screen re-applies the stored language.
        if(!TextUtils.isEmpty(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_LANG))){
            if(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_LANG).equals("pl")){
                Constant.initValues(false);
                lpApplicationLangugage.setSummary(getString(R.string.polish));
                lpApplicationLangugage.setValue("pl");
            }else{
                Constant.initValues(true);
                lpApplicationLangugage.setSummary(getString(R.string.english));
                lpApplicationLangugage.setValue("en");
            }
        }else{
            Constant.initValues(true);
            lpApplicationLangugage.setSummary(getString(R.string.english));
            lpApplicationLangugage.setValue("en");
        }
        lpApplicationLangugage.setOnPreferenceChangeListener(mPrefsAppLanguage);
    }

    private void initTtsSettings() {
        

        // Keys and names come from two calls and are expected in matching order, since one index
        // reads both.
        enginesKeyList = VoiceHelper.getInstance().getAvailableTTSKeys();
        enginesEntriesList = VoiceHelper.getInstance().getAvailableTTSEntries();

        lpTtsEngines.setEntries(enginesEntriesList.toArray(new CharSequence[enginesEntriesList.size()]));
        lpTtsEngines.setEntryValues(enginesKeyList.toArray(new CharSequence[enginesKeyList.size()]));

        String defEngine;

        // The stored engine is used if not empty, else VoiceHelper's default; a stored key that is
        // no longer in the key list is also replaced by the default.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_VOICE_OUTPUT))) {
            defEngine = SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_VOICE_OUTPUT);
        } else {
            defEngine = VoiceHelper.getInstance().getDefaultEngine();

        }
        if (!enginesKeyList.contains(defEngine)) {
            defEngine = VoiceHelper.getInstance().getDefaultEngine();
        }

        // With at least one engine, the chosen key's index gives both the summary (display name)
        // and the value (key), and the language request goes to that engine.
        if (enginesKeyList.size() > 0) {
            int positionOfDefault = enginesKeyList.indexOf(defEngine);

            String enginePackage = enginesKeyList.get(positionOfDefault);

            lpTtsEngines.setSummary(enginesEntriesList.get(positionOfDefault));
            lpTtsEngines.setValue(enginePackage);
            requestAvailableLanguages(enginePackage);
        } else {
            // With no engines, both speech output preferences are disabled and no language request
            // is made.
            lpTtsEngines.setEnabled(false);
            lpTTSLanguages.setEnabled(false);
        }

        lpTtsEngines.setOnPreferenceChangeListener(mprefsTTSEngineListener);
        lpTTSLanguages.setOnPreferenceChangeListener(mPrefsTTSLanguageListener);

    }

    /**
     * Fires intent for loading available TTS languages
     *
     * @param enginePackage
     */
    private void requestAvailableLanguages(String enginePackage) {

        Intent intent = VoiceHelper.getInstance().availableLanguagesIntent(enginePackage);
        // The result comes back to onActivityResult under the same request code.
        startActivityForResult(intent, VoiceControl.TTS_DATA_CHECK);
    }


    /**
     * Handling result for available languages
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored; each matching result replaces languagesArray and
        // redraws the language list.
        if (requestCode == VoiceControl.TTS_DATA_CHECK) {
            languagesArray = VoiceHelper.getInstance().handleAvailableLanguagesResult(resultCode, data);
            displayLanguages();
        }

    }

    /**
     * Fills the TTS language list with the available languages
     */
    private void displayLanguages() {


        if (languagesArray != null && languagesArray.size() > 0) {
            PreferenceCategory mCategory = (PreferenceCategory) findPreference("cat");
            // Re-adds the preference if an earlier empty result removed it from the category.
            if (mCategory.findPreference(SharedPreferenceManager.PREFS_TTS_LANGUAGE) == null) {
                mCategory.addPreference(lpTTSLanguages);
            }
            // Each language name serves as both entry and value.
            lpTTSLanguages.setEntries(languagesArray.toArray(new CharSequence[languagesArray.size()]));
            lpTTSLanguages.setEntryValues(languagesArray.toArray(new CharSequence[languagesArray.size()]));


            // A stored language is shown even if the new list lacks it; otherwise the first
            // language is shown and selected. Engine changes clear the stored language, so after a
            // switch the first language of the new engine is picked.
            if (!TextUtils.isEmpty(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TTS_LANGUAGE))) {
                lpTTSLanguages.setSummary(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TTS_LANGUAGE));
                lpTTSLanguages.setValue(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_TTS_LANGUAGE));
            } else {
                lpTTSLanguages.setSummary(languagesArray.get(0));
                lpTTSLanguages.setValue(languagesArray.get(0));
            }

        } else {
            // With no languages the preference is removed from the "cat" category; the next
            // non-empty result adds it back.
            PreferenceCategory mCategory = (PreferenceCategory) findPreference("cat");
            mCategory.removePreference(lpTTSLanguages);
        }

    }

    private Preference.OnPreferenceChangeListener mprefsTTSEngineListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Clears the stored speech language first, so the new engine's list starts at its
            // first entry.
            SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_TTS_LANGUAGE, "");
            String defEngine = (String) newValue;

            // Same selection as initTtsSettings: an unknown key falls back to the default engine,
            // then its index sets summary and value and starts the language request.
            if (!enginesKeyList.contains(defEngine)) {
                defEngine = VoiceHelper.getInstance().getDefaultEngine();
            }

            if (enginesKeyList.size() > 0) {
                int positionOfDefault = enginesKeyList.indexOf(defEngine);
                String enginePackage = enginesKeyList.get(positionOfDefault);
                lpTtsEngines.setSummary(enginesEntriesList.get(positionOfDefault));
                lpTtsEngines.setValue(enginePackage);
                requestAvailableLanguages(enginePackage);
            } else {
                lpTtsEngines.setEnabled(false);
                lpTTSLanguages.setEnabled(false);
            }
            // Returning true lets the preference save the selection.
            return true;
        }

    };
    private Preference.OnPreferenceChangeListener mPrefsTTSLanguageListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String language = (String) newValue;
            // Only the summary is updated here; returning true lets the preference save the
            // language value.
            lpTTSLanguages.setSummary(language);
            return true;
        }
    };
    private Preference.OnPreferenceChangeListener mPrefsAppLanguage = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String language = (String) newValue;
            // Store recognition language
            SharedPreferenceManager.getInstance().storePreference(SharedPreferenceManager.PREFS_VOICE_INPUT, language);

            //if selected language from dialog and setup are not the same clear db
            if(!newValue.equals(SharedPreferenceManager.getInstance().getValueFromSettings(SharedPreferenceManager.PREFS_LANG))){
                // A real change clears all local database content; for a logged-in user with a
                // loaded profile it also sends the new language to the server.
                DatabaseHelper.getInstance().clearAllContent();
                if(MainUser.getInstance().isLogged()){
                    if(socialUser != null){
                        // The update carries the current user name with the language; any value
                        // other than "en" is sent as "pl".
                        UserEditProfileProperties editProfileProperties = new UserEditProfileProperties();
                        editProfileProperties.userName(socialUser.getUserName());

                        if(newValue.equals("en")){
                            editProfileProperties = editProfileProperties.language("en");
                        }else{
                            editProfileProperties = editProfileProperties.language("pl");
                        }
                        DataService.getInstance().updateProfile(editProfileProperties, new OnApiResponseListener() {
                            @Override
                            public void onFinished(Object value) {
                                // Once the server answers, the profile is downloaded again if the
                                // fragment is still attached.
                                if(getActivity() != null)
                                    refreshMe();
                            }
                        },"EditProfile");
                    }
                }
            }

            // Only "pl" takes this branch; any other value resets to English, with
            // Constant.initValues called as in initAppLanguageSettings.
            if (language.equals("pl")) {

                Constant.initValues(false);
                lpApplicationLangugage.setSummary(getString(R.string.polish));
                lpApplicationLangugage.setValue("pl");
                // Polish read-out needs the IVONA engine and its Polish voice: the dialog offers
                // what is missing, and once both are there the read-out language is taken from
                // the engine.
                if (AppUtils.isAppInstalled("com.ivona.tts", getActivity()) && AppUtils.isAppInstalled("com.ivona.tts.voicebeta.pol.pol.maja", getActivity())) {
                    startActivity(new Intent(getActivity(), SetupIvonaLanguage.class));
                } else {
                    DialogInstallIvona.newInstance().show(getFragmentManager(), "ivona");
                }
            } else {
                Constant.initValues(true);
                lpApplicationLangugage.setSummary(getString(R.string.english));
                lpApplicationLangugage.setValue("en");
            }


            // Returning true lets the preference store the new language.
            return true;
        }


    };

    private void refreshMe() {
        // Does nothing for a logged-out user. The cached profile is read first, so socialUser is
        // set before the download answers.
        if (MainUser.getInstance().isLogged()) {


            socialUser = DatabaseHelper.getInstance().getActiveSession().getUserSocialDao().get(MainUser.getInstance().getUserId());
            DataService.getInstance().downloadMe(new GetMeProperties(), new OnApiResponseListener() {

                @Override
                public void onFinished(Object value) {
                    // An answer that arrives after the fragment is detached is dropped.
                    if (null == getActivity())
                        return;
                    if (value instanceof java.util.List<?>) {

                        // Only a list answer is used, and its first element is taken as the
                        // current user.
                        List<UserSocial> response = (List<UserSocial>) value;

                        socialUser = response.get(0);


                        // The downloaded profile replaces the cached row and the stored login
                        // name.
                        DatabaseHelper.getInstance().getActiveSession().getUserSocialDao().insertOrReplace(socialUser);
                        MainUser.getInstance().storeLogin(socialUser.getUserName());


                        // Only "pl" or "en" changes the shown value; any other language leaves it.
                        // Unlike the app-language listener, this updates neither Constant nor the
                        // summary.
                        if(socialUser.getLanguage().equals("pl")){
                            lpApplicationLangugage.setValue("pl");
                        }else if(socialUser.getLanguage().equals("en")){
                            lpApplicationLangugage.setValue("en");
                        }



                    }
                }
            },"EditProfile");


        }
    }


}
