/*
 * Builds styled display text for feeds, comments, recipe details and cooking screens. Each method
 * appends pieces to a SpannableStringBuilder and gives most pieces their own TextAppearanceSpan
 * taken from app styles. The shared pattern is to record the builder length, append, and then span
 * from that recorded offset to the new end, so each span covers what was appended since the
 * offset. Most methods return the builder; the setSolrania methods store it on the passed model
 * object instead, and generateDificultText returns a plain String. Relative times come from
 * subtracting a stored timestamp from the current clock and passing the difference to
 * DateUtils.ago.
 */
package com.solrania.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.solrania.android.R;
import com.solrania.android.logic.CustomLog;
import com.solrania.gson.model.ActivityComment;
import com.solrania.gson.model.ActivityType;
import com.solrania.gson.model.BlockIngredients;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaRecipeFeed;
import com.solrania.gson.model.RecipeDetails;

/**
 * Holds only static methods and no fields, so nothing is shared between calls and they may run in
 * any order.
 */
public class SpannableTextUtils {

    /**
     * Produces three lines: the user name, the comment text and the relative time, each in its own
     * comment style. Each newline is appended after currLength was recorded, so it falls inside
     * the span of the piece that follows it, not the one before.
     */
    public static SpannableStringBuilder getCommentText(ActivityComment comment, Context context) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        int currLength = 0;
        userText.append(comment.getUserName());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted exactly at the span's edges outside it, so
        // the next append at the end does not take on the name style.
        userText.setSpan(new TextAppearanceSpan(context, R.style.CommentStyleUserName), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        userText.append("\n").append(comment.getText());
        userText.setSpan(new TextAppearanceSpan(context, R.style.CommentStyleText), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        // Elapsed milliseconds since the comment date. A date later than the clock gives a
        // negative value, which is passed to DateUtils.ago unchanged.
        long time = System.currentTimeMillis() - comment.getDateLong();
        userText.append("\n").append(DateUtils.ago(time, context.getResources()));
        userText.setSpan(new TextAppearanceSpan(context, R.style.CommentStyleTime), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Stores the styled title on activity.stringBuilderActivityTitle instead of returning it,
     * replacing any earlier value. A null title throws NullPointerException at the length check.
     */
    public static void setSolraniaActivityText(Context context, SolraniaActivity activity) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength = 0;

        String userTexts = "";
        // Titles of up to 46 characters are kept whole. Longer ones keep their first 45 characters
        // plus "...". For example, a 46-character title stays 46 long, while a 47-character title
        // becomes 48 characters: 45 plus the three dots.
        if (activity.getActivityTitle().length() > 46) {
            userTexts = activity.getActivityTitle().substring(0, 45) + "...";
        } else {
            userTexts = activity.getActivityTitle();
        }

        userText.append(userTexts);
        userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemRecipeName), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.stringBuilderActivityTitle = userText;

    }

    /**
     * Builds the user name, a newline, the action phrase for the activity type, a space and the
     * relative time, then stores the result on activity.stringBuilderUsertext. The type comes from
     * the activity's integer code through ActivityType.Type.fromInteger.
     */
    public static void setSolraniaActivityUserText(Context context, SolraniaActivity activity) {
        ActivityType.Type type = ActivityType.Type.fromInteger(activity.getActivityType());
        SpannableStringBuilder userText = new SpannableStringBuilder();
        int currLength = 0;

        userText.append(activity.getUserName());
        userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemUserTextUsername), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // currLength now marks the end of the name, so the action span set below starts at the
        // newline and covers it together with the phrase.
        currLength = userText.length();

        if (type == ActivityType.Type.RecipeCommentActivity) {
            userText.append("\n");
        } else {
            userText.append("\n");
        }

        // Picks the localized phrase for the type. A type with no case here appends nothing, which
        // leaves the action span over the newline alone.
        switch (type) {
            case RecipeRateActivity:
                userText.append(context.getString(R.string.ActivityRecipeAdd));
                break;
            case RecipeAddActivity:
                userText.append(context.getString(R.string.ActivityRecipeAdd));
                break;
            case RecipeAddToFavouritesActivity:
                userText.append(context.getString(R.string.ActivityRecipeAddToFavourites));
                break;
            case InspirationActivity:
                userText.append(context.getString(R.string.ActivityInspiration));
                break;
            case RecipeCookedActivity:
                userText.append(context.getString(R.string.ActivityRecipeCooked));
                break;
            case UserFollowActivity:
                userText.append(context.getString(R.string.ActivityUserFollow));
                break;
            case PictureAddRecipeActivity:
                userText.append(context.getString(R.string.ActivityPictureAddRecipe));
                break;
            case PictureAddProfileActivity:
                userText.append(context.getString(R.string.ActivityPictureAddProfile));
                break;
            case RecipeCommentActivity:
                userText.append(context.getString(R.string.ActivityAddComments));
                break;
            case ActivityCommentActivity:
                userText.append(context.getString(R.string.ActivityAddComments));
                break;
        }

        userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemUserTextAction), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Moves to the end of the action phrase so that the date span begins at the space
        // separator.
        currLength = userText.length();

