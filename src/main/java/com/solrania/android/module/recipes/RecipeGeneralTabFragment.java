/*
 * Shows the general tab of a recipe screen: a parallax header picture, the recipe name, author,
 * action counts, difficulty and time bars, favourite and want buttons, and the comment list.
 * Recipe data comes from the host activity through IRecipe, first in onActivityCreated and again
 * on each RefreshRecipeEvent from EventBus. Both paths run updatePictures, updateRecipeInfo and
 * updateControllers, which all expect mRecipe to be non-null. User actions go back to the host
 * activity, and the count labels post click events on the bus. The header bitmap is sized to the
 * screen width, the content frame is pushed below it, and an animator scrolls part way in; a tab
 * change cancels that animator.
 */
package com.solrania.android.module.recipes;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.solrania.android.BaseSupportFragment;
import com.solrania.android.R;
import com.solrania.android.events.OnTabChange;
import com.solrania.android.events.RecipeCookdClickEvent;
import com.solrania.android.events.RecipeFavedClickEvent;
import com.solrania.android.events.RecipeWantedClickEvent;
import com.solrania.android.events.RefreshRecipeEvent;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.SolraniaSpecialButton;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.CustomProgressView;
import com.solrania.android.ui.views.ParallaxScrollView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.interfaces.OnImageFullScreenClickListener;
import com.solrania.android.utils.AppUtils;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.gson.model.ActivityComment;
import com.solrania.gson.model.RecipeDetails;

import de.greenrobot.event.EventBus;

import java.util.List;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import static com.solrania.android.Constant.BUNDLE_RECIPE_NAME;
import static com.solrania.android.Constant.PHOTO_PATH_URL;
import static com.solrania.android.utils.UiUtils.convertDpToPixel;
import static com.solrania.android.utils.UiUtils.pixelsToSp;

/**
 * Reads the recipe from the host activity on demand and rebuilds every view from it, so it keeps
 * only the recipe and a few view references as state.
 */
public class RecipeGeneralTabFragment extends BaseSupportFragment {
    protected boolean bKeyboardShown;

    /* UI fields */
    private RoundedImageView ivUserPicture;

    private LinearLayout llCommentsContainer;

    private ImageView ivRecipePicture;

    private SolraniaTextView tvRecipeName, tvUserName, tvRecipeFavedCount, tvRecipeMadeCount, tvRecipeWantedCount;

    private SolraniaEditText etAddComment;

    private Button bSendComment;

    private SolraniaButton bStartCooking;

    private SolraniaSpecialButton sbActionFavorite, sbActionWant;

    private CustomProgressView cpvTime, cpvDificult;

    private SolraniaTextView tvActiveTime, tvTotalTime, tvDificult, tvCommentLabel;

    /** Logic fields */

    private RecipeDetails mRecipe;

    /**
     * Rebuilt each time the header bitmap loads, and stays null until the first load succeeds. It
     * is started only for the first load and cancelled when the tab changes.
     */
    private ObjectAnimator animScrollToTop;

    private ParallaxScrollView mScrollView;

