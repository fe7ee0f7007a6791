/*
 * Shows the stored comments of an activity in a dialog and lets the user post a new one.
 * newInstance packs id and type into the arguments. onCreate reads them and works out where a new
 * comment goes, and onCreateView inflates the layout and keeps its views in fields.
 * onActivityCreated needs those fields: it loads the comments from the local database, builds one
 * row per comment with dividers between them, and wires the post button. The button's callback
 * appends any returned comments to allComments and redraws the whole list.
 */
package com.solrania.android.module.activities;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.module.dialogs.LoginObserver;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.SolraniaEditText;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.interfaces.AddCommentButtonClickListener;
import com.solrania.android.ui.views.interfaces.ShowUserClickListener;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.ActivityComment;
import com.solrania.gson.model.ActivityProperties;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.squareup.picasso.Picasso;

public class DialogActivityDetailsFragment extends DialogFragment implements Observer {

    /**
     * Name sent to GoogleAnalyticsManager when the screen opens, and handed to the add-comment
     * listener.
     */
    private static final String SCREEN_NAME = "ActivityCommentsView";

    private SolraniaEditText etAddComment;
    private SolraniaButton btnAddComment;
    private LinearLayout rrComents;
    /**
     * id and type are what the fragment was opened with, and comments are read with them.
     */
    private long id;
    private String type;
    /**
     * newId and newType are the target handed to the add-comment listener. They differ from id and
     * type only after the recipe remap in onCreate.
     */
    private long newId;
    private String newType;
    private View convertView;
    /**
     * The same list object that onActivityCreated loaded; returned comments are appended to it and
     * the rows are redrawn from it.
     */
    private List<ActivityComment> allComments;
    private ScrollView mScrollView;

    /**
     * Use this factory, since onCreate reads both arguments and fails without them. id is unboxed
     * when it is stored, so a null id throws NullPointerException.
     */
    public static DialogActivityDetailsFragment newInstance(Long id, String type) {
        DialogActivityDetailsFragment f = new DialogActivityDetailsFragment();

        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // fade animation is only set when a dialog window exists.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);

        id = getArguments().getLong("id");
        type = getArguments().getString("type");

        // By default the posting target is the same id and type the comments are read with.
        newType = type;
        newId = id;

        // Comments on a recipe activity are posted to the recipe itself
        if (type.equals(Constant.COMMENT_TYPE_RECIPE_ACTIVITY)) {
            // The id is turned into a string for this query. The loop does not stop at the first
            // match, so when several properties carry a recipe id the last one wins. A recipe id
            // that is not numeric makes parseLong throw NumberFormatException.
            List<ActivityProperties> properties = DatabaseHelper.getInstance().getActiveSession().getActivityPropertiesDao().getAllPropertiesByActivityId(id + "");
            for (ActivityProperties pro : properties) {
                if (pro.getRecipeId() != null) {
                    newType = Constant.COMMENT_TYPE_RECIPE_FEED;
                    newId = Long.parseLong(pro.getRecipeId());
                }
            }
        }

        GoogleAnalyticsManager.sendFragmentView(getActivity(), SCREEN_NAME);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<ActivityComment> comments;

        // Comments are read with the original id, not newId. Any type other than recipe activity
        // reads them as recipe-feed comments.
        if (type.equals(Constant.COMMENT_TYPE_RECIPE_ACTIVITY)) {
            comments = DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(id, Constant.COMMENT_TYPE_RECIPE_ACTIVITY);

            int comment_size = comments.size();

            // getQuantityString picks the plural form for the count and also formats the count
            // into it, so 3 comments fill the other-form of commentsString with 3.
            Button btCommentSize = (Button) convertView.findViewById(R.id.btcommentSize);
            btCommentSize.setText(getResources().getQuantityString(R.plurals.commentsString, comment_size, comment_size));

            // A divider follows every comment except the last, so 3 comments give comment,
            // divider, comment, divider, comment. The check uses indexOf, which compares by
            // equals.
            for (ActivityComment commment : comments) {
                rrComents.addView(prepareCommentView(commment));
                if (comments.indexOf(commment) < comments.size() - 1)
                    rrComents.addView(prepareDivider());
            }

            mScrollView.invalidate();
        } else {
            comments = DatabaseHelper.getInstance().getActiveSession().getActivityCommentDao().getAllBy(id, Constant.COMMENT_TYPE_RECIPE_FEED);
            int comment_size = comments.size();
            Button btCommentSize = (Button) convertView.findViewById(R.id.btcommentSize);
            btCommentSize.setText(getResources().getQuantityString(R.plurals.commentsString, comment_size, comment_size));

            // Same steps as the branch above; only the comment type in the query differs.
            for (ActivityComment commment : comments) {
                rrComents.addView(prepareCommentView(commment));
                if (comments.indexOf(commment) < comments.size() - 1)
                    rrComents.addView(prepareDivider());
            }

            mScrollView.invalidate();

        }

        // A clickable root swallows taps, and a tap on it closes the dialog.
        convertView.setClickable(true);
        convertView.setFocusable(true);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Log tag handed to the add-comment listener together with the screen name.
        String TAG = "DialogActivityDetails";
        // The listener gets the input field, newType and newId (as a string) rather than type and
        // id, so after the remap in onCreate it targets the recipe.
        btnAddComment.setOnClickListener(new AddCommentButtonClickListener(getActivity(), etAddComment, newType, newId + "", new OnApiResponseListener() {
            @Override
            public void onFinished(Object value) {
                // The response can arrive after the fragment has been detached. getActivity() is
                // then null, and the views and resources below must not be touched.
                if (getActivity() == null) {
                    return;
                }

                // Both branches run the same steps. Only a List result changes anything; other
                // results are ignored and the typed text stays.
                if (type.equals(Constant.COMMENT_TYPE_RECIPE_FEED)) {

                    if (value instanceof List) {
                        List<ActivityComment> comments = (List<ActivityComment>) value;
                        // allComments is assigned further down in onActivityCreated, before any
                        // click can run this callback. The returned comments are appended, then
                        // every row is rebuilt from the full list.
                        allComments.addAll(comments);

                        rrComents.removeAllViews();
                        for (ActivityComment commment : allComments) {
                            rrComents.addView(prepareCommentView(commment));
                        }
                        // The count label is recomputed from the whole list, so 2 loaded comments
                        // plus 1 returned gives 3.
                        Button btCommentSize = (Button) convertView.findViewById(R.id.btcommentSize);
                        btCommentSize.setText(getResources().getQuantityString(R.plurals.commentsString,
                                allComments.size(), allComments.size()));
                        mScrollView.invalidate();
                        // The input is cleared only after comments came back.
                        etAddComment.setText("");
                    }

                } else {
                    if (value instanceof List) {
                        List<ActivityComment> comments = (List<ActivityComment>) value;
                        allComments.addAll(comments);

                        rrComents.removeAllViews();
                        for (ActivityComment commment : allComments) {
                            rrComents.addView(prepareCommentView(commment));
                        }
                        Button btCommentSize = (Button) convertView.findViewById(R.id.btcommentSize);
                        btCommentSize.setText(getResources().getQuantityString(R.plurals.commentsString,
                                allComments.size(), allComments.size()));
                        mScrollView.invalidate();
                        etAddComment.setText("");
                    }
                }

            }
        }, TAG, SCREEN_NAME));

        // Login changes reach update(), which re-runs checkLogin(), until onDestroy.
        LoginObserver.getInstance().addObserver(this);
        checkLogin();

        UiUtils.hideAllCroutons(getActivity());

        // Kept for the post callback. It is the same list object the database call returned, so
        // appends change that list.
        allComments = comments;

        // Asks for the soft keyboard 700 ms after setup, with SHOW_IMPLICIT. Any exception is
        // caught and printed, which covers getActivity() being null if the fragment was detached
        // during the delay.
        etAddComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etAddComment, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 700);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only LoginObserver notifications are acted on; other observables are ignored.
        if (observable instanceof LoginObserver) {
            checkLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onActivityCreated. Without it the singleton would keep
        // referencing and notifying a destroyed fragment.
        LoginObserver.getInstance().deleteObserver(this);
    }