        long time = System.currentTimeMillis() - activity.getDateLong();
        userText.append(" ").append(DateUtils.ago(time, context.getResources()));
        userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemUserTextDate), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Logs only the plain characters; the spans are not part of toString().
        CustomLog.d("USER TEXT:", userText.toString());

        activity.stringBuilderUsertext = userText;

    }


    /**
     * Uses the same truncation and style as setSolraniaActivityText and writes the same
     * stringBuilderActivityTitle field, so whichever of the two runs last decides the stored
     * title.
     */
    public static void setSolraniaActivityTextInHome(Context context, SolraniaActivity activity) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength = 0;

        String userTexts = "";
        if (activity.getActivityTitle().length() > 46) {
            userTexts = activity.getActivityTitle().substring(0, 45) + "...";
        } else {
            userTexts = activity.getActivityTitle();
        }

        userText.append(userTexts);
        userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemRecipeName), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.stringBuilderActivityTitle = userText;

    }

    /**
     * Home-screen variant. It builds the name, " \n", the action phrase with commas removed, a
     * space, and then the activity title in the name style unless the title equals the user name.
     * The result overwrites activity.stringBuilderUsertext, the same field that
     * setSolraniaActivityUserText writes.
     */
    public static void setSolraniaActivityUserTextInHome(Context context, SolraniaActivity activity) {
        ActivityType.Type type = ActivityType.Type.fromInteger(activity.getActivityType());
        SpannableStringBuilder userText = new SpannableStringBuilder();
        int currLength = 0;

        userText.append(activity.getUserName());
        // The home user-name style set here is reused further down for the appended activity
        // title.
        userText.setSpan(new TextAppearanceSpan(context, R.style.HomeItemUserTextUsername), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        if (type == ActivityType.Type.RecipeCommentActivity) {
            userText.append(" \n");
        } else {
            userText.append(" \n");
        }

        // Every comma in the phrase is removed with replace(",", ""), so a phrase such as "a, b"
        // appears as "a b".
        switch (type) {
            case RecipeRateActivity:
                userText.append(context.getString(R.string.ActivityRecipeAdd).replace(",", ""));
                break;
            case RecipeAddActivity:
                userText.append(context.getString(R.string.ActivityRecipeAdd).replace(",", ""));
                break;
            case RecipeAddToFavouritesActivity:
                userText.append(context.getString(R.string.ActivityRecipeAddToFavourites).replace(",", ""));
                break;
            case InspirationActivity:
                userText.append(context.getString(R.string.ActivityInspiration).replace(",", ""));
                break;
            case RecipeCookedActivity:
                userText.append(context.getString(R.string.ActivityRecipeCooked).replace(",", ""));
                break;
            case UserFollowActivity:
                userText.append(context.getString(R.string.ActivityUserFollow).replace(",", ""));
                break;
            case PictureAddRecipeActivity:
                userText.append(context.getString(R.string.ActivityPictureAddRecipe).replace(",", ""));
                break;
            case PictureAddProfileActivity:
                userText.append(context.getString(R.string.ActivityPictureAddProfile).replace(",", ""));
                break;
            case RecipeCommentActivity:
                userText.append(context.getString(R.string.ActivityAddComments).replace(",", ""));
                break;
            case ActivityCommentActivity:
                userText.append(context.getString(R.string.ActivityAddComments).replace(",", ""));
                break;
        }
        // The trailing space is appended before the action span is set, so it takes the action
        // style and separates the phrase from the title.
        userText.append(" ");

        userText.setSpan(new TextAppearanceSpan(context, R.style.HomeItemUserTextAction), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        // Leaves out the title when it equals the user name: a user "Ana" whose activity title is
        // also "Ana" shows the name only once. The comparison is case-sensitive, and a null title
        // throws NullPointerException.
        if (!activity.getActivityTitle().equals(activity.getUserName())) {
            userText.append(activity.getActivityTitle());
            userText.setSpan(new TextAppearanceSpan(context, R.style.HomeItemUserTextUsername), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        CustomLog.d("USER TEXT:", userText.toString());

        activity.stringBuilderUsertext = userText;
    }

    /**
     * Writes the name and the relative date to recipe.spannableText. With a null context nothing
     * happens and any earlier value is kept.
     */
    public static void setSolraniaRecipeUserText(Context context, SolraniaRecipeFeed recipe) {

        if (context != null) {
            SpannableStringBuilder userText = new SpannableStringBuilder();
            int currLength = 0;

            userText.append(recipe.getUserName());
            userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemUserTextUsername), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();
            // The newline is appended after currLength was taken, so when a date is present the
            // date span starts at the newline.
            userText.append("\n");

            // Without a date, only the name and an unstyled newline are stored. getDate is the
            // value tested here, while getDateLong supplies the milliseconds.
            if (recipe.getDate() != null) {

                long time = System.currentTimeMillis() - recipe.getDateLong();
                userText.append("").append(DateUtils.ago(time, context.getResources()));
                userText.setSpan(new TextAppearanceSpan(context, R.style.StreamItemUserTextDate), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            recipe.spannableText = userText;

        }
    }

    /**
     * Joins the number and the text with no separator: 3 and " new" give "3 new". Any spacing must
     * come from text.
     */
    public static SpannableStringBuilder getNewActivitiesText(Context context, int newFeeds, String text) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        int currLength = 0;

        userText.append(Integer.toString(newFeeds));
        userText.setSpan(new TextAppearanceSpan(context, R.style.CroutonNumber), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();
        userText.append(text);
        userText.setSpan(new TextAppearanceSpan(context, R.style.CroutonText), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * The newline is appended before the first span is set, so it carries the number style and the
     * description starts on its own line in the description style.
     */
    public static SpannableStringBuilder getMyFavouriteActionTextInHome(Context context, String value, String text) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(value);
        userText.append("\n");
        userText.setSpan(new TextAppearanceSpan(context, R.style.HomeGridItemNumber), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int currLength = userText.length();

        userText.append(text);
        userText.setSpan(new TextAppearanceSpan(context, R.style.HomeDetailsGridItemDescription), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Joins the count and the text directly, the count in the home number style and the text in
     * the home text style.
     */
    public static SpannableStringBuilder getNewActivitiesTextInHomeScreen(Context context, String sRecipesCount, String text) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength = 0;

        userText.append(sRecipesCount);

        userText.setSpan(new TextAppearanceSpan(context, R.style.HomeRecipeNumber), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        userText.append(text);
        userText.setSpan(new TextAppearanceSpan(context, R.style.HomeRecipeText), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Profile grid cell with the value above the description. The newline belongs to the number
     * span, as in getMyFavouriteActionTextInHome.
     */
    public static SpannableStringBuilder getUserActionTextInProfile(Context context, String value, String text) {

        SpannableStringBuilder userText = new SpannableStringBuilder();

        userText.append(value);
        userText.append("\n");

        userText.setSpan(new TextAppearanceSpan(context, R.style.UserDetailsGridItemNumber), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int currLength = userText.length();

        userText.append(text);
        userText.setSpan(new TextAppearanceSpan(context, R.style.UserDetailsGridItemDescription), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * The newline is added only when text is non-empty, so a name on its own has no trailing line
     * break. With empty text, the second span covers no characters.
     */
    public static SpannableStringBuilder getUserTextInCookingMode(Context context, String userName, String text) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength = 0;

        userText.append(userName);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeCookingModeUserName), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        if (!TextUtils.isEmpty(text)) {
            userText.append("\n");
        }

        userText.append(text);

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeCookingModeUserText), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Puts the name and a space in the counters style, then the amount, unit and optional comment
     * in the ingredient style. With value "0.5", unit "g" and comment "sifted", the second part
     * reads "0.5 g\n(sifted)". Value "0" becomes "", so that part begins with the space: " g".
     */
    public static SpannableStringBuilder getIngredientInCookingMode(Context context, BlockIngredients ingr) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(ingr.getIngredientName());
        userText.append(" ");
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeDetailsIngredientCounters), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int currLength = userText.length();
        if (TextUtils.isEmpty(ingr.getIngredientComment())) {
            // parseIngredientValue hides zero amounts and shortens long ones before the space and
            // unit are joined.
            userText.append(parseIngredientValue(ingr.getIngredientValue()) + " " + ingr.getIngredientUnit());
        } else {
            userText.append(parseIngredientValue(ingr.getIngredientValue()) + " " + ingr.getIngredientUnit() + "\n(" + ingr.getIngredientComment() + ")");
        }

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeDetailsIngredients), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * No value and the values "0" and "0.0" become empty, so the amount is hidden. Anything longer
     * than four characters keeps only its first four, e.g. "1.3333" becomes "1.33" and "12.75"
     * becomes "12.7". Other zero spellings such as "0.00" pass through.
     */
    private static String parseIngredientValue(String value) {
        String returnText = value;
        // The null test comes first, so the equals calls never receive null.
        if (value == null || value.equals("0") || value.equals("0.0")) {
            return "";
        }
        if (value.length() > 4) {

            returnText = value.substring(0, 4);
        }
        return returnText;
    }

    /**
     * A single span covers the whole category in the cooking-mode category style.
     */
    public static SpannableStringBuilder getCategoryStringInCookingMode(Context context, String category) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        userText.append(category);

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeCookingModeCategory), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * For a count below 1, negatives included, returns one space in the "and more" text style.
     * Otherwise it returns "+N " in the number style, for example "+3 " for 3.
     */
    public static SpannableStringBuilder getAndXMoreLabelInCookingMode(Context context, int count) {

        if (count < 1) {
            SpannableStringBuilder label = new SpannableStringBuilder();
            label.append(" ");
            label.setSpan(new TextAppearanceSpan(context, R.style.CookingModeAndMoreText), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int currLength = label.length();

            // labelText is empty, so the number span set below covers no characters.
            String labelText = "";
            label.append(labelText);
            label.setSpan(new TextAppearanceSpan(context, R.style.CookingModeAndMoreNumber), currLength, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return label;
        } else {

            SpannableStringBuilder label = new SpannableStringBuilder();
            int currLength = label.length();
            label.append("+" + count + " ");
            label.setSpan(new TextAppearanceSpan(context, R.style.CookingModeAndMoreNumber), currLength, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return label;
        }

    }


    /**
     * Only text gets the bold number style. theRest is appended after the span, and because the
     * span's end is exclusive it does not grow over theRest, which keeps the view's own
     * appearance.
     */
    public static SpannableStringBuilder getBoldStyleLabelInRealTimeCooking(Context context, String text, String theRest) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        int currLength = 0;

        userText.append(text);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeCookingModeNumberBold), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        userText.append(theRest);
        return userText;
    }

    /**
     * Works like the three-argument overload but with an unstyled prefix: for "Step ", "2" and "
     * of 5", only "2" is bold.
     */
    public static SpannableStringBuilder getBoldStyleLabelInRealTimeCooking(Context context, String pre, String text, String theRest) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(pre);
        int currLength = userText.length();

        userText.append(text);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeCookingModeNumberBold), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        userText.append(theRest);
        return userText;
    }


    /**
     * Shows the author, then ", " and the time elapsed since the recipe's date in the detail date
     * style.
     */
    public static CharSequence getRecipeNameInRecipeDetails(Context context, RecipeDetails recipe) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        userText.append(recipe.getRecipeAuthor());
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeDetailsUserTextUsername), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int currLength = userText.length();

        long time = recipe.getDateLong();

        userText.append(", " + DateUtils.ago(System.currentTimeMillis() - time, context.getResources()));
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeDetailsUserTextDate), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }


    /**
     * Builds " N " followed by the plural word for N: 4 gives " 4 " plus the recipePortions plural
     * chosen for 4 and formatted with 4. isDefault only switches both pieces between the Default
     * and plain unit styles. A null portions throws NullPointerException when it is unboxed for
     * getQuantityString.
     */
    public static SpannableStringBuilder generatePortionsInRecipeDetails(Context context, Integer portions, boolean isDefault) {
        SpannableStringBuilder userText = new SpannableStringBuilder();


        int currLength = userText.length();

        userText.append(" " + portions + " ");

        if (isDefault) {

            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnitDefault), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            // getQuantityString picks the plural form by its second argument and formats the
            // string with the third, which is why the count is passed twice.
            userText.append(context.getResources().getQuantityString(R.plurals.recipePortions, portions, portions));
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnitDefault), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnit), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.recipePortions, portions, portions));
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnit), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return userText;
    }


    /**
     * Produces only " value ", with a space on each side, in one of two unit styles. No plural
     * word is added.
     */
    public static SpannableStringBuilder generateTextSizeInSpinner(Context context, String portions, boolean isDefault) {
        SpannableStringBuilder userText = new SpannableStringBuilder();


        int currLength = userText.length();

        userText.append(" " + portions + " ");

        if (isDefault) {

            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnitDefault), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnit), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return userText;
    }
    /**
     * Title form with no leading space: "4 " and then the plural word. Only the number's style
     * depends on isDefault; the unit text takes RecipeNewPortionsSpinnerUnitDefault in both
     * branches.
     */
    public static SpannableStringBuilder generatePortionsInRecipeDetailsTitle(Context context, Integer portions, boolean isDefault) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength = userText.length();

        userText.append(portions + " ");

        if (isDefault) {

            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerValueDefault), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.recipePortions, portions, portions));
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnitDefault), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerValue), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.recipePortions, portions, portions));
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerUnitDefault), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return userText;
    }

    /**
     * The recipe_portion_for string with one span over all of it.
     */
    public static SpannableStringBuilder generatePortionsFor(Context context) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(context.getString(R.string.recipe_portion_for));
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipePortionText), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userText;
    }

    /**
     * Puts the name and " \n" in the name style, then the amount, unit and comment on the next
     * line. Here the comment follows a space in parentheses, where getIngredientInCookingMode puts
     * it on a new line.
     */
    public static SpannableStringBuilder getIngredient(Context context, BlockIngredients ingr) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(ingr.getIngredientName() + " \n");
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsName), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int currLength = userText.length();
        if (TextUtils.isEmpty(ingr.getIngredientComment())) {
            userText.append(parseIngredientValue(ingr.getIngredientValue()) + " " + ingr.getIngredientUnit());
        } else {
            userText.append(parseIngredientValue(ingr.getIngredientValue()) + " " + ingr.getIngredientUnit() + " (" + ingr.getIngredientComment() + ")");
        }

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsOther), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }


    /**
     * The step number plus ". ", for example "3. ", goes in the numbering style, then the step
     * text in the body style.
     */
    public static SpannableStringBuilder getItemSteps(Context context, String stepNumber, String stepText) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(stepNumber + ". ");
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeDetailsTextNumeration), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int currLength = userText.length();
        userText.append(stepText);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeDetailsText), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * The whole category in the RecipeNewSubtitle style.
     */
    public static SpannableStringBuilder getCategoryString(Context context, String category) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(category);

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewSubtitle), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Splits minutes into hours and minutes. For 135 the division gives 2.25, so hours is 2 and
     * minutes is 135 - 120 = 15, and the text is the hour plural for 2, a space, and the minute
     * plural for 15. For 120 the minute part is dropped, leaving the hour text with a trailing
     * space. Below 60, fractions are cut off, so 59.9 gives 59 minutes.
     */
    public static SpannableStringBuilder generateActiveTime(Context context, float max) {
        SpannableStringBuilder userText;
        if (max >= 60) {
            float newMax = max / 60;
            int hours = (int) newMax;
            // Fractions are cut by the int cast: 90.7 gives 1 hour and (int) 30.7 = 30 minutes.
            int minuts = (int) ((max) - (hours * 60));

            userText = new SpannableStringBuilder();

            int currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.hoursRecipe, (hours), hours)
                    + " " + (minuts > 0 ? context.getResources().getQuantityString(R.plurals.minutesRecipe, minuts, minuts) : ""));
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeSeekbarsValue), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int minutes = (int) max;

            userText = new SpannableStringBuilder();

            int currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.minutesRecipe, minutes, minutes));

            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeSeekbarsValue), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return userText;
    }


    /**
     * Same computation and style as generateActiveTime, so the two give identical text for the
     * same input.
     */
    public static SpannableStringBuilder generateTotalTime(Context context, float max) {
        SpannableStringBuilder userText;
        if (max >= 60) {
            float newMax = max / 60;
            int hours = (int) newMax;
            int minuts = (int) ((max) - (hours * 60));

            userText = new SpannableStringBuilder();

            int currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.hoursRecipe, (hours), hours)
                    + " " + (minuts > 0 ? context.getResources().getQuantityString(R.plurals.minutesRecipe, minuts, minuts) : ""));
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeSeekbarsValue), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            int minutes = (int) max;

            userText = new SpannableStringBuilder();

            int currLength = userText.length();

            userText.append(context.getResources().getQuantityString(R.plurals.minutesRecipe, minutes, minutes));

            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeSeekbarsValue), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return userText;
    }

    /**
     * Looks up the level name at index dificult in the dificult_levels array and returns that
     * entry as a plain String. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static String generateDificultText(Context context, int dificult) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        int currLength = 0;

        String difLevel = context.getResources().getStringArray(R.array.dificult_levels)[dificult];

        userText.append(difLevel);

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeProgressValue), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return difLevel;

    }

    /**
     * Same output as getAndXMoreLabelInCookingMode: a styled space for counts below 1 and "+N "
     * otherwise.
     */
    public static SpannableStringBuilder getAndXMoreLabelInRecipeDetails(Context context, int count) {

        if (count < 1) {
            SpannableStringBuilder label = new SpannableStringBuilder();
            label.append(" ");
            label.setSpan(new TextAppearanceSpan(context, R.style.CookingModeAndMoreText), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int currLength = label.length();

            String labelText = "";
            label.append(labelText);
            label.setSpan(new TextAppearanceSpan(context, R.style.CookingModeAndMoreNumber), currLength, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return label;
        } else {

            SpannableStringBuilder label = new SpannableStringBuilder();
            int currLength = label.length();
            label.append("+" + count + " ");
            label.setSpan(new TextAppearanceSpan(context, R.style.CookingModeAndMoreNumber), currLength, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return label;
        }

    }

    /**
     * Puts the count above its label: the number in the value style, then a newline and
     * quantityString in the unit style. A null cookd prints as "null" because string concatenation
     * is used.
     */
    public static CharSequence generateRecipeActionsLabels(Context context, Integer cookd, String quantityString) {
        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append("" + cookd);

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeSeekbarsValue), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int currLength = userText.length();

        userText.append("\n" + quantityString);

        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeSeekbarsUnit), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * A positive size gives the number in the title style, followed by a space and the
     * recipecommentsString plural for that size: 5 yields "5" and the plural for 5. Zero and
     * negative sizes give commentsNooneString alone.
     */
    public static SpannableStringBuilder generateCommentLabel(Context context, int size) {
        SpannableStringBuilder label;
        if (size > 0) {
            label = new SpannableStringBuilder();
            label.append("" + size);
            label.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewTitle), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int currLength = label.length();

            String labelText = context.getResources().getQuantityString(R.plurals.recipecommentsString, size, size);

            label.append(" " + labelText);
            label.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewSubtitle), currLength, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            label = new SpannableStringBuilder();
            int currLength = label.length();

            String labelText = context.getResources().getString(R.string.commentsNooneString);

            label.append(labelText);
            label.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewSubtitle), currLength, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return label;
    }

    /**
     * Shows the author in the name style, then ", " and DateUtils.ago of the time elapsed since
     * the given epoch milliseconds.
     */
    public static CharSequence generateRecipeAuthorText(Context context, String recipeAuthor, long time) {

        SpannableStringBuilder userText = new SpannableStringBuilder();
        userText.append(recipeAuthor);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewUserTextName), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int currLength = userText.length();

        userText.append(", " + DateUtils.ago(System.currentTimeMillis() - time, context.getResources()));
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewUserTextTime), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * For a positive count the result is the number in the title style, then " " and
     * quantityString in the subtitle style. For zero or less nothing is appended and the result is
     * empty. Unboxing a null cookd throws NullPointerException at the comparison.
     */
    public static CharSequence generateRecipeSocialCooked(Context context, String quantityString, Integer cookd) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength;
        if (cookd > 0) {
            userText.append("" + cookd);
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewTitle), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(" " + quantityString);

        } else {
            // The builder is still empty here, so this span and the subtitle span after it cover
            // no characters.
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewTitle), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append("" + "");

        }
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewSubtitle), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Works like generateRecipeSocialCooked but takes an int count. For zero or less it shows the
     * recipe_no_one_cooking string in the subtitle style instead of empty text.
     */
    public static CharSequence generateRecipeSocialCooking(Context context, String quantityString, int cookd) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength;
        if (cookd > 0) {
            userText.append("" + cookd);
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewTitle), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(" " + quantityString);

        } else {
            // The builder is empty, so the title span covers nothing and the subtitle span covers
            // only the appended message.
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewTitle), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(context.getString(R.string.recipe_no_one_cooking));

        }
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewSubtitle), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * A null name becomes the text "null" through concatenation.
     */
    public static CharSequence generateRecipeSocialUserCooked(Context context, String name) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        userText.append("" + name);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewUsersCommunityUserName), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Produces "i/length": 2 and 7 give "2/7", with the current step in the spinner value style
     * and the slash and total in the comment time style.
     */
    public static CharSequence generateStep(Context context, int i, int length) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength;
        userText.append("" + i);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewPortionsSpinnerValue), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currLength = userText.length();

        userText.append("/" + length);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewCommentsTime), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * Percentage of steps done, truncated toward zero: lastStep 3 of max 8 is 0.375 times 100 =
     * 37.5, shown as "37%". Because the division is done in float, max 0 gives NaN for lastStep 0,
     * which casts to 0, and Infinity for a positive lastStep, which casts to Integer.MAX_VALUE.
     */
    public static CharSequence generateREcipeSocialUserProgress(Context context, int lastStep, int max) {
        SpannableStringBuilder userText = new SpannableStringBuilder();

        int progress = (int) ((float) lastStep / max * 100.0F);

        userText.append("" + progress);
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewHoloCircularValue), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int currLength = userText.length();

        userText.append("%");
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewHoloCircularPercentage), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }

    /**
     * A positive count gives the number in the title style, then " " and quantityString in the
     * subtitle style. Otherwise the result is empty, because nothing is appended and currLength
     * stays 0.
     */
    public static CharSequence generateRecipeSocialActionCount(Context context, String quantityString, Integer cookd) {

        SpannableStringBuilder userText = new SpannableStringBuilder();

        int currLength = 0;
        if (cookd > 0) {
            userText.append("" + cookd);
            userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewTitle), 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currLength = userText.length();

            userText.append(" " + quantityString);

        }
        // In the non-positive case this span runs from 0 to 0 and covers no characters.
        userText.setSpan(new TextAppearanceSpan(context, R.style.RecipeNewSubtitle), currLength, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userText;
    }
}
