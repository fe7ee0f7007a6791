/*
 * Holds one recipe step parsed by Gson, with its pictures kept either as the JSON list listOfPics
 * or as one semicolon-joined string in stepPictures. parseStepPictures turns the list into the
 * string. getListsOfPics turns the string back into a list when no parsed list is present.
 */
package com.solrania.gson.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class RecipeStep {

    private Long id;
    @SerializedName("StepId")
    private String stepId;
    private String stepPictures;
    @SerializedName("StepOrder")
    String stepOrder;
    @SerializedName("StepText")
    String stepText;
    private Long stepBlockId;
    private String category;

    public RecipeStep() {
    }

    public RecipeStep(Long id) {
        this.id = id;
    }

    @SerializedName("StepPictures")
    private List<String> listOfPics;

    /**
     * listOfPics must not be null. Each non-empty entry is appended with ";" after it, and null or
     * empty entries are skipped, so ["a.jpg", "", "b.jpg"] becomes "a.jpg;b.jpg;". An empty list
     * gives an empty string.
     */
    public void parseStepPictures() {
        String value = "";

        if (listOfPics.size() > 0) {
            for (String s : listOfPics) {
                if (!TextUtils.isEmpty(s)) value += (s + ";");
            }
        }
        stepPictures = value;
    }

    /**
     * Prefers the parsed list; otherwise it splits stepPictures on ";". The trailing separator
     * produces no empty last item. Returns null when both are null.
     */
    public List<String> getListsOfPics() {
        List listsOfPics = null;
        if (listOfPics != null) {
            listsOfPics = listOfPics;
        } else {
            if (stepPictures != null) {
                String[] tab = stepPictures.split(";");
                listsOfPics = Arrays.asList(tab);

            }
        }
        return listsOfPics;
    }

    public RecipeStep(Long id, String stepId, String stepPictures, String stepOrder, String stepText, Long stepBlockId) {
        this.id = id;
        this.stepId = stepId;
        this.stepPictures = stepPictures;
        this.stepOrder = stepOrder;
        this.stepText = stepText;
        this.stepBlockId = stepBlockId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getStepPictures() {
        return stepPictures;
    }

    public void setStepPictures(String stepPictures) {
        this.stepPictures = stepPictures;
    }

    public String getStepOrder() {
        return stepOrder;
    }

    public void setStepOrder(String stepOrder) {
        this.stepOrder = stepOrder;
    }

    public String getStepText() {
        return stepText;
    }

    public void setStepText(String stepText) {
        this.stepText = stepText;
    }

    public Long getStepBlockId() {
        return stepBlockId;
    }

    public void setStepBlockId(Long stepBlockId) {
        this.stepBlockId = stepBlockId;
    }

    /**
     * Stores the name in category, which the six-argument constructor does not set.
     */
    public void addCategory(String stepBlockName) {
        category = stepBlockName;
    }

    public String getCategory() {
        return category;
    }
}
