/*
 * Holds one batch of recipes read by Gson from the "recipes" key, together with the integer under
 * "left", which stays 0 when that key is absent.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RekoRecipes {
    @SerializedName("left")
    private int left;

    public int getLeft() {
        return left;
    }

	@SerializedName("recipes")
	private List<SolraniaRecipeFeed> mRecipes;

	public List<SolraniaRecipeFeed> getRecipes() {
		return mRecipes;
	}

	
}
