/*
 * Declares the current user's step position, the shared RTContainer, step texts, step check-off
 * and adding a photo.
 */
package com.solrania.android.module.recipes;

import java.util.List;

public interface IRTCooking {

    public int getCurrentUserPosition();

    public RTContainer getRTContainer();

    public void checkStep(String stepId, int position, boolean check);

    public List<String> getStepsText();

    public void addPhotoToStep(String pictureId);
}
