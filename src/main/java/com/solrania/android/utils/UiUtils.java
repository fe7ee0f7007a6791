/*
 * Stateless helpers shared across the app. The first two convert units using the display metrics.
 * The showCrouton overloads post an INFO or CONFIRM crouton attached to the activity. The error
 * methods build a DialogErrorFragment with a red title and show it under the tag "Error".
 */
package com.solrania.android.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.Toast;

import com.solrania.android.R;
import com.solrania.android.module.dialogs.DialogErrorFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Unit conversions and the app's notices: croutons for short messages, dialogs for errors.
 */
public class UiUtils {

    public static float convertDpToPixel(float dp, Context context) {
        // At density 2.0, 8dp gives 16px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pixelsToSp(Context context, float px) {
        // scaledDensity includes the user's font size setting, so at 2.0 with a 1.15 font scale,
        // 46px gives 20sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void showCrouton(Activity activity, CharSequence text) {
        Crouton.makeText(activity, text, Style.INFO).show();
    }

    public static void showCrouton(Activity activity, CharSequence text, int icon) {
        Crouton.makeText(activity, text, new Style.Builder(Style.INFO).setImageResource(icon).build()).show();
    }

    /**
     * A crouton that runs the listener when tapped.
     */
    public static void showCrouton(Activity activity, CharSequence text, int icon, View.OnClickListener listener) {
        Crouton.makeText(activity, text, new Style.Builder(Style.INFO).setImageResource(icon).build())
                .setOnClickListener(listener).show();
    }

    /**
     * Confirms an action: the icon fades from fromIcon to toIcon once the crouton is drawn.
     */
    public static void showCrouton(Activity activity, CharSequence text, int fromIcon, int toIcon) {
        Resources res = activity.getResources();
        TransitionDrawable icon = new TransitionDrawable(new Drawable[]{res.getDrawable(fromIcon), res.getDrawable(toIcon)});
        icon.setCrossFadeEnabled(true);
        // Cross-fading makes the first icon fade out while the second fades in over 600 ms.
        icon.startTransition(600);
        Crouton.makeText(activity, text, new Style.Builder(Style.CONFIRM).setImageDrawable(icon).build()).show();
    }

    public static void hideAllCroutons(Activity activity) {
        // Clears only the croutons attached to this activity.
        Crouton.clearCroutonsForActivity(activity);
    }

    /**
     * Called with the application context, which cannot show a dialog, so the notice is a toast.
     */
    public static void showNoInternetDialog(Context context) {
        Toast.makeText(context, R.string.no_internet_title, Toast.LENGTH_LONG).show();
    }

    public static void showSolraniaError(Activity activity, FragmentManager fragmentManager) {
        // Takes the fragment manager as a parameter, so a caller can pass a child or other manager
        // instead of the activity's own.
        DialogErrorFragment.newInstance(activity.getString(R.string.error_title), activity.getString(R.string.error_server),
                android.R.color.holo_red_light).show(fragmentManager, "Error");
    }

    public static void showSolraniaLoginError(Activity activity) {
        DialogErrorFragment.newInstance(activity.getString(R.string.error_title), activity.getString(R.string.error_login),
                android.R.color.holo_red_light).show(activity.getFragmentManager(), "Error");
    }
}
