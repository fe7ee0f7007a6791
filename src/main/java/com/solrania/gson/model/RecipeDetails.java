/*
 * Holds one recipe both as a Gson-parsed response object and as a row of the RECIPE_DETAILS table.
 * Gson fills the annotated fields from JSON keys. RecipeDetailsDao builds instances through the
 * 22-argument constructor and writes and refreshes them through the getters and setters. Picture
 * URLs arrive in one of two forms: a JSON list in recipePictures, or one semicolon-joined string
 * in recipePicsString, which is what the table stores, and getRecipePictures reconciles the two.
 * The nested lists (categories, ingredients, steps, comments, users) are not among the columns the
 * DAO binds, so they exist only on objects parsed from JSON or set in code.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * Entity mapped to table RECIPE_DETAILS.
 */
public class RecipeDetails {

	@SerializedName("Categories")
	List<RecipeCategory> categories;
	@SerializedName("Ingredients")
	List<RecipeIngredients> ingredients;
	@SerializedName("RecSteps")
	List<RecipeSteps> recSteps;
	@SerializedName("Comments")
	List<ActivityComment> comments;
	/**
	 * These private user lists have getters but no setters, so only Gson reflection or this class
	 * fills them.
	 */
	@SerializedName("UsersCooked")
	private List<SimpleUser> usersCooked;
	@SerializedName("UsersWanted")
	private List<SimpleUser> usersWanted;
	@SerializedName("UsersFaved")
	private List<SimpleUser> usersFaved;
	/**
	 * Parsed from the "Note" key; this is separate from the String note field that the table
	 * stores.
	 */
	@SerializedName("Note")
	private SimpleNote simpleNote;

	/**
	 * When no note was parsed, returns a new SimpleNote built from an empty string. The fallback
	 * is not stored, so each such call gives a fresh object and changes made to it are lost.
	 */
	public SimpleNote getSimpleNote(){
		return simpleNote != null? simpleNote : new SimpleNote("");
	}

	@SerializedName("RecipePictures")
	private List<String> recipePictures;
	/**
	 * Gson uses a no-argument constructor when one exists, so the list fields stay null until
	 * their keys are read.
	 */
	public RecipeDetails() {
	}

	/**
	 * Sets only the key; every other field keeps its default of null, 0 or false.
	 */
	public RecipeDetails(long recipeId) {
		this.recipeId = recipeId;
	}
	/**
	 * Called by RecipeDetailsDao.readEntity with arguments in table column order; the boxed
	 * parameters are unboxed into the primitive fields.
	 */
	public RecipeDetails(long recipeId, String recipeName, Double difficulty, Double totalTime,
			Double activeTime, String authorAdvice, String recipePicture, String recipeAuthor,
			String recipeAuthorPhoto, String date, Long dateLong, Integer cookd, Integer wantd,
			Integer favd, Integer views, Boolean cooked, Boolean wanted, Boolean faved,
			Integer portions, String recipePicsString, String note, String recipeHash) {
		this.recipeId = recipeId;
		this.recipeName = recipeName;
		this.difficulty = difficulty;
		this.totalTime = totalTime;
		this.activeTime = activeTime;
		this.authorAdvice = authorAdvice;
		this.recipePicture = recipePicture;
		this.recipeAuthor = recipeAuthor;
		this.recipeAuthorPhoto = recipeAuthorPhoto;
		this.date = date;
		this.dateLong = dateLong;
		this.cookd = cookd;
		this.wantd = wantd;
		this.favd = favd;
		this.views = views;
		this.cooked = cooked;
		this.wanted = wanted;
		this.faved = faved;
		this.portions = portions;
		this.recipePicsString = recipePicsString;
		this.note = note;
		this.recipeHash = recipeHash;
	}

	/**
	 * Primary key; the DAO binds it at statement position 1 and writes the SQLite row id back into
	 * it after an insert.
	 */
	@SerializedName("RecipeId")
	long recipeId;
	@SerializedName("RecipeName")
	private String recipeName;
	@SerializedName("Difficulty")
	double difficulty;
	@SerializedName("TotalTime")
	double totalTime;
	@SerializedName("ActiveTime")
	double activeTime;
	@SerializedName("AuthorAdvice")
	String authorAdvice;
	@SerializedName("RecipePicture")
	String recipePicture;
	@SerializedName("RecipeAuthor")
	String recipeAuthor;
	@SerializedName("RecipeAuthorPhoto")
	String recipeAuthorPhoto;
	@SerializedName("Date")
	String date;
	private Long dateLong;
	@SerializedName("Cookd")
	private int cookd;
	@SerializedName("Wantd")
	private int wantd;
	@SerializedName("Favd")
	private int favd;
	@SerializedName("Views")
	private int views;
	@SerializedName("IsCooked")
	boolean cooked;
	@SerializedName("IsWanted")
	boolean wanted;
	@SerializedName("IsFaved")
	boolean faved;
	@SerializedName("Portions")
	private int portions;
	private String recipePicsString;
	private String note;
	private String recipeHash;

