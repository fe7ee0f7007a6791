package com.solrania.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solrania.android.JobTest;
import com.solrania.android.MainActivity;
import com.solrania.android.R;
import com.solrania.android.apiproperties.ActionProperties;
import com.solrania.android.apiproperties.ActivitiesProperties;
import com.solrania.android.apiproperties.ApiProperties;
import com.solrania.android.apiproperties.RecipeProperties;
import com.solrania.android.apiproperties.RecipiesFeedProperties;
import com.solrania.android.apiproperties.UserDetailsProperties;
import com.solrania.android.apiproperties.UserFeedProperties;
import com.solrania.android.logic.MainUser;
import com.solrania.android.module.activities.DialogActivityDetailsFragment;
import com.solrania.android.module.activities.StreamFragment;
import com.solrania.android.module.dialogs.DialogErrorFragment;
import com.solrania.android.module.dialogs.DialogLoginFragment;
import com.solrania.android.module.home.HomeScreenFragment;
import com.solrania.android.module.profile.UserDetailsFragment;
import com.solrania.android.module.users.UserStreamFragment;
import com.solrania.android.network.DataService;
import com.solrania.gson.model.ActivityComment;
import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.UserDetails;
import com.solrania.gson.model.UsersFeed;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Jobs 14 to 20: the recipe, activity and user feeds as the drawer opens them, and their rows. */
public class FeedsTest extends JobTest {

