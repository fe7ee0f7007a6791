package com.solrania.android.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solrania.android.JobTest;
import com.solrania.android.MainActivity;
import com.solrania.android.R;
import com.solrania.android.apiproperties.RecipiesFeedProperties;
import com.solrania.android.network.DataService;
import com.solrania.gson.model.SolraniaRecipeFeed;

import org.junit.Test;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

/** Jobs 21 and 22: Search from the drawer, by text (with paging) and by voice. */
public class SearchTest extends JobTest {

    @SuppressWarnings("unchecked")
    private static List<SolraniaRecipeFeed> recipes(String phrase) {
        return (List<SolraniaRecipeFeed>) await(l -> DataService.getInstance().downloadRecipiesFeed(
                new RecipiesFeedProperties().consist(phrase).elementsLimit(50).notSaveToDatabase(), l, ""));
    }

    /** A new user opens Search from the drawer. */
    private MainActivity openSearch() {
        MainActivity main = startMain();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(4), 4, 0);
        idle(1500);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        return main;
    }

    private static View bar(Activity main, int id) {
        return main.getActionBar().getCustomView().findViewById(id);
    }

    private static GridView grid(Activity main) {
        return ((PullToRefreshGridView) main.findViewById(R.id.stagger)).getRefreshableView();
    }

    @Test
    public void aTypedPhraseFindsTheServersRecipesAndMoreLoadAtTheEnd() {
        List<SolraniaRecipeFeed> all = recipes("e");
        assertTrue(all.size() > 5);
        MainActivity main = openSearch();
        ((TextView) bar(main, R.id.txt_search)).setText("e");
        bar(main, R.id.btnSearch).performClick();
        idleUntil("the first page", () -> grid(main).getAdapter().getCount() == 5);
        View overlay = (View) main.findViewById(R.id.btnBigVoiceSearch).getParent();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNotNull(findText(grid(main), all.get(0).getActivityTitle()));

        for (int i = 0; i < 8 && grid(main).getAdapter().getCount() < all.size(); i++) {
            pullUp(main.findViewById(R.id.stagger));
        }
        assertEquals(all.size(), grid(main).getAdapter().getCount());

        // Checks: nothing found shows the overlay with the phrase.
        ((TextView) bar(main, R.id.txt_search)).setText("zzz");
        bar(main, R.id.btnSearch).performClick();
        idleUntil("no results", () -> grid(main).getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(findText(overlay, "\"zzz\""));
    }

    /** Drags the grid up from its end, as a finger pulls for more. */
    private static void pullUp(View list) {
        long t = SystemClock.uptimeMillis();
        int h = list.getHeight();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h - 10, 0));
        for (int y = h - 30; y >= h / 3; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + h - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + h, MotionEvent.ACTION_UP, 50, h / 3, 0));
        idle(500);
    }

    @Test
    public void aSpokenPhraseFindsTheServersRecipes() {
        List<SolraniaRecipeFeed> soups = recipes("soup");
        MainActivity main = openSearch();
        main.findViewById(R.id.btnBigVoiceSearch).performClick();
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("soup")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
        idleUntil("the results", () -> findText(screen(main), soups.get(0).getActivityTitle()) != null);
        assertEquals(soups.size(), grid(main).getAdapter().getCount());
    }
}
