/*
 * Supplies the side menu and the action-bar menu, choosing their content by whether the user is
 * logged in. Menu positions map to new fragment instances, labels and icon arrays, and for these
 * the login state is read fresh from MainUser. The options menu and its item handling instead use
 * a cached flag set at construction or by setLogged. Login dialogs can carry a callback parked in
 * QueueCallbackManager under an id. Initialize must supply the context before getMenuLabels is
 * used.
 */
package com.solrania.android.managers;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.logic.MainUser;
import com.solrania.android.module.activities.StreamFragment;
import com.solrania.android.module.dialogs.DialogAbout;
import com.solrania.android.module.dialogs.DialogLoginFragment;
import com.solrania.android.module.dialogs.DialogLogoutFragment;
import com.solrania.android.module.home.HomeScreenFragment;
import com.solrania.android.module.preference.SolraniaPreferenceFragment;
import com.solrania.android.module.profile.MyProfileFragment;
import com.solrania.android.module.recipes.RecipesStreamFragment;
import com.solrania.android.module.search.SearchFragment;
import com.solrania.android.module.users.UserStreamFragment;
import com.solrania.android.ui.views.OnCallbackEvent;

public class MenuManager {
    private static Context context;
    private static MenuManager instance;
    /**
     * Cached login flag shared by all callers; it changes only when the instance is created or
     * when setLogged is called.
     */
    private static Boolean mLoged;
    /**
     * Starts at 1, the home screen position.
     */
    private int lastPosition = 1;

    private MenuManager() {
        mLoged = MainUser.getInstance().isLogged();
    }

    public static MenuManager getInstance() {
        if (instance == null) {
            synchronized (MenuManager.class) {
                if (instance == null) {
                    instance = new MenuManager();
                }
            }
        }
        return instance;
    }

    public static void Initialize(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new MenuManager();
        }
    }

    /**
     * Positions are 1-based. Both states share positions 1 to 6, and only a logged-in user gets 7,
     * the logout dialog. Any other position, including 0, or 7 while logged out, returns null.
     * Each call builds a new object.
     */
    public Object getMenuFragmentOnPosition(int position) {
        if (MainUser.getInstance().isLogged()) {
            switch (position) {
                case 1:
                    return new HomeScreenFragment();
                case 2:
                    return new RecipesStreamFragment();
                case 3:
                    return new StreamFragment();
                case 4:
                    return new UserStreamFragment();
                case 5:
                    return new SearchFragment();
                case 6:
                    return new SolraniaPreferenceFragment();
                case 7:
                    return new DialogLogoutFragment();
            }
        } else {
            switch (position) {
                case 1:
                    return new HomeScreenFragment();
                case 2:
                    return new RecipesStreamFragment();
                case 3:
                    return new StreamFragment();
                case 4:
                    return new UserStreamFragment();
                case 5:
                    return new SearchFragment();
                case 6:
                    return new SolraniaPreferenceFragment();
            }
        }

        return null;
    }

    public String[] getMenuLabels() {
        // Picks the string array that matches the current login state; the context set by
        // Initialize must be non-null.
        return MainUser.getInstance().isLogged() ? context.getResources()
                .getStringArray(R.array.menuLabelsLoged) : context
                .getResources().getStringArray(R.array.menuLabelsUnloged);
    }

    public void onCreateMenuOptions(Menu menu, MenuInflater inflater) {
        // Follows the cached flag rather than MainUser, so setLogged must be called after login or
        // logout for this menu to change.
        if (mLoged)
            inflater.inflate(R.menu.main_activity_actions_logged, menu);
        else
            inflater.inflate(R.menu.main_activity_actions_unlogged, menu);

    }

    public void onMenuItemSelect(MenuItem item, FragmentManager fm) {
        // A logged-in menu handles logout and about, while a logged-out menu handles only about;
        // other item ids are ignored.
        if (mLoged)
            switch (item.getItemId()) {
                case R.id.action_menu_logOut:
                    DialogLogoutFragment.newInstance().show(fm, "");
                    break;
                case R.id.action_menu_about:
                    DialogAbout.newInstance().show(fm, "");
                    break;
            }
        else
            switch (item.getItemId()) {
                case R.id.action_menu_about:
                    DialogAbout.newInstance().show(fm, "");
                    break;
            }

    }

    public void showMyProfile(BaseActivity act) {
        Bundle extras = new Bundle();
        // The login is turned into a string and passed as the details id, so the profile fragment
        // opens on the current user.
        extras.putString(Constant.BUNDLE_DETAILS_ID,
                "" + MainUser.getInstance().getLogin());
        // getInstance(act) rebinds the shared fragment manager to this activity before launching.
        CustomFragmentManager.getInstance(act).launchFragment(extras,
                new MyProfileFragment());
    }

    public void setLogged(Boolean data) {
        mLoged = data;
    }

    public int getLastItemPosition() {
        return this.lastPosition;
    }

    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    public void showLoginDialog(FragmentManager fm,
                                boolean bShowMyProfileFragmentAfterLogin) {
        // With no fragment manager, nothing is shown.
        if (fm != null) {
            DialogLoginFragment
                    .newInstance(bShowMyProfileFragmentAfterLogin).show(fm, "");
        }
    }

    public void showLoginDialog(FragmentManager fm,
                                long queueInterfaceId, OnCallbackEvent queueEvent) {
        // The callback is stored under the id before the dialog opens, so the dialog can fetch it
        // by that id from QueueCallbackManager. Without a callback, the plain dialog is shown with
        // no profile follow-up.
        if(queueEvent != null) {
            QueueCallbackManager.getInstance().addEventToQueue(queueInterfaceId, queueEvent);
            DialogLoginFragment.newInstance(queueInterfaceId).show(fm, "");
        }else{
            DialogLoginFragment
                    .newInstance(false).show(fm, "");

        }
    }

    public int[] getMenuResources() {
        // The unselected arrays here and the selected arrays in the next method are picked by the
        // same live login test.
        return MainUser.getInstance().isLogged() ? Constant.MENU_RESOURCES_LOGED
                : Constant.MENU_RESOURCES_UNLOGED;
    }

    public int[] getMenuResourcesSelected() {
        return MainUser.getInstance().isLogged() ? Constant.MENU_RESOURCES_LOGED_SELECTED
                : Constant.MENU_RESOURCES_UNLOGED_SELECTED;
    }
}
