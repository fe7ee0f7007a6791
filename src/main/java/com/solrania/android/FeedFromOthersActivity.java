/*
 * Receives links opened from outside the app, forwards them to MainActivity and closes itself. The
 * link is tested first against the faved pattern and then against the recipe pattern. If neither
 * matches, MainActivity opens without extras, so each link starts MainActivity once.
 */
package com.solrania.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solrania.android.logic.CustomLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedFromOthersActivity extends FragmentActivity {

    /**
     * Allows an optional "pl/" segment, then "favs/" or "faved/" and a numeric id in group 1;
     * ".../pl/faved/42" captures "42".
     */
    public static final String patternGamificationFaved = "app.recipebook\\.example/(?:pl/|)(?:(?:favs|faved)/([0-9]+))";
    public static final Pattern pGamificationFaved = Pattern.compile(patternGamificationFaved);

    /**
     * Same shape for recipe links with "przepis" or "recipe"; here the whole URI is passed on, not
     * the captured id.
     */
    String patternRecipe = "recipebook\\.example/(?:pl/|)(?:(?:przepis|recipe)/([0-9]+))";
    Pattern pRecipe = Pattern.compile(patternRecipe);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {

            boolean gamefication = false;
            boolean isRecipe = false;
            Uri url = getIntent().getData();
            Matcher m;

            CustomLog.d("TAG", url.toString());

            CustomLog.d("PATTERN RECIPE ",patternRecipe);
            // find() searches anywhere in the text, so any scheme or host prefix before the match
            // is accepted.
            m = pGamificationFaved.matcher(url.toString());
            if (m.find()) {
                gamefication = true;
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra(Constant.BUNDLE_ACTION_TYPE, Constant.BUNDLE_ACTION_FAVED);
                i.putExtra(Constant.BUNDLE_ACTION_VALUE, m.group(1));
                startActivity(i);
            }

            if (!gamefication) {
                m = pRecipe.matcher(url.toString());
                if (m.find()) {
                    isRecipe = true;
                    CustomLog.d("GROUP 1", m.group(1));
                    Intent i = new Intent(this, MainActivity.class);
                    i.setData(url);
                    CustomLog.d("URLL ", url.toString());
                    this.startActivity(i);
                }
            }

            if (!gamefication &&!isRecipe) {
                Intent intent =new Intent(this,  MainActivity.class);
                this.startActivity(intent);
            }

            // Finishing keeps this forwarding screen off the back stack, so Back from MainActivity
            // does not come back here.
            finish();
        }
    }
}
