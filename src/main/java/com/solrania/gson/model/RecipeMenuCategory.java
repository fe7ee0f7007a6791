/*
 * Holds one entry of the recipe category drawer as Gson reads it from CategoryId, CategoryName and
 * ImageUrl. categoryId is also the entity's key, with no separate row id. The three-argument
 * constructor takes the fields in the column order used when rows are read back.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the recipe category drawer. Category id -1 stands for all recipes.
 */
public class RecipeMenuCategory {

    /**
     * Boxed, so an absent id stays null; checking it against -1 needs equals or unboxing, because
     * == on two Long objects compares references.
     */
    @SerializedName("CategoryId")
    private Long categoryId;

    @SerializedName("CategoryName")
    private String categoryName;

    @SerializedName("ImageUrl")
    private String imageUrl;

    public RecipeMenuCategory() {
    }

    public RecipeMenuCategory(Long categoryId, String categoryName, String imageUrl) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
