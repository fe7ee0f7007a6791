/*
 * Maps the integer activity codes found in feed data to the Type enum and sorts those types into
 * categories. fromInteger turns a raw code into a constant and falls back to ActivityDefault. The
 * three predicates then test that constant against a fixed list of members in a switch. They hold
 * no state, so they can be called in any order.
 */
package com.solrania.gson.model;

public class ActivityType {


	public enum Type {


		RecipeAddActivity(1),
		RecipeRateActivity(2),
		UserDescriptionActivity(3),
		CookbookAddActivity(4),
		UserMessageActivity(5),
		InspirationActivity(6),
		RecipeCommentActivity(7),
		RecipeCookedActivity(8),
		ArticleLikeActivity(9),
		JoinGroupActivity(10),
		GlossaryEntryHelpfulActivity(11),
		VideoAddActivity(12),
		PictureAddRecipeActivity(13),
		PictureAddProfileActivity(14),
		ForumAddTopicActivity(15),
		ForumAddPostActivity(16),
		UserProfileCommentActivity(17),
		ActivityCommentActivity(18),
		RecipeAddToFavouritesActivity(19),
		UserFollowActivity(20),
		ActivityDefault(99);

		/**
		 * Fixed code of each constant: 1 to 20 run without gaps, and ActivityDefault alone uses
		 * 99.
		 */
		private int code;

		/**
		 * Returns the int code widened to double, e.g. VideoAddActivity gives 12.0.
		 */
		public double code() {
			return code;
		}

		private Type(int code) {
			this.code = code;
		}

		/**
		 * Any code without a case, such as 0, 21 or 99 itself, falls through to ActivityDefault,
		 * so the result is never null.
		 */
		public static Type fromInteger(int x) {
			switch(x) {
				case 1:
					return RecipeAddActivity;
				case 2:
					return RecipeRateActivity;
				case 3:
					return UserDescriptionActivity;
				case 4:
					return CookbookAddActivity;
				case 5:
					return UserMessageActivity;
				case 6:
					return InspirationActivity;
				case 7:
					return RecipeCommentActivity;
				case 8:
					return RecipeCookedActivity;
				case 9:
					return ArticleLikeActivity;
				case 10:
					return JoinGroupActivity;
				case 11:
					return GlossaryEntryHelpfulActivity;
				case 12:
					return VideoAddActivity;
				case 13:
					return PictureAddRecipeActivity;
				case 14:
					return PictureAddProfileActivity;
				case 15:
					return ForumAddTopicActivity;
				case 16:
					return ForumAddPostActivity;
				case 17:
					return UserProfileCommentActivity;
				case 18:
					return ActivityCommentActivity;
				case 19:
					return RecipeAddToFavouritesActivity;
				case 20:
					return UserFollowActivity;

			}
			return ActivityDefault;
		}
	}

	/**
	 * A null argument throws NullPointerException at the switch, as it does in the other two
	 * predicates.
	 */
	public static boolean isRecipesType(Type type) {
		switch(type) {
			case RecipeAddActivity:
			case RecipeAddToFavouritesActivity:
			case RecipeCommentActivity:
			case RecipeCookedActivity:
			case RecipeRateActivity:
			case InspirationActivity:
			case PictureAddRecipeActivity:
				return true;
		}
		return false;
	}

	public boolean isUsersType(Type type){
		switch (type){
			case UserDescriptionActivity:
			case UserFollowActivity:
			case UserMessageActivity:
			case UserProfileCommentActivity:
				return true;
		}
		return false;
	}

	/**
	 * Covers only the follow and profile-comment types, a subset of those isUsersType accepts.
	 */
	public static boolean isElseUserType(Type type) {
		switch(type) {
			case UserFollowActivity:
				return true;
			case UserProfileCommentActivity:
				return true;

		}
		return false;
	}
}
