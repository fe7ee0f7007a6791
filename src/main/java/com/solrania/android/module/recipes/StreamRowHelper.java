/*
 * Adapts one recipe feed entry to the RowHelper row contract, turning its fields into photo URLs,
 * icon resources and text for a stream row. The want and fave icons depend both on the recipe's
 * flags and on whether the main user is logged in.
 */
package com.solrania.android.module.recipes;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.logic.MainUser;
import com.solrania.android.module.activities.RowHelper;
import com.solrania.gson.model.SolraniaRecipeFeed;

public class StreamRowHelper extends RowHelper{

    private SolraniaRecipeFeed recipe;

    public StreamRowHelper (Context context, SolraniaRecipeFeed feed){
        super();
        recipe = feed;
    }

    @Override
    public String getMainPhotoUrl() {
        // The relative photo path is appended to the constant prefix; an empty path leaves only
        // the prefix, a case isRecipePhotoNull detects.
        return Constant.PHOTO_PATH_URL +recipe.getActivityMainPhoto();
    }

    public String getUserPhotoUrl(){
        return recipe.getUserPhoto();
    }

    public int getCommentSize(){
        return recipe.getAllComments().size();
    }

    @Override
    public int getActionLeftResources() {
        
        // Logged-out users always get the want icon; the unwant icon appears only for a logged-in
        // user on a wanted recipe.
        return  (!recipe.getWanted() || !MainUser.getInstance().isLogged()) ? R.drawable.ic_want_holo : R.drawable.ic_unwant_holo;
    }

    @Override
    public int getActionRightResources() {
        // Same rule as the left action, using the faved flag.
        return (!recipe.getFaved()  || !MainUser.getInstance().isLogged()) ? R.drawable.ic_fave_holo : R.drawable.ic_unfave_holo;
    }

    @Override
    public boolean ifLeftActionVisible() {
        return true;
    }

    public boolean isRecipePhotoNull(){
        return TextUtils.isEmpty(recipe.getActivityMainPhoto());
    }

    public CharSequence getRecipeName(){
        return recipe.getActivityTitle();
    }

    @Override
    public boolean isUserPhotoIsNull() {
        return TextUtils.isEmpty(recipe.getUserPhoto());
    }

    public int getDefaultMainPhotoResource(){
        return R.drawable.recipe_icon;
    }

    public int getDefaultPhotoResource(){
        return R.drawable.user_icon_medium;
    }

    @Override
    public SpannableStringBuilder getUserText() {
        // Returns the feed's prebuilt spannableText field directly.
        return recipe.spannableText;
    }
}
