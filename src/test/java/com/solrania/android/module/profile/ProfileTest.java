/*
 * Checks the profile screens against the server end to end. Each test reads a user's details
 * straight from DataService with server(), compares them with what the screen shows, taps views by
 * id, and waits with idleUntil for network answers before asserting. Counts on a profile are drawn
 * as the number followed by a line break, which is why the waits match on that prefix. Social
 * icons are judged by the data string of the activity their tap starts, which page() returns.
 */
package com.solrania.android.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrania.android.Constant;
import com.solrania.android.JobTest;
import com.solrania.android.MainActivity;
import com.solrania.android.R;
import com.solrania.android.apiproperties.UserDetailsProperties;
import com.solrania.android.module.home.HomeScreenFragment;
import com.solrania.android.module.users.UserStreamFragment;
import com.solrania.android.network.DataService;
import com.solrania.gson.model.UserDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 23 to 25: my profile, another user's profile with follow, edit my profile. */
public class ProfileTest extends JobTest {

    private static UserDetails server(String name) {
        // Asks DataService directly instead of going through a screen, so the result is the
        // server's copy to compare the screen against.
        return (UserDetails) await(l -> DataService.getInstance().downloadUser(new UserDetailsProperties().userName(name), l, ""));
    }

    private static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** A new user logs in from Home's login box; the app then shows My profile. */
    private MainActivity logInFromHome(String login, String password) {
        MainActivity main = startMain();
        tap(main, R.id.btnLogin);
        // The login form lives in the dialog fragment's window, so its fields are looked up from
        // that decor view, not from the activity.
        View form = dialog(main).getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.etEmail)).setText(login);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        form.findViewById(R.id.btLogin).performClick();
        // A successful login is seen only as My profile replacing the content frame.
        idleUntil("My profile", () -> shown(main) instanceof MyProfileFragment);
        return main;
    }

    /** Taps the social icon at this position; the page it opens. */
    private static String page(Activity activity, int icon) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.llAboutMe)).getChildAt(0)).getChildAt(icon).performClick();
        idle(300);
        // The icons sit in order inside the first child of the about-me area, so index 0 is the
        // first icon. The returned string is the URI the tap handed to the started activity.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void myProfileShowsMyDataAndOpensMyListsAndPages() {
        UserDetails dora = server("dora");
        MainActivity main = logInFromHome("dora", "dora-pass");
        // For example, a favourites count of 3 is drawn as 3 and a line break, so matching the
        // server's count plus the line break waits until the profile has loaded.
        idleUntil("my counts", () -> text(main, R.id.tvFavedRecipies).startsWith(dora.getFavsCount() + "\n"));
        assertEquals("Gdansk", text(main, R.id.tvLocation));
        assertTrue(text(main, R.id.tvfollowed).startsWith(dora.getFollowedCount() + "\n"));
        assertEquals("pinterest://www.pinterest.com/dorabakes", page(main, 0));
        // Nobody follows dora: that section opens nothing.
        tap(main, R.id.maskFollowers);
        // Staying on My profile shows that the followers section does nothing when the list is
        // empty.
        assertTrue(shown(main) instanceof MyProfileFragment);
        tap(main, R.id.maskFavedRecipe);
        // The favourites section opens a recipe feed whose arguments name the faved feed type and
        // dora as its value.
        assertEquals(Constant.BUNDLE_RECIPE_FEED_FAVED, shown(main).getArguments().getString(Constant.BUNDLE_RECIPE_FEED_TYPE));
        assertEquals("dora", shown(main).getArguments().getString(Constant.BUNDLE_RECIPE_FEED_VALUE));
        // Logged out from the list, the phone ends the app in the background and the user comes
        // back: Back gives Home, as My profile has no one to show.
        drawerItem(main, 6);
        // Waiting until no dialog is shown marks the logout as finished before the activity is
        // restored.
        idleUntil("logged out", () -> dialog(main) == null);
        MainActivity again = restore(main);
        again.onBackPressed();
        idle(300);
        assertTrue(shown(again) instanceof HomeScreenFragment);
    }

    private static boolean loaded(String photo) {
        // Matches by prefix, because the image cache keys start with the photo URL and carry more
        // text after it. That URL is the photo path base plus the picture name.
        return ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(Constant.PHOTO_PATH_URL + photo));
    }

    /** Anna's profile as the recipe screen opens it, once it shows this many followers. */
    private Activity annasProfile(int followers) {
        Activity profile = start(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("username", "anna"));
        // Opened with only the user name extra. The wait ends when the followers count shows the
        // expected number, so a later call can prove the server's count changed.
        idleUntil("her counts", () -> text(profile, R.id.tvfollowers).startsWith(followers + "\n"));
        return profile;
    }

    @Test
    public void anotherUsersProfileFollowsAndUnfollowsOpensListsAndPages() {
        newCook();
        UserDetails anna = server("anna");
        Activity profile = annasProfile(anna.getFollowersCount());
        assertEquals(anna.getUserAbout(), text(profile, R.id.tvAboutMeContent));
        assertEquals("http://anna.example.com", page(profile, 0));
        assertEquals("http://www.facebook.com/anna.nowak", page(profile, 1));
        // At 15 s the followers' thumbnail shows the first of them, not the second.
        ImageLoader.getInstance().clearMemoryCache();
        // The cache is cleared first, so any photo found now was loaded after the 15 seconds
        // passed on the main looper. The wait accepts either follower, so a wrong choice fails the
        // assert below instead of timing out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil("a follower's photo", () -> loaded(anna.getfollowers().get(0).getUserPicture())
                || loaded(anna.getfollowers().get(1).getUserPicture()));
        assertTrue(loaded(anna.getfollowers().get(0).getUserPicture()));

        tap(profile, R.id.btFollow);
        // Following changes the button to the done label.
        assertEquals(profile.getString(R.string.user_profile_follow_done), text(profile, R.id.btFollow));
        // A freshly opened profile must show one more follower, a count only the server can
        // supply.
        annasProfile(anna.getFollowersCount() + 1);
        tap(profile, R.id.btFollow);
        // The second tap unfollows; the server's count returning to its first value shows it went
        // through.
        idleUntil("not following", () -> server("anna").getFollowersCount() == anna.getFollowersCount());
        assertEquals(profile.getString(R.string.user_profile_follow), text(profile, R.id.btFollow));
        tap(profile, R.id.maskFollowers);
        // The followers section opens a user stream for anna.
        assertTrue(shown(profile) instanceof UserStreamFragment);
        assertEquals("anna", shown(profile).getArguments().getString(Constant.BUNDLE_USER_FEED_VALUE));
    }

    @Test
    public void anEditedProfileComesBackChanged() {
        String mail = newAccount();
        MainActivity main = logInFromHome(mail, mail + "-pass");
        // A new account starts with zero favourites, so the prefix 0 and a line break means the
        // profile has loaded.
        idleUntil("my counts", () -> text(main, R.id.tvFavedRecipies).startsWith("0\n"));
        tap(main, R.id.btSettings);
        assertTrue(shown(main) instanceof UserEditProfileFragment);
        ((EditText) main.findViewById(R.id.etLocation)).setText("Łódź Bałuty");
        ((EditText) main.findViewById(R.id.etAboutMe)).setText("Pickles & kimchi every week");
        ((EditText) main.findViewById(R.id.etPinterestlogin)).setText("pickler");
        // The location carries non-ASCII letters and the about text an ampersand, so the save and
        // reload check that both come back unchanged.
        main.findViewById(R.id.btnSave).performClick();
        idleUntil("the profile from the server", () -> text(main, R.id.tvLocation).equals("Łódź Bałuty"));
        // The server copy is fetched by the user name shown on screen.
        assertEquals("Łódź Bałuty", server(text(main, R.id.tvUserName)).getUserLocation());
        // Back, My profile shows what was saved.
        main.onBackPressed();
        // Back must land on My profile showing both saved fields; the Pinterest icon then builds
        // its link from the new login.
        idleUntil("My profile as saved", () -> shown(main) instanceof MyProfileFragment && text(main, R.id.tvLocation).equals("Łódź Bałuty")
                && text(main, R.id.tvAboutMeContent).equals("Pickles & kimchi every week"));
        assertEquals("pinterest://www.pinterest.com/pickler", page(main, 0));
    }
}