    private void checkLogin() {}

    private View prepareDivider() {
        View v = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.convertDpToPixel(1, getActivity()));
        params.topMargin = (int) UiUtils.convertDpToPixel(16, getActivity());
        params.bottomMargin = params.topMargin / 2;
        v.setLayoutParams(params);
        v.setBackgroundColor(getResources().getColor(R.color.solrania_dark_gray));
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the view is returned unattached. The views found
        // here are kept in fields for onActivityCreated, which runs after this method.
        convertView = inflater.inflate(R.layout.stream_add_comment_layout, container,
                false);
        rrComents = (LinearLayout) convertView.findViewById(R.id.llComments);
        etAddComment = (SolraniaEditText) convertView.findViewById(R.id.etComment);
        btnAddComment = (SolraniaButton) convertView.findViewById(R.id.btnComments);
        mScrollView = (ScrollView) convertView.findViewById(R.id.scrollview);
        return convertView;
    }

    /**
     * Builds one comment row in code: a 42 dp square avatar with 8 dp right and bottom margins,
     * followed by vertically centered text from SpannableTextUtils.getCommentText.
     */
    private View prepareCommentView(final ActivityComment commment) {

        final Context context = getActivity();

        final LinearLayout commentLayout = new LinearLayout(getActivity());
        commentLayout.setOrientation(LinearLayout.HORIZONTAL);
        commentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RoundedImageView ivCommentPhoto = new RoundedImageView(getActivity());
        final SolraniaTextView tvComment = new SolraniaTextView(getActivity());

        ivCommentPhoto.setLayoutParams(new LinearLayout.LayoutParams((int) UiUtils.convertDpToPixel(42, getActivity()), (int) UiUtils.convertDpToPixel(42, getActivity())));
        tvComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvComment.getLayoutParams();
        tvComment.setGravity(Gravity.CENTER_VERTICAL);
        tvComment.setText(SpannableTextUtils.getCommentText(commment, getActivity()));

        tvComment.setLayoutParams(tvParams);

        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) ivCommentPhoto.getLayoutParams();
        ivParams.bottomMargin = (int) UiUtils.convertDpToPixel(8, context);
        ivParams.rightMargin = (int) UiUtils.convertDpToPixel(8, context);
        ivCommentPhoto.setLayoutParams(ivParams);
        ivCommentPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivCommentPhoto.setClickable(true);
        // Tapping the avatar runs the show-user listener for the comment's author, then closes
        // this dialog.
        final ShowUserClickListener clickListener = new ShowUserClickListener(getActivity(), commment.getUserName());
        ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                DialogActivityDetailsFragment.this.dismiss();
            }
        });

        // The photo is fetched only when a small photo path exists, with Constant.PHOTO_PATH_URL
        // prefixed, and the placeholder shows until it loads. Otherwise no image is set on the
        // avatar.
        if (!TextUtils.isEmpty(commment.getUserPhotoSmall())) {
            Picasso.with(context).load(Constant.PHOTO_PATH_URL + commment.getUserPhotoSmall()).placeholder(R.drawable.user_icon_medium).into(
                    ivCommentPhoto);
        }

        commentLayout.addView(ivCommentPhoto);
        commentLayout.addView(tvComment);

        return commentLayout;
    }
}
