/*
 * Holds one named block of a recipe's ingredients. RecipeIngredientsDao stores only id, blockName
 * and recipeId, so the ingredients list is not saved with the block. An instance read from the
 * database has a null list until setIngredients is called.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One block of a recipe's ingredients. Its lines are BlockIngredients rows whose PARENT_ID is
 * this block's id.
 */
public class RecipeIngredients {

    private Long id;

    @SerializedName("BlockName")
    private String blockName;

    private String recipeId;

    @SerializedName("Ingredients")
    private List<BlockIngredients> ingredients;

    public RecipeIngredients() {
    }

    public RecipeIngredients(Long id, String blockName, String recipeId) {
        this.id = id;
        this.blockName = blockName;
        this.recipeId = recipeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public List<BlockIngredients> getAllBlockIngredients() {
        return ingredients;
    }

    /**
     * Takes the raw List that BlockIngredientsDao.getAllById returns.
     */
    public void setIngredients(List ingredients) {
        this.ingredients = ingredients;
    }
}
