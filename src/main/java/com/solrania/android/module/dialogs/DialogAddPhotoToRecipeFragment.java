/*
 * Shows a dialog with two buttons, one to pick a photo from the gallery and one to take a new
 * picture, and closes itself after either is pressed. newInstance stores the new fragment in a
 * static field, dismissing any dialog already stored there first, and puts the recipe id, image
 * path and queue id into the arguments. onCreate reads the path and recipe id back from those
 * arguments. onCreateView binds the buttons before onActivityCreated attaches their listeners.
 * Each listener picks one of two codes, depending on whether a recipe id was given, and passes it
 * to UploadPicturesUtils.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.android.R;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.utils.UploadPicturesUtils;

import java.io.File;

public class DialogAddPhotoToRecipeFragment extends DialogFragment
{
    /**
     * Taken from the "imgurl" argument; the camera button turns it into a file Uri and passes that
     * Uri along with its code.
     */
    private String urlAbsolutePath;
    /**
     * Stays null when no recipe id was passed, and in both click handlers that null selects the
     * second code.
     */
    private String recipeId = null;

    private SolraniaButton btnGallery;
    private SolraniaButton btnTakePicture;

    /**
     * Holds the dialog made by the latest newInstance call; getInstance returns it, or null before
     * the first call.
     */
    private static DialogAddPhotoToRecipeFragment instance;

    public static DialogAddPhotoToRecipeFragment getInstance()
    {
        return instance;
    }

    public static DialogAddPhotoToRecipeFragment newInstance(String recipeId, String imgurl, long queue_id)
    {
        DialogAddPhotoToRecipeFragment f;

        // A dialog already held is dismissed before being replaced, so the previous one is closed
        // when a new one is returned.
        if (instance == null)
        {
            f = new DialogAddPhotoToRecipeFragment();
        }
        else
        {
            instance.dismiss();
            f = new DialogAddPhotoToRecipeFragment();
        }
        instance = f;

        Bundle extra = new Bundle();
        extra.putString("recipeId", recipeId);
        extra.putString("imgurl", imgurl);
        extra.putLong("queue_id", queue_id);
        f.setArguments(extra);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
        if (getArguments() != null)
        {
            urlAbsolutePath = getArguments().getString("imgurl");
            recipeId = getArguments().getString("recipeId");
        }
        // The instance survives configuration changes; onDestroyView clears the dismiss message
        // for exactly this retained case.
        setRetainInstance(true);
    }

    // keeps a retained dialog from being dismissed when its view is destroyed
    @Override
    public void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        btnGallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If the call made through the fragment manager throws NullPointerException, the
                // same call is repeated with the activity instead.
                try
                {
                    GoogleAnalyticsManager.sendAppEvent("Dialog_Gallery");

                    if (recipeId != null)
                    {
                        UploadPicturesUtils.startIntentFromGalleryPhoto(getFragmentManager(), 40799);
                    }
                    else
                    {
                        UploadPicturesUtils.startIntentFromGalleryPhoto(getFragmentManager(), 40726);
                    }

                }
                catch (NullPointerException e)
                {
                    if (recipeId != null)
                    {
                        UploadPicturesUtils.startIntentFromGalleryPhoto(getActivity(), 40799);
                    }
                    else
                    {
                        UploadPicturesUtils.startIntentFromGalleryPhoto(getActivity(), 40726);
                    }

                }

                // Runs after either route, so the dialog closes whether the fragment manager call
                // or the activity call was used.
                dismiss();

            }
        });

        btnTakePicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    GoogleAnalyticsManager.sendAppEvent("Dialog Take photo");

                    // Same structure as the gallery handler; only the codes differ, and the image
                    // path is added as a file Uri.
                    if (recipeId != null)
                    {
                        UploadPicturesUtils.startIntentForTakePics(getFragmentManager(), Uri.fromFile(new File(urlAbsolutePath)), 40793);
                    }
                    else
                    {
                        UploadPicturesUtils.startIntentForTakePics(getFragmentManager(), Uri.fromFile(new File(urlAbsolutePath)), 40723);
                    }
                }
                catch (NullPointerException e)
                {
                    if (recipeId != null)
                    {
                        UploadPicturesUtils.startIntentForTakePics(getActivity(), Uri.fromFile(new File(urlAbsolutePath)), 40793);
                    }
                    else
                    {
                        UploadPicturesUtils.startIntentForTakePics(getActivity(), Uri.fromFile(new File(urlAbsolutePath)), 40723);
                    }
                }

                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The buttons are looked up here so that onActivityCreated, which runs later, can attach
        // listeners to them.
        View view = inflater.inflate(R.layout.dialog_choose_photo_source, container, false);

        btnGallery = (SolraniaButton) view.findViewById(R.id.btnChooseGallery);
        btnTakePicture = (SolraniaButton) view.findViewById(R.id.btnTakePhoto);

        return view;

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

}
