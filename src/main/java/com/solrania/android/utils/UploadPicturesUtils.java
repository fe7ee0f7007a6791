package com.solrania.android.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadPicturesUtils {

    /**
     * Start intent for picking a photo from the gallery
     * @param context
     */
    public static void startIntentFromGalleryPhoto(Activity context, int UPDATE_IMAGE_INTENT) {
        // The request code comes back to this activity's onActivityResult with the picked image
        // URI.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.startActivityForResult(pickPhoto, UPDATE_IMAGE_INTENT);
    }

    /**
     * Start intent for picking a photo from the gallery via the "recipe" fragment
     * @param fragmentManager
     */
    public static void startIntentFromGalleryPhoto(FragmentManager fragmentManager, int UPDATE_IMAGE_INTENT) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // A fragment tagged "recipe" must be in this manager, or findFragmentByTag returns null.
        // The result is delivered to that fragment.
        fragmentManager.findFragmentByTag("recipe").startActivityForResult(pickPhoto, UPDATE_IMAGE_INTENT);
    }

    /**
     * Start intent for take photo via the "recipe" fragment
     * @param photoFile
     * @param fragmentManager
     */
    public static void startIntentForTakePics(FragmentManager fragmentManager, Uri photoFile, int UPDATE_IMAGE_INTENT) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to photoFile, so the caller reads the picture from
        // there rather than from the result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
        fragmentManager.findFragmentByTag("recipe").startActivityForResult(takePictureIntent, UPDATE_IMAGE_INTENT);
    }

    /**
     * Start intent for take photo
     * @param photoFile
     * @param context
     */
    public static void startIntentForTakePics(Activity context, Uri photoFile, int UPDATE_IMAGE_INTENT) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
        context.startActivityForResult(takePictureIntent, UPDATE_IMAGE_INTENT);
    }

    /**
     * Generare File in the phone and retrieve
     * its name to be used in taking photo
     *
     * @return absolute path of the new file, or null if it could not be created
     */
    public static String generateFile() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Solrania");
        // The mkdir result is ignored. It returns false when the folder already exists, and it
        // does not create missing parent folders.
        folder.mkdir();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Solrania_" + "1" + "_" + timeStamp + "_";

        File image = null;
        try {
            // createTempFile inserts random digits between prefix and suffix, giving
            // Solrania_1_<yyyyMMdd_HHmmss>_<digits>.png. Names stay unique even within the same
            // second.
            image = File.createTempFile(imageFileName, ".png", folder.getAbsoluteFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers must handle null, which is returned when the file could not be created.
        return image != null ? image.getAbsolutePath() : null;
    }
}
