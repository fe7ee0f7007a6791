/*
 * Callback that receives a position through outOfMemoryError.
 */
package com.solrania.android.module.recipes;

public interface OnShowPictureDialogOutOfMemory {
    public void outOfMemoryError(int position);
}
