package com.solrania.android.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.solrania.android.Constant;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.gson.model.RecipeDetails;

/**
 * Signs in with Facebook, looks Facebook users up and shares recipes there. initialize binds the
 * activity that sign-in runs from; the latest one is used.
 */
public class FacebookHelper {

    private static FacebookHelper instance;
    private Activity activity;

    public interface OnFAcebookRequestAuthFinish {
        void onError();

        void onFinish(String id);
    }

    public static void initialize(Activity activity) {
        getInstance().activity = activity;
    }

    public static FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /**
     * The session opens without a login screen, so there is nothing to resume, pause or hand a
     * result to.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Hands the session's access token to the listener, or null when sign-in fails.
     */
    public void openSession(final OnApiResponseListener listener) {
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, Exception exception) {
                listener.onFinished(session == null ? null : session.getAccessToken());
            }
        });
    }

    /**
     * Looks the Facebook login up in the Graph and hands over the user's id, or tells of the
     * error.
     */
    public void getFacebookUserId(String fbLogin, final OnFAcebookRequestAuthFinish callback) {
        Request.newGraphPathRequest(Session.getActiveSession(), fbLogin, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject user = response.getGraphObject();
                if (user == null) {
                    callback.onError();
                } else {
                    callback.onFinish(String.valueOf(user.getProperty("id")));
                }
            }
        }).executeAsync();
    }

    public static void shareRecipe(Activity activity, RecipeDetails recipe) {
        shareRecipe(activity, recipe, null);
    }

    /**
     * Opens the feed dialog with the recipe's name, link and picture, and the message if there is
     * one. The dialog needs an open session, so the user signs in to Facebook first; nothing is
     * shown when sign-in fails.
     */
    public static void shareRecipe(Activity activity, RecipeDetails recipe, String message) {
        Bundle params = new Bundle();
        params.putString("name", recipe.getRecipeName());
        params.putString("link", "http://recipe-share.example/" + Constant.getLanguage() + "/recipe/"
                + recipe.getRecipeId());
        params.putString("picture", Constant.PHOTO_PATH_URL + recipe.getRecipePicture());
        if (message != null) {
            params.putString("description", message);
        }
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, Exception exception) {
                if (session != null) {
                    new WebDialog.FeedDialogBuilder(activity, session, params).build().show();
                }
            }
        });
    }
}
