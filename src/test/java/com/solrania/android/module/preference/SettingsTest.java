/*
 * Drives the settings screen the way a user would, by clicking rows in its preference list, and
 * checks what those choices set up elsewhere: the stored read-out language, the language summary,
 * the command list screen, the push channel and the spoken search results. voices() has to run
 * before the main screen starts, so the speech engine is registered when settings asks for voice
 * data. The Intent it returns is the answer each test hands back to that request. pick() and
 * choosePolish() leave the app idle after clicking, so the next step sees the dialog or screen the
 * click opened.
 */
package com.solrania.android.module.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.parse.PushService;
import com.solrania.android.CoreApplication;
import com.solrania.android.JobTest;
import com.solrania.android.MainActivity;
import com.solrania.android.R;
import com.solrania.android.SetupIvonaLanguage;
import com.solrania.android.managers.SharedPreferenceManager;
import com.solrania.android.managers.VoiceHelper;
import com.solrania.android.module.dialogs.DialogInstallIvona;
import com.solrania.android.module.search.SearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 26: Settings from the drawer and what they set up; SetupIvonaLanguage; the Ivona dialog. */
public class SettingsTest extends JobTest {

    /** The device has a text-to-speech engine; the voices it reports. */
    private static Intent voices() {
        // Registers a speech service under an invented package, gives it the filter for the speech
        // service action in the default category, and names it the default engine in secure
        // settings, so the app finds an engine to ask for voices.
        ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.Engine");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(engine, filter);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, "com.example.tts");
        return new Intent().putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, new ArrayList<>(List.of("eng-USA", "pol-POL")));
    }

    private static Preference pick(MainActivity main, String key) {
        // Assumes settings is the fragment in the content frame; the cast fails if another screen
        // is shown.
        PreferenceFragment settings = (PreferenceFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference preference = settings.findPreference(key);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity, so only the row holding this very preference object is
            // clicked. Clicking through the list runs the fragment's own click handling rather
            // than setting the value directly.
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        }
        idle(200);
        return preference;
    }

    @Test
    public void settingsChooseTheVoiceAndPolishAndTheReadOutFollows() {
        Intent data = voices();
        MainActivity main = startMain();
        drawerItem(main, 5);
        idle(1000);
        // Settings starts a voice data check for a result when it opens; answering with the pass
        // code and the two voices fills the read-out language choices.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, data);
        // The summary starts at the first reported voice; row 1 of the dialog this opens is the
        // second voice, so the stored value becomes pol-POL.
        assertEquals("eng-USA", pick(main, "ttsLanguage").getSummary());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle(200);
        assertEquals("pol-POL", SharedPreferenceManager.getInstance().getValueFromSettings("ttsLanguage"));

        // Each pick on these two rows clicks it once, as a user tapping it would; the result
        // checked later is that search results get read out.
        pick(main, "speech_read_results_in_search");
        pick(main, "notification_enabled");
        assertEquals(main.getString(R.string.polish), choosePolish(main).getSummary());
        pick(main, "show_command_list");
        // The command list opens as a new activity whose screen shows the first voice command
        // header.
        Activity commands = startNext(main);
        assertNotNull(findText(screen(commands), main.getResources().getStringArray(R.array.voice_command_header_array)[0]));

        // The next start subscribes to the Polish push channel.
        ((CoreApplication) RuntimeEnvironment.getApplication()).checkLanguage();
        assertTrue(PushService.getSubscriptions(main).contains("pol"));

        // Home's voice search now opens Search with its results read out once, in Polish.
        drawerItem(main, 0);
        idle(1000);
        // The recognizer shadow is fed a single result, soup, in place of the user speaking.
        main.findViewById(R.id.btnVoiceSearch).performClick();
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("soup")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
        idleUntil("Search", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        idle(500);
        // The engine is reached through the voice helper's private fields. Exactly one spoken text
        // shows the results were read once, and its opening word must be the Polish one.
        TextToSpeech tts = ReflectionHelpers.getField(ReflectionHelpers.getField(VoiceHelper.getInstance(), "voiceControl"), "textToSpeech");
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().startsWith("Znaleziono"));
    }

    private static void install(String name) {
        // A bare package record with only a name is enough for the package manager to list the app
        // as installed.
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static Preference choosePolish(MainActivity main) {
        // Row 1 of the language dialog is Polish. The returned preference lets callers read its
        // new summary.
        Preference language = pick(main, "language");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle(200);
        return language;
    }

    @Test
    public void polishWithoutIvonaOffersItAndOnceThereSetupIvonaLanguageStoresTheFirstVoice() {
        install("com.ivona.tts");
        Intent data = voices();
        MainActivity main = startMain();
        drawerItem(main, 5);
        idle(1000);
        // Takes the voice check that settings starts and leaves it unanswered, so only the later
        // check from SetupIvonaLanguage gets the voices.
        shadowOf(main).getNextStartedActivityForResult();
        choosePolish(main);
        // With the engine package installed and the Polish voice package absent, the install
        // dialog appears with the engine button disabled and the voice button enabled.
        assertTrue(dialog(main) instanceof DialogInstallIvona);
        assertFalse(dialog(main).getDialog().findViewById(R.id.btnIvona).isEnabled());
        assertTrue(dialog(main).getDialog().findViewById(R.id.btnMaja).isEnabled());

        // The Polish voice comes from the store; Polish chosen again takes the read-out language from the engine.
        install("com.ivona.tts.voicebeta.pol.pol.maja");
        choosePolish(main);
        Activity setup = startNext(main);
        assertTrue(setup instanceof SetupIvonaLanguage);
        // SetupIvonaLanguage starts its own voice check. Once answered, it stores the first
        // reported voice, eng-USA, rather than pol-POL, and finishes.
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent,
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, data);
        assertEquals("eng-USA", SharedPreferenceManager.getInstance().getValueFromSettings("ttsLanguage"));
        assertTrue(setup.isFinishing());
    }
}
