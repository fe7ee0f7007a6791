/*
 * Holds a category id and name as Gson reads them from the JSON keys CategoryId and CategoryName.
 * Both fields are boxed, so a key missing from the JSON leaves its field null rather than 0; the
 * setters allow filling it by hand.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class RecipeCategory {

    @SerializedName("CategoryId")
    private Long categoryId;

    @SerializedName("CategoryName")
    private String categoryName;

    public RecipeCategory() {
    }

    public RecipeCategory(Long categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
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
}