    private static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the left drawer's item at this position (1-based, as MenuManager counts). */
    private static void drawer(Activity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(position - 1), position - 1, 0);
        idle(300);
    }

    private static GridView grid(Activity activity) {
        return ((PullToRefreshGridView) activity.findViewById(R.id.stagger)).getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity activity) {
        List<T> rows = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) rows.add((T) grid.getAdapter().getItem(i));
        return rows;
    }

    private static <T> List<Object> keys(List<T> items, Function<T, Object> key) {
        return items.stream().map(key).collect(Collectors.toList());
    }

    /** The first row on screen whose item passes the test, and its item. */
    @SuppressWarnings("unchecked")
    private static <T> View row(Activity activity, java.util.function.Predicate<T> which) {
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (which.test((T) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i))) return grid.getChildAt(i);
        }
        throw new AssertionError("no such row on screen");
    }

    private static void tap(View view) {
        view.performClick();
        idle(300);
    }

    /** A finger's drag on the list, from y0 to y1. */
    private static void drag(View list, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y1, 0));
        idle(300);
    }

    /** Pulls the list down from its top. */
    private static void pullDown(Activity activity) {
        View list = activity.findViewById(R.id.stagger);
        grid(activity).setSelection(0);
        idle(100);
        drag(list, 10, list.getHeight() - 10);
    }

    /** Flings the list to its end and drags on, for more. */
    private static void pullUp(Activity activity) {
        View list = activity.findViewById(R.id.stagger);
        grid(activity).setSelection(grid(activity).getAdapter().getCount() - 1);
        idle(100);
        drag(list, list.getHeight() - 10, 10);
    }

    /** Taps the notice that shows this text. */
    private static void tapNotice(Activity activity, String text) {
        idleUntil("the notice " + text, () -> findText(screen(activity), text) != null);
        View notice = findText(screen(activity), text);
        while (!notice.hasOnClickListeners()) notice = (View) notice.getParent();
        tap(notice);
    }

    private static View dialogView(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Logs in through the login dialog that the app shows. */
    private static void logIn(Activity activity, String mail) {
        assertTrue(dialog(activity) instanceof DialogLoginFragment);
        View login = dialogView(dialog(activity));
        ((EditText) login.findViewById(R.id.etEmail)).setText(mail);
        ((EditText) login.findViewById(R.id.etPassword)).setText(mail + "-pass");
        tap(login.findViewById(R.id.btLogin));
        idleUntil("the login", () -> MainUser.getInstance().isLogged());
        idle(500);
    }

    private static int icon(View action) {
        return shadowOf(((ImageView) action.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static List<SolraniaRecipeFeed> recipes(ApiProperties properties) {
        return (List<SolraniaRecipeFeed>) await(l -> DataService.getInstance().downloadRecipiesFeed(properties.notSaveToDatabase(), l, ""));
    }

    @SuppressWarnings("unchecked")
    private static List<SolraniaActivity> activities(ActivitiesProperties properties) {
        return (List<SolraniaActivity>) await(l -> DataService.getInstance().downloadActivitiesFeed(properties.notSaveToDatabase(), l, ""));
    }

    @SuppressWarnings("unchecked")
    private static RecipeDetails server(String name) {
        long id = recipes(new RecipiesFeedProperties().elementsLimit(100)).stream().filter(r -> r.getActivityTitle().equals(name)).findFirst().get().getId();
        return ((List<RecipeDetails>) await(l -> DataService.getInstance().downloadRecipe(
                new RecipeProperties().fullData(true).id("" + id).notSaveToDatabase(), l, ""))).get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<UsersFeed> users(UserFeedProperties properties) {
        return (List<UsersFeed>) await(l -> DataService.getInstance().downloadUsers(properties.notSaveToDatabase(), l, ""));
    }

    private static UserDetails user(String name) {
        return (UserDetails) await(l -> DataService.getInstance().downloadUser(new UserDetailsProperties().userName(name), l, "", false));
    }

    @Test
    public void theRecipeFeedTellsOfNewRecipesPagesAndRefreshes() {
        List<SolraniaRecipeFeed> all = recipes(new RecipiesFeedProperties().elementsLimit(100));
        // An earlier visit stored the feed as it was before the newest recipe came.
        await(l -> DataService.getInstance().downloadRecipiesFeed(new RecipiesFeedProperties().lastId(all.get(0).getId()).elementsLimit(40), l, ""));
        MainActivity main = startMain();
        drawer(main, 2);
        assertEquals(all.get(1).getId(), this.<SolraniaRecipeFeed>rows(main).get(0).getId());
        tapNotice(main, "new recipe");
        idleUntil("the newest recipe", () -> this.<SolraniaRecipeFeed>rows(main).get(0).getId() == all.get(0).getId());
        assertEquals(40, rows(main).size());
        pullUp(main);
        idleUntil("the next page", () -> rows(main).size() == all.size());
        assertEquals(keys(all, SolraniaRecipeFeed::getId), keys(rows(main), SolraniaRecipeFeed::getId));
        pullDown(main);
        idleUntil("the first page again", () -> rows(main).size() == 40);
    }

    /** Picks the category of this name in the right drawer. */
    private static void category(MainActivity main, String name) {
        ListView categories = main.getRightListView();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (((com.solrania.gson.model.RecipeMenuCategory) categories.getAdapter().getItem(i)).getCategoryName().equals(name)) {
                categories.performItemClick(categories.getChildAt(i), i, 0);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void aCategoryFromTheRightDrawerFiltersTheFeedAndAllRecipesUndoesIt() {
        List<SolraniaRecipeFeed> desserts = recipes(new RecipiesFeedProperties().recipeCategory("2").elementsLimit(100));
        MainActivity main = startMain();
        drawer(main, 2);
        idleUntil("the feed", () -> rows(main).size() == 40);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        tap(menu.findItem(R.id.categories).getActionView());
        category(main, "Desserts");
        idleUntil("the desserts", () -> keys(rows(main), SolraniaRecipeFeed::getId).equals(keys(desserts.subList(0, 5), SolraniaRecipeFeed::getId)));
        assertEquals("Desserts", main.getActionBar().getTitle().toString());
        pullUp(main);
        idleUntil("more desserts", () -> keys(rows(main), SolraniaRecipeFeed::getId).equals(keys(desserts.subList(0, 10), SolraniaRecipeFeed::getId)));
        category(main, "All recipes");
        idleUntil("all recipes", () -> rows(main).size() >= 40);
        assertEquals(main.getString(R.string.fragment_feed_recipies), main.getActionBar().getTitle().toString());

        drawer(main, 1);
        tap(main.findViewById(R.id.maskSamsungChef));
        List<SolraniaRecipeFeed> picks = recipes(new RecipiesFeedProperties().recipeCategory("4"));
        idleUntil("the chef's picks", () -> keys(rows(main), SolraniaRecipeFeed::getId).equals(keys(picks, SolraniaRecipeFeed::getId)));
    }

    @Test
    public void myFavedRecipesPageAndAnEmptyListSaysSo() {
        newCook();
        List<SolraniaRecipeFeed> faved = recipes(new RecipiesFeedProperties().elementsLimit(6));
        for (SolraniaRecipeFeed r : faved) {
            await(l -> DataService.getInstance().actionFaved(new ActionProperties().recipeId("" + r.getId()).value(true), l));
        }
        MainActivity main = startMain();
        idleUntil("my counts", () -> findText(main.findViewById(R.id.rlMyFavd), "6") != null);
        tap(main.findViewById(R.id.maskFavedRecipe));
        idleUntil("the first page", () -> rows(main).size() == 5);
        pullUp(main);
        idleUntil("the next page", () -> rows(main).size() == 6);
        assertEquals(keys(faved, SolraniaRecipeFeed::getId), keys(rows(main), SolraniaRecipeFeed::getId));
        main.onBackPressed();
        idle(300);
        tap(main.findViewById(R.id.maskWantedRecipe));
        idleUntil("the notice", () -> dialog(main) instanceof DialogErrorFragment);
        assertTrue(shown(main) instanceof HomeScreenFragment);
    }

    @Test
    public void theActivityStreamPagesTellsOfNewActivitiesAndShowsOnePersonsOwn() {
        String me = newCook().getUserName();
        MainActivity main = startMain();
        drawer(main, 3);
        idleUntil("the first page", () -> rows(main).size() == 40);
        pullUp(main);
        idleUntil("the next page", () -> rows(main).size() == 60);
        List<SolraniaActivity> server = activities(new ActivitiesProperties().elementsLimit(60));
        assertEquals(keys(server, SolraniaActivity::getActivityId), keys(rows(main), SolraniaActivity::getActivityId));
        // Meanwhile the cook faves a recipe on another device.
        SolraniaRecipeFeed recipe = recipes(new RecipiesFeedProperties()).get(0);
        await(l -> DataService.getInstance().actionFaved(new ActionProperties().recipeId("" + recipe.getId()).value(true), l));
        drawer(main, 4);
        drawer(main, 3);
        tapNotice(main, "1 new activity");
        idleUntil("the newest activity", () -> this.<SolraniaActivity>rows(main).get(0).getUserName().equals(me));

        View other = row(main, (SolraniaActivity a) -> !a.getUserName().equals(me));
        String name = ((SolraniaActivity) grid(main).getAdapter().getItem(grid(main).getPositionForView(other))).getUserName();
        tap(other.findViewById(R.id.UserPhoto));
        assertTrue(shown(main) instanceof UserDetailsFragment);
        idle(1000);
        tap(main.findViewById(R.id.maskActivities));
        assertTrue(shown(main) instanceof StreamFragment);
        List<SolraniaActivity> theirs = activities(new ActivitiesProperties().userName(name));
        idleUntil("their activities", () -> keys(rows(main), SolraniaActivity::getActivityId).equals(keys(theirs, SolraniaActivity::getActivityId)));
        assertEquals(name + " - " + main.getString(R.string.fragment_feed_activities), main.getActionBar().getTitle().toString());
    }

    @Test
    public void anActivitysCommentsShowAndOneIsAddedAfterLoggingIn() {
        String mail = newAccount();
        MainActivity main = startMain();
        drawer(main, 3);
        idleUntil("the stream", () -> rows(main).size() > 0);
        View row = row(main, (SolraniaActivity a) -> a.getActivityType() == 7);
        String recipe = ((SolraniaActivity) grid(main).getAdapter().getItem(grid(main).getPositionForView(row))).getActivityTitle();
        List<ActivityComment> before = server(recipe).getAllComments();
        tap(row.findViewById(R.id.btnComments));
        DialogFragment comments = dialog(main);
        assertTrue(comments instanceof DialogActivityDetailsFragment);
        for (ActivityComment c : before) assertNotNull(findText(dialogView(comments), c.getText()));

        ((EditText) dialogView(comments).findViewById(R.id.etComment)).setText("Looks tasty");
        tap(dialogView(comments).findViewById(R.id.btnComments));
        logIn(main, mail);
        idleUntil("the new comment", () -> findText(dialogView(comments), "Looks tasty") != null);
        List<ActivityComment> after = server(recipe).getAllComments();
        assertEquals(before.size() + 1, after.size());
        assertEquals(MainUser.getInstance().getLogin(), after.get(after.size() - 1).getUserName());

        ViewGroup first = (ViewGroup) ((ViewGroup) dialogView(comments).findViewById(R.id.llComments)).getChildAt(0);
        tap(first.getChildAt(0));
        assertTrue(shown(main) instanceof UserDetailsFragment);
        assertNull(dialog(main));
    }

    @Test
    public void faveWantAndFollowFromRowsAskToLogInFirstThenChangeTheServersCounts() {
        String mail = newAccount();
        MainActivity main = startMain();
        drawer(main, 2);
        idleUntil("the feed", () -> rows(main).size() == 40);
        View row = grid(main).getChildAt(0);
        String name = this.<SolraniaRecipeFeed>rows(main).get(0).getActivityTitle();
        RecipeDetails before = server(name);
        tap(row.findViewById(R.id.BtnActionRight));
        logIn(main, mail);
        assertEquals(R.drawable.ic_unfave_holo, icon(row.findViewById(R.id.BtnActionRight)));
        idleUntil("the notice", () -> findText(screen(main), main.getString(R.string.toastFaved)) != null);
        tap(row.findViewById(R.id.BtnActionLeft));
        assertEquals(R.drawable.ic_unwant_holo, icon(row.findViewById(R.id.BtnActionLeft)));
        RecipeDetails after = server(name);
        assertEquals(before.getFavd() + 1, (int) after.getFavd());
        assertEquals(before.getWantd() + 1, (int) after.getWantd());

        drawer(main, 3);
        idleUntil("the stream", () -> rows(main).size() > 0);
        String me = MainUser.getInstance().getLogin();
        View follow = row(main, (SolraniaActivity a) -> a.getActivityType() == 20 && !a.getFollowed() && !a.getActivityTitle().equals(me));
        String cook = ((SolraniaActivity) grid(main).getAdapter().getItem(grid(main).getPositionForView(follow))).getActivityTitle();
        int followers = user(cook).getFollowersCount();
        tap(follow.findViewById(R.id.BtnActionRight));
        assertEquals(R.drawable.ic_unfollow_holo, icon(follow.findViewById(R.id.BtnActionRight)));
        assertEquals(followers + 1, (int) user(cook).getFollowersCount());
    }

    @Test
    public void usersPageFollowFromTheGridAndSomeonesFollowersOpenFromTheirProfile() {
        newCook();
        MainActivity main = startMain();
        drawer(main, 4);
        idleUntil("the first page", () -> rows(main).size() == 5);
        pullUp(main);
        List<UsersFeed> server = users(new UserFeedProperties());
        server.addAll(users(new UserFeedProperties().lastUserName(server.get(4).getUserName())));
        idleUntil("the next page", () -> keys(rows(main), UsersFeed::getUserName).equals(keys(server, UsersFeed::getUserName)));

        grid(main).setSelection(0);
        idle(300);
        View anna = row(main, (UsersFeed u) -> u.getUserName().equals("anna"));
        int followers = user("anna").getFollowersCount();
        tap(anna.findViewById(R.id.BtnActionRight));
        assertEquals(R.drawable.ic_unfollow_holo, icon(anna.findViewById(R.id.BtnActionRight)));
        assertEquals(followers + 1, (int) user("anna").getFollowersCount());

        tap(anna.findViewById(R.id.Photo));
        assertTrue(shown(main) instanceof UserDetailsFragment);
        idle(1000);
        tap(main.findViewById(R.id.maskFollowers));
        assertTrue(shown(main) instanceof UserStreamFragment);
        List<UsersFeed> theirs = users(new UserFeedProperties().following("anna"));
        idleUntil("anna's followers", () -> keys(rows(main), UsersFeed::getUserName).equals(keys(theirs, UsersFeed::getUserName)));
    }
}
