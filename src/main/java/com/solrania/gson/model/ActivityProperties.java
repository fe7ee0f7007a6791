package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "Properties" object of an activity or a recipe feed entry: the recipe it is about, if any.
 */
public class ActivityProperties {

    private Long id;

    @SerializedName("RecipeId")
    private String recipeId;

    private String activityId;

    public ActivityProperties() {
    }

    public ActivityProperties(Long id, String recipeId, String activityId) {
        this.id = id;
        this.recipeId = recipeId;
        this.activityId = activityId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
