package com.solrania.android.module.recipes;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.JobTest;
import com.solrania.android.MainActivity;
import com.solrania.android.R;
import com.solrania.android.events.RunRecipeEvent;
import com.solrania.android.network.RTCookingService;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.UserSocial;


import de.greenrobot.event.EventBus;

/**
 * What the recipe screen's job tests share: a new cook, and a recipe opened as MainActivity opens
 * it from a feed card (RunRecipeEvent).
 */
abstract class RecipeScreenJobTest extends JobTest {

    /** A cook's app tells the real-time API which step the cook is on. */
    static void cookOn(UserSocial cook, SolraniaRecipeFeed recipe, int step) {
        boolean[] done = {false};
        RTCookingService.getInstance().updateRecipeStatus(cook, recipe.getId() + "", step, answer -> done[0] = true);
        liveEventsIn();
        idleUntil("the real-time API's answer", () -> done[0]);
    }

    /**
     * Lets the live channel's events come in while the screen stands still: the app applies them
     * on Pusher's own thread to the lists that the screen draws from.
     */
    static void liveEventsIn() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The main screen that open() opened the recipe from. */
    MainActivity main;

    /** Opens the recipe from the main screen and waits for the server's copy. */
    RecipeDetailsActivity open(SolraniaRecipeFeed recipe) {
        main = startMain();
        EventBus.getDefault().post(new RunRecipeEvent(recipe.getId(), recipe.getActivityTitle(), recipe.getActivityMainPhoto()));
        RecipeDetailsActivity details = (RecipeDetailsActivity) startNext(main);
        idleUntil("the recipe", () -> details.getRecipe() != null);
        return details;
    }

    /** Taps the tab with this title. */
    static void tab(RecipeDetailsActivity details, int title) {
        click(details.findViewById(R.id.tabs), details.getString(title));
        idle(500);
    }

    /** Taps the view that shows this text, or the clickable view around it. */
    static void click(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        liveEventsIn();
        idle(300);
    }

    static int children(View row, int id) {
        return ((ViewGroup) row.findViewById(id)).getChildCount();
    }
}
