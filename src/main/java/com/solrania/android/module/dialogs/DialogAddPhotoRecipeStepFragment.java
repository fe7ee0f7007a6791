package com.solrania.android.module.dialogs;

/**
 * The photo source dialog for a recipe step: DialogAddPhotoToRecipeFragment without a recipe id,
 * which asks for requests 40726 (gallery) and 40723 (camera into imageFilePath).
 */
public class DialogAddPhotoRecipeStepFragment extends DialogAddPhotoToRecipeFragment
{
    public static DialogAddPhotoToRecipeFragment newInstance(String imageFilePath)
    {
        return newInstance(null, imageFilePath, -1L);
    }
}
