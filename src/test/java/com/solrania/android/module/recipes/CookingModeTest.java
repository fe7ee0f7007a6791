/*
 * Tests the recipe's preparing tab as two cooks use it. One cook's step is set through the
 * real-time service with cookOn, while the other cook works through the steps on screen. Positions
 * are checked both in the screen's real-time container with onStep and on the server with
 * serverStep. Step rows are found by their text, then by climbing to the view that holds the photo
 * layout. The second test picks a large picture through the gallery, sends it, and checks the
 * uploaded file's size on the server.
 */
package com.solrania.android.module.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.module.dialogs.DialogShowPicture;
import com.solrania.android.network.RTCookingService;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.UserSocial;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CookingModeTest extends RecipeScreenJobTest {

    /** The step the server holds for the cook on the recipe, or -1. */
    private static int serverStep(SolraniaRecipeFeed recipe, UserSocial cook) {
        // The status's info object maps each step number, as a string key, to the cooks on it. The
        // first key whose list holds the cook's id gives the step; for example, key 2 listing this
        // cook returns 2.
        JSONObject info = ((JSONObject) await(l -> RTCookingService.getInstance()
                .getRecipeStatus(recipe.getId() + "", l))).optJSONObject("info");
        for (Iterator<String> steps = info.keys(); steps.hasNext(); ) {
            String step = steps.next();
            JSONArray cooks = info.optJSONArray(step);
            for (int i = 0; i < cooks.length(); i++) {
                if (cooks.optJSONObject(i).optString("user_id").equals(cook.getId())) {
                    return Integer.parseInt(step);
                }
            }
        }
        // Returned when no step lists the cook, as after giving up.
        return -1;
    }

    private static List<String> stepPictures(SolraniaRecipeFeed recipe) {
        // Reads the server's copy of the recipe and returns the pictures of the first step in its
        // first group.
        return serverRecipe(recipe).getAllRecipeSteps().get(0).getAllrecipeSteps().get(0).getListsOfPics();
    }

    /** The step row on screen that shows this text. */
    private static View row(View steps, String text) {
        View row = findText(steps, text);
        assertNotNull("no step " + text, row);
        // Climbs from the matching text until reaching a view that contains the photo layout,
        // which is the whole step row.
        while (row.findViewById(R.id.llPhotoLayout) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static boolean onStep(RecipeDetailsActivity details, UserSocial cook, int step) {
        // Reads the screen's own real-time lists, not the server, so true means the live update
        // reached the app.
        for (RTUser user : details.getRTContainer().getUsersForPosition(step)) {
            if (user.getId().equals(cook.getId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cookingStartsTicksGivesUpAndShowsTheOtherCooksLive() {
        UserSocial other = newCook();
        UserSocial me = newCook();
        SolraniaRecipeFeed recipe = feedRecipe("Pierogi");
        // Step positions count from zero: 2 is the third step, as the wait below says.
        cookOn(other, recipe, 2);
        RecipeDetailsActivity details = open(recipe);
        tab(details, R.string.recipe_prepearing);
        StickyListHeadersListView steps = (StickyListHeadersListView) details.findViewById(R.id.list);
        // The other cook comes from the real-time status, on the third step.
        idleUntil("the other cook on step 3", () -> onStep(details, other, 2));
        idle(300);
        // A non-empty photo layout in the third step's row shows the other cook there.
        assertTrue(children(row(steps, "Fill and seal."), R.id.llPhotoLayout) > 0);

        click(steps, details.getString(R.string.recipe_startCooking));
        assertNotNull(findText(steps, details.getString(R.string.recipe_give_up)));
        // Ticking the first step moves this cook to position 1, which both the server and the
        // activity must then report.
        row(steps, "Make the dough.").findViewById(R.id.checkboxDone).performClick();
        liveEventsIn();
        idleUntil("my step on the server", () -> serverStep(recipe, me) == 1);
        assertEquals(1, details.getCurrentUserPosition());

        // The other cook goes back a step: the Pusher channel brings it to the list.
        cookOn(other, recipe, 1);
        // Both cooks are now on position 1, so the second step's row must show at least two
        // entries in its photo layout.
        idleUntil("the other cook on step 2", () -> onStep(details, other, 1));
        idle(300);
        assertTrue(children(row(steps, "Mix potatoes and cheese."), R.id.llPhotoLayout) >= 2);

        // Scrolls back to the top so the row with the give-up button is drawn and can be found by
        // its text.
        steps.setSelection(0);
        idle(300);
        click(steps, details.getString(R.string.recipe_give_up));
        // Giving up must take this cook off every step on the server, reset the screen's position
        // to -1 and bring back the start button.
        idleUntil("my cooking given up on the server", () -> serverStep(recipe, me) == -1);
        assertEquals(-1, details.getCurrentUserPosition());
        idle(300);
        assertNotNull(findText(steps, details.getString(R.string.recipe_startCooking)));
    }

    @Test
    public void aPhotoAddedToADoneStepReachesTheServerAndShows() throws Exception {
        newCook();
        SolraniaRecipeFeed recipe = feedRecipe("Cold beet soup");
        int before = stepPictures(recipe).size();
        RecipeDetailsActivity details = open(recipe);
        tab(details, R.string.recipe_prepearing);
        View steps = details.findViewById(R.id.list);
        String step = "Grate the beets and the cucumber.";
        // Ticks the step first, then taps add photo in that same row.
        row(steps, step).findViewById(R.id.checkboxDone).performClick();
        idle(300);
        click(row(steps, step), details.getString(R.string.recipe_add_photo));
        // The choice of photo source is a dialog fragment found under an empty tag; its gallery
        // option starts the pick request checked below.
        click(((DialogFragment) details.getFragmentManager().findFragmentByTag("")).getDialog().getWindow()
                .getDecorView(), details.getString(R.string.photo_gallery));
        // The gallery answers with a picture of 4800 x 400.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(4800, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The picked file comes back by URI. The preview dialog that follows is found among all
        // fragments, and its send button is tapped.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(300);
        for (android.app.Fragment preview : details.getFragmentManager().getFragments()) {
            if (preview instanceof DialogShowPicture) {
                click(((DialogShowPicture) preview).getDialog().getWindow().getDecorView(),
                        details.getString(R.string.photo_send));
            }
        }

        // Waits first for the server's picture list to grow by one, then for the step row to hold
        // that same count, so the row shows every picture of the step.
        idleUntil("the photo on the server", () -> stepPictures(recipe).size() == before + 1);
        idleUntil("the photo under the step", () -> children(row(steps, step), R.id.llStepsViews) == before + 1);
        // Its orientation is unknown (a file, not a gallery row): it arrives not turned, sampled
        // down by 4 to the upload's edge of 1200.
        BufferedImage sent = ImageIO.read(new URL(Constant.PHOTO_PATH_URL + stepPictures(recipe).get(before)));
        assertEquals(1200, sent.getWidth());
        assertEquals(100, sent.getHeight());
    }
}