    /**
     * Inflated root, kept so initViews, updateControllers and the bitmap callback can look up
     * child views after onCreateView returns.
     */
    private View vRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus finds handlers by the onEvent method name, so the handlers below look unused to
        // tools. Registering in onCreate and unregistering in onDestroy keeps the fragment
        // subscribed even while its view is gone, which is why each handler checks attachment
        // first.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout parameters are not resolved against the container
        // here.
        vRoot = inflater.inflate(R.layout.fragment_recipe_tab_general, null);
        initViews();
        return vRoot;
    }

    /**
     * Runs for each recipe refresh posted on the bus and redraws the tab from the host's current
     * recipe.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(RefreshRecipeEvent event) {
        // Events can arrive while the fragment is detached, and getRecipe and the view updates
        // need a live activity.
        if (isAttached() && getActivity() != null) {

            mRecipe = getRecipe();
            if (mRecipe != null) {
                // The header is loaded only while the image view is still empty, so a refresh
                // after the picture is shown does not fetch it again or redo the layout and scroll
                // animation. It passes false, so the animator is built but not started.
                if (ivRecipePicture.getDrawable() == null) {
                    updatePictures(false);
                }
                updateRecipeInfo();
                updateControllers();

            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(OnTabChange event) {
        if (isAttached() && getActivity() != null) {
            /* Cancel scrolling */
            try {
                // animScrollToTop is null until a header bitmap has loaded; in that case cancel
                // throws, and the catch prints the trace and carries on.
                animScrollToTop.cancel();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        mRecipe = null;
    }

    private void initViews() {
        ivRecipePicture = (ImageView) vRoot.findViewById(R.id.ivPictureImage);
        mScrollView = (ParallaxScrollView) vRoot.findViewById(R.id.scroll_view);
        tvRecipeName = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeName);
        ivUserPicture = (RoundedImageView) vRoot.findViewById(R.id.ivRecipeUserPic);
        tvUserName = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeUserName);
        tvRecipeFavedCount = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeFavedCount);
        tvRecipeMadeCount = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeMadeCount);
        tvRecipeWantedCount = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeWantedCount);
        cpvTime = (CustomProgressView) vRoot.findViewById(R.id.pvTime);
        cpvDificult = (CustomProgressView) vRoot.findViewById(R.id.pvDificult);
        tvActiveTime = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeActiveTime);
        tvTotalTime = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeTotalTime);
        tvDificult = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeDificult);
        sbActionFavorite = (SolraniaSpecialButton) vRoot.findViewById(R.id.sbActionFavoritve);
        sbActionWant = (SolraniaSpecialButton) vRoot.findViewById(R.id.sbActionWant);
        bStartCooking = (SolraniaButton) vRoot.findViewById(R.id.cbStartCooking);
        tvCommentLabel = (SolraniaTextView) vRoot.findViewById(R.id.tvRecipeCommentLabel);
        llCommentsContainer = (LinearLayout) vRoot.findViewById(R.id.llComments);
        etAddComment = (SolraniaEditText) vRoot.findViewById(R.id.etComment);
        bSendComment = (Button) vRoot.findViewById(R.id.btnSend);

        // Registers the header picture with the scroll view, which moves it at the given factor as
        // the content scrolls.
        mScrollView.parallaxViewBy(ivRecipePicture, 0.5f /* Scale 2x slower */);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sets the title from the intent before the recipe is known, so a name appears even if the
        // host has no recipe yet.
        super.onActivityCreated(savedInstanceState);
        mRecipe = getRecipe();

        tvRecipeName.setText(getActivity().getIntent().getStringExtra(BUNDLE_RECIPE_NAME));
        // Fitting is skipped when the intent carries no name; setText above was then given null.
        if (getActivity().getIntent().getStringExtra(BUNDLE_RECIPE_NAME) != null) {
            float measureText = tvRecipeName.getPaint().measureText(
                    getActivity().getIntent().getStringExtra(BUNDLE_RECIPE_NAME));

            double width = getResources().getDisplayMetrics().widthPixels;
            // Shrinks the font by 1 sp at a time until the name's one-line width is at most twice
            // the screen width. Example: with a 1080 px screen and a name measuring 2500 px, the
            // ratio is about 2.31, so it keeps shrinking until the width is 2160 px or less.
            while ((measureText / width) > 2d) {
                // getTextSize is in pixels, so it is turned back into sp before one is subtracted.
                tvRecipeName.setTextSize(pixelsToSp(getActivity(), tvRecipeName.getTextSize()) - 1f);
                measureText = tvRecipeName.getPaint().measureText(
                        getActivity().getIntent().getStringExtra(BUNDLE_RECIPE_NAME));
            }
        }

        if (mRecipe != null) {
            // This is the only call that passes true, so the scroll-in animation plays only on the
            // first display.
            updatePictures(true);
            updateRecipeInfo();
            updateControllers();
        }
    }

    private RecipeDetails getRecipe() {
        // Returns null when the host activity does not implement IRecipe, and every caller then
        // skips the updates.
        return (getActivity() instanceof IRecipe) ? ((IRecipe) getActivity()).getRecipe() : null;
    }

    /**
     * Runs again on each refresh. Each setOnClickListener call replaces the earlier listener, so
     * listeners do not pile up. The listeners cast the activity to IRecipe without checking it.
     */
    private void updateControllers() {
        bSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. Once a comment is sent, the keyboard is hidden and the
                // field is cleared, so pressing send again does not post it twice.
                if (!TextUtils.isEmpty(etAddComment.getText().toString())) {
                    ((IRecipe) getActivity()).addComment(etAddComment.getText().toString());
                    AppUtils.hideKeyboard(getActivity());
                    etAddComment.setText("");
                }
            }
        });

        bStartCooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IRecipe) getActivity()).startCooking();
            }
        });

        sbActionFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the opposite of the favourite flag held now. The button label and icon
                // change only when updateRecipeInfo runs again with the host's updated recipe.
                if (mRecipe != null)
                    ((IRecipe) getActivity()).setFaved(!mRecipe.getFaved());

            }
        });

        sbActionWant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecipe != null)
                    ((IRecipe) getActivity()).setWanted(!mRecipe.getWanted());

            }
        });

        // Copies the picture list into an array for the full-screen listener, in list order. An
        // empty list gives an empty array.
        String[] pictures = new String[mRecipe.getRecipePictures().size()];
        int index = 0;
        for (String img : mRecipe.getRecipePictures()) {
            pictures[index++] = img;
        }

        // Tapping the photo overlay opens the full-screen viewer with all the recipe pictures,
        // while the header shows only the main picture.
        vRoot.findViewById(R.id.vClickablePhoto).setOnClickListener(
                new OnImageFullScreenClickListener(pictures));
    }

    private void updateRecipeInfo() {
        // Repeats the same fit-to-width loop as onActivityCreated, now using the recipe's own name
        // instead of the intent extra.
        tvRecipeName.setText(mRecipe.getRecipeName());
        float measureText = tvRecipeName.getPaint().measureText(mRecipe.getRecipeName());

        double width = getResources().getDisplayMetrics().widthPixels;
        while ((measureText / width) > 2d) {
            tvRecipeName.setTextSize(pixelsToSp(getActivity(), tvRecipeName.getTextSize()) - 1f);
            measureText = tvRecipeName.getPaint().measureText(mRecipe.getRecipeName());
        }

        // Difficulty is drawn on a fixed scale with a maximum of 5.
        cpvDificult.setMax(5f);
        cpvDificult.setValue(mRecipe.getDifficulty().intValue());
        // The text helper is passed the difficulty minus one, so difficulty 3 is passed as 2.
        tvDificult.setText(SpannableTextUtils.generateDificultText(getActivity(),
                mRecipe.getDifficulty().intValue() - 1));

        // The time bar uses total time as its maximum and active time as its value. For example,
        // 20 active minutes out of 60 total is a value of 20 against a maximum of 60.
        cpvTime.setMax(mRecipe.getTotalTime().floatValue());
        cpvTime.setValue(mRecipe.getActiveTime().floatValue());
        tvActiveTime.setText(SpannableTextUtils.generateActiveTime(getActivity(),
                mRecipe.getActiveTime().floatValue()));
        tvTotalTime.setText(SpannableTextUtils.generateTotalTime(getActivity(),
                mRecipe.getTotalTime().floatValue()));

        // With no comments, the count label is hidden and the input hint changes to the
        // no-comments text instead of the add-comment text.
        if (mRecipe.getAllComments().size() > 0) {
            tvCommentLabel.setVisibility(View.VISIBLE);
            etAddComment.setHint(getString(R.string.addComment));
            tvCommentLabel.setText(SpannableTextUtils.generateCommentLabel(getActivity(),
                    mRecipe.getAllComments().size()));
        }
        else {
            tvCommentLabel.setVisibility(View.GONE);
            etAddComment.setHint(getString(R.string.commentsNooneString));
        }

        // getQuantityString picks the plural form from the integer count and fills it with the
        // count. The helper then combines that text with the number. The faved and cooked labels
        // below follow the same pattern.
        tvRecipeWantedCount.setText(SpannableTextUtils.generateRecipeActionsLabels(getActivity(),
                mRecipe.getWantd(), getResources().getQuantityString(R.plurals.recipe_wants,
                        mRecipe.getWantd().intValue(), mRecipe.getWantd())));
        // Tapping a count label posts its own event type on the bus, and this fragment does not
        // handle any of those events itself.
        tvRecipeWantedCount.setClickable(true);
        tvRecipeWantedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RecipeWantedClickEvent());
            }
        });

        tvRecipeFavedCount.setText(SpannableTextUtils.generateRecipeActionsLabels(getActivity(),
                mRecipe.getFavd(), getResources().getQuantityString(R.plurals.recipe_faved,
                        mRecipe.getFavd().intValue(), mRecipe.getFavd())));
        tvRecipeFavedCount.setClickable(true);
        tvRecipeFavedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RecipeFavedClickEvent());
            }
        });

        tvRecipeMadeCount.setText(SpannableTextUtils.generateRecipeActionsLabels(getActivity(),
                mRecipe.getCookd(), getResources().getQuantityString(R.plurals.recipe_cookd,
                        mRecipe.getCookd().intValue(), mRecipe.getCookd())));
        tvRecipeMadeCount.setClickable(true);
        tvRecipeMadeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RecipeCookdClickEvent());
            }
        });

        tvUserName.setText(SpannableTextUtils.generateRecipeAuthorText(getActivity(),
                mRecipe.getRecipeAuthor(), mRecipe.getDateLong().longValue()));

        // Both bars get their maximum and value above, and refreshState is called only after all
        // of them are set.
        cpvDificult.refreshState();
        cpvTime.refreshState();

        // The label and icon show the action the button will take: when the recipe is not yet
        // faved, the faved text and fave icon appear, and when it is faved, the unfaved text and
        // ok icon appear. The want button below works the same way.
        if (!mRecipe.getFaved()) {
            sbActionFavorite.setText(getString(R.string.samsung_faved));
            sbActionFavorite.setIcon(R.drawable.favd_icon);
        }
        else {
            sbActionFavorite.setText(getString(R.string.samsung_unfaved));
            sbActionFavorite.setIcon(R.drawable.ok_icon);
        }

        if (!mRecipe.getWanted()) {
            sbActionWant.setIcon(R.drawable.want_icon);
            sbActionWant.setText(getString(R.string.samsung_wanted));
        }
        else {
            sbActionWant.setText(getString(R.string.samsung_unwanted));
            sbActionWant.setIcon(R.drawable.ok_icon);
        }

        /* Update comments */
        generateCommentLayouts(mRecipe.getAllComments());
    }

    /**
     * Builds one comment entry in code: a horizontal row with a 42 dp avatar and the comment text,
     * then a 1 dp divider, stacked in a vertical container with match-parent width.
     */
    private View prepareCommentView(final ActivityComment commment) {

        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);

        LayoutParams paramsk = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(paramsk);

        final Context context = getActivity();
        LinearLayout commentLayout = new LinearLayout(getActivity());
        commentLayout.setOrientation(LinearLayout.HORIZONTAL);
        paramsk = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // An 8 dp gap separates the row from its divider.
        paramsk.bottomMargin = (int) convertDpToPixel(8, getActivity());
        commentLayout.setLayoutParams(paramsk);

        RoundedImageView ivCommentPhoto = new RoundedImageView(getActivity());
        SolraniaTextView tvComment = new SolraniaTextView(getActivity());

        // The avatar gets LinearLayout.LayoutParams here, so the casts that read them back below
        // succeed.
        ivCommentPhoto.setLayoutParams(new LayoutParams((int) convertDpToPixel(42, getActivity()),
                (int) convertDpToPixel(42, getActivity())));

        tvComment.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        // The text keeps its wrap-content parameters; they are read and set again without change.
        LayoutParams tvParams = (LayoutParams) tvComment.getLayoutParams();
        tvComment.setIncludeFontPadding(true);
        tvComment.setGravity(Gravity.CENTER_VERTICAL);
        tvComment.setText(SpannableTextUtils.getCommentText(commment, getActivity()));
        tvComment.setLayoutParams(tvParams);

        // Avatar margins of 8 dp on the right and bottom separate it from the text.
        LayoutParams ivParams = (LayoutParams) ivCommentPhoto.getLayoutParams();
        ivParams.bottomMargin = (int) convertDpToPixel(8, context);
        ivParams.rightMargin = (int) convertDpToPixel(8, context);
        ivCommentPhoto.setLayoutParams(ivParams);

        ivCommentPhoto.setScaleType(ScaleType.CENTER_INSIDE);
        ivCommentPhoto.setClickable(true);

        // Both the avatar and the text open the commenter's profile. They cast the activity to
        // RecipeDetailsActivity, not IRecipe, so this works only with that host.
        ivCommentPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((RecipeDetailsActivity) getActivity()).showUser(commment.getUserName());
            }
        });

        tvComment.setClickable(true);

        tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((RecipeDetailsActivity) getActivity()).showUser(commment.getUserName());
            }
        });

        // fit() scales the download to the 42 dp view. The same icon is shown while loading and
        // when loading fails.
        Picasso.with(context)
                .load(PHOTO_PATH_URL + commment.getUserPhotoSmall())
                .placeholder(R.drawable.user_icon_medium)
                .error(R.drawable.user_icon_medium)
                .fit()
                .into(ivCommentPhoto);

        commentLayout.addView(ivCommentPhoto);
        commentLayout.addView(tvComment);

        /* Add line under comment */

        View vLine = new View(getActivity());
        // Divider spacing: 4 dp above and 16 dp below, at 1 dp high.
        paramsk = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) convertDpToPixel(1,
                getActivity()));
        paramsk.topMargin = (int) convertDpToPixel(4, getActivity());
        paramsk.bottomMargin = (int) convertDpToPixel(16, getActivity());

        vLine.setLayoutParams(paramsk);
        vLine.setBackgroundResource(R.color.solrania_dark_gray);

        container.addView(commentLayout);
        container.addView(vLine);

        return container;
    }

    /**
     * Clears the container first, so a refresh rebuilds the list instead of appending duplicates.
     * An empty list leaves the container empty.
     */
    private void generateCommentLayouts(List<ActivityComment> mComments) {
        llCommentsContainer.removeAllViews();
        for (ActivityComment comment : mComments) {
            llCommentsContainer.addView(prepareCommentView(comment));
        }
    }

    /**
     * Loads the header picture into a Picasso Target so the sizes can be computed from the bitmap,
     * then loads the author photo and makes the name and photo open the author's profile.
     * isAnimate only decides whether the scroll animator is started.
     */
    private void updatePictures(final boolean isAnimate) {
        /* Load recipe picture */
        Picasso.with(getActivity()).load(PHOTO_PATH_URL + mRecipe.getRecipePicture())
                .into(new Target() {

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
                        // The download finishes asynchronously and may land after the fragment has
                        // detached, when resources and views can no longer be used.
                        if (isAttached() && getActivity() != null) {

                            ivRecipePicture.setAdjustViewBounds(true);
                            ivRecipePicture.setScaleType(ScaleType.CENTER_CROP);
                            int newHeight;
                            int newPaddingPAralaxFactor;
                            // Both branches size the picture to the full screen width in pixels
                            // and work out the height from it.
                            int intendedWidth = getResources().getDisplayMetrics().widthPixels;

                            int originalWidth = bitmap.getWidth();
                            int originalHeight = bitmap.getHeight();

                            // Portrait bitmaps keep their aspect ratio. Example: a 600x900 bitmap
                            // on a 1080 px screen gives a scale of 1.8 and a new height of 1620.
                            if (originalWidth < originalHeight) {

                                float scale = (float) intendedWidth / originalWidth;

                                newHeight = Math.round(originalHeight * scale);

                                ViewGroup.LayoutParams lParams = ivRecipePicture.getLayoutParams();
                                lParams.width = intendedWidth;
                                lParams.height = newHeight;
                                ivRecipePicture.setLayoutParams(lParams);

                                ivRecipePicture.setImageBitmap(bitmap);

                                // The content frame starts at 70% of the picture height, so part
                                // of the picture sits behind the content. A height of 1620 gives a
                                // top margin of 1134.
                                newPaddingPAralaxFactor = (int) (newHeight * 0.7);

                                FrameLayout flContent = (FrameLayout) vRoot.findViewById(R.id.fl);
                                // The cast requires the frame's parent to be a RelativeLayout.
                                RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) flContent
                                        .getLayoutParams();
                                frameParams.topMargin = newPaddingPAralaxFactor;
                                flContent.setLayoutParams(frameParams);


                            }
                            else {


                                // Landscape or square bitmaps have a centred square cut with side
                                // equal to the height. Example: 1200x800 gives an x offset of 600
                                // minus 400, which is 200, and an 800x800 square. A square bitmap
                                // gets offset 0. Width is at least height here, so the square fits
                                // inside the bitmap.
                                Bitmap dstBmp = Bitmap.createBitmap(bitmap,
                                        bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
                                        bitmap.getHeight(),
                                        bitmap.getHeight());

                                // Scales the square to the screen width, so the height equals the
                                // width. Example: 1080 / 800 = 1.35, and 800 x 1.35 gives a height
                                // of 1080.
                                float scale = (float) intendedWidth / dstBmp.getWidth();
                                newHeight = Math.round(dstBmp.getHeight() * scale);

                                ViewGroup.LayoutParams lParams = ivRecipePicture.getLayoutParams();
                                lParams.width = intendedWidth;
                                lParams.height = newHeight;
                                ivRecipePicture.setLayoutParams(lParams);

                                ivRecipePicture.setImageBitmap(bitmap);

                                newPaddingPAralaxFactor = (int) (newHeight * 0.7);

                                FrameLayout flContent = (FrameLayout) vRoot.findViewById(R.id.fl);
                                RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) flContent
                                        .getLayoutParams();
                                frameParams.topMargin = newPaddingPAralaxFactor;
                                flContent.setLayoutParams(frameParams);

                            }

                            // Scrolls to half the top margin. Example: a margin of 1134 scrolls to
                            // 567.
                            animScrollToTop = ObjectAnimator.ofInt(mScrollView, "scrollY",
                                    (int) (newPaddingPAralaxFactor * 0.5));
                            // The duration in milliseconds equals the new picture height, so
                            // taller pictures scroll in more slowly. Example: a height of 1620
                            // gives 1620 ms, after a fixed 600 ms delay.
                            animScrollToTop.setDuration(newHeight);
                            animScrollToTop.setStartDelay(600);
                            animScrollToTop.setInterpolator(new DecelerateInterpolator());

                            // The animator is always stored, even when it is not started, so a tab
                            // change has one to cancel.
                            if (isAnimate) {
                                animScrollToTop.start();
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }
                });

        // Loaded straight into the view with no resize step, using the same fallback icon as the
        // comment avatars.
        Picasso.with(getActivity()).load(PHOTO_PATH_URL + mRecipe.getRecipeAuthorPhoto())
                .placeholder(R.drawable.user_icon_medium)
                .error(R.drawable.user_icon_medium)
                .into(ivUserPicture);

        ivUserPicture.setClickable(true);
        tvUserName.setClickable(true);

        // The author name and photo open the author's profile through RecipeDetailsActivity, using
        // the author held in mRecipe when tapped.
        tvUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((RecipeDetailsActivity) getActivity()).showUser(mRecipe.getRecipeAuthor());

            }
        });

        ivUserPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((RecipeDetailsActivity) getActivity()).showUser(mRecipe.getRecipeAuthor());

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecipe != null) {
            updatePictures(false);
        }
    }

    @Override
    public void sendView() {
        GoogleAnalyticsManager.sendFragmentView(getActivity(), "RecipeGeneral");

    }

}