	public long getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(long id) {
		this.recipeId = id;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public Double getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Double difficulty) {
		this.difficulty = difficulty;
	}

	public Double getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Double totalTime) {
		this.totalTime = totalTime;
	}

	public Double getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Double activeTime) {
		this.activeTime = activeTime;
	}

	public String getAuthorAdvice() {
		return authorAdvice;
	}

	public void setAuthorAdvice(String authorAdvice) {
		this.authorAdvice = authorAdvice;
	}

	public String getRecipePicture() {
		return recipePicture;
	}

	public void setRecipePicture(String recipePicture) {
		this.recipePicture = recipePicture;
	}

	public String getRecipeAuthor() {
		return recipeAuthor;
	}

	public void setRecipeAuthor(String recipeAuthor) {
		this.recipeAuthor = recipeAuthor;
	}

	public String getRecipeAuthorPhoto() {
		return recipeAuthorPhoto;
	}

	public void setRecipeAuthorPhoto(String recipeAuthorPhoto) {
		this.recipeAuthorPhoto = recipeAuthorPhoto;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Long getDateLong() {
		return dateLong;
	}

	public void setDateLong(Long dateLong) {
		this.dateLong = dateLong;
	}

	public Integer getCookd() {
		return cookd;
	}

	public void setCookd(Integer cookd) {
		this.cookd = cookd;
	}

	public Integer getWantd() {
		return wantd;
	}

	public void setWantd(Integer wantd) {
		this.wantd = wantd;
	}

	public Integer getFavd() {
		return favd;
	}

	public void setFavd(Integer favd) {
		this.favd = favd;
	}

	public Integer getViews() {
		return views;
	}

	public void setViews(Integer views) {
		this.views = views;
	}

	public Boolean getCooked() {
		return cooked;
	}

	public void setCooked(Boolean cooked) {
		this.cooked = cooked;
	}

	public Boolean getWanted() {
		return wanted;
	}

	public void setWanted(Boolean wanted) {
		this.wanted = wanted;
	}

	public Boolean getFaved() {
		return faved;
	}

	public void setFaved(Boolean faved) {
		this.faved = faved;
	}

	public Integer getPortions() {
		return portions;
	}

	public void setPortions(Integer portions) {
		this.portions = portions;
	}

	public String getRecipePicsString() {
		return recipePicsString;
	}

	public void setRecipePicsString(String recipePicsString) {
		this.recipePicsString = recipePicsString;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<RecipeIngredients> getAllIngredients() {
		return ingredients;
	}

	public List<RecipeSteps> getAllRecipeSteps() {
		return recSteps;
	}

	public List<ActivityComment> getAllComments() {
		return comments;
	}

	public void setIngredients(List<RecipeIngredients> value) {
		ingredients = value;
	}

	public void setRecipeSteps(List<RecipeSteps> value) {
		recSteps = value;
	}

	public void setComments(List<ActivityComment> value) {
		comments = value;
	}

	/**
	 * Prefers the list parsed from JSON. Otherwise it splits the stored string on ";", and it
	 * returns null when neither is set. String.split drops trailing empty pieces, so
	 * "a.jpg;b.jpg;" gives [a.jpg, b.jpg]. That result comes from Arrays.asList and is fixed-size,
	 * so adding to it throws.
	 */
	public List<String> getRecipePictures() {
		List listsOfPics = null;
		if (recipePictures != null) {
			listsOfPics = recipePictures;
		} else {
			if (recipePicsString != null) {
				String[] tab = recipePicsString.split(";");
				listsOfPics = Arrays.asList(tab);

			}
		}
		return listsOfPics;
	}

	/**
	 * Writes ";" after every entry, so [a.jpg, b.jpg] becomes "a.jpg;b.jpg;" and an empty list
	 * becomes an empty string. It leaves recipePictures alone, and getRecipePictures still prefers
	 * that list when it is set. stringsList must not be null.
	 */
	public void setRecipeString(List<String> stringsList) {
		String value = "";
		for (String s : stringsList) {
			value += s + ";";
		}
		recipePicsString = value;
	}

	public List<SimpleUser> getUsersWanted() {
		return usersWanted;
	}

	public List<SimpleUser> getUsersFaved() {
		return usersFaved;
	}

	public List<SimpleUser> getUsersCooked() {
		return usersCooked;
	}

	public String getRecipeHash() {
		return recipeHash;
	}

	public void setRecipeHash(String recipeHash) {
		this.recipeHash = recipeHash;
	}
}
