package com.solrania.android.logic;

import com.solrania.android.managers.SharedPreferenceManager;

/**
 * This class is a singleton used to have in one place all the logic for the
 * logged in user: the token, login, id and counters.
 * 
 */
public class MainUser {

	private static MainUser instance;

	public static MainUser getInstance() {

		/**** Double-checked singleton pattern */
		if (instance == null) {
			synchronized (MainUser.class) {
				if (instance == null) {
					instance = new MainUser();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get a MainUser.
	 */
	private MainUser() {

	}

	/**
	 * return the token for the user or an empty string
	 * 
	 * @return
	 */
	public String getTicketId() {
		// Never returns null: with no stored token it gives an empty string.
		return (SharedPreferenceManager.getInstance().getTicketId() != null) ? SharedPreferenceManager.getInstance()
				.getTicketId() : "";
	}

	public String getFavsCount() {
		// Counts are kept as strings and default to "0" when missing. The keys "Favs" and "Wantd"
		// must match the store methods.
		return SharedPreferenceManager.getInstance().getValue("Favs", "0");
	}

	public String getWantedCount() {
		return SharedPreferenceManager.getInstance().getValue("Wantd", "0");
	}

	public void storeFavs(String count) {
		SharedPreferenceManager.getInstance().storeValue("Favs", count);
	}

	public void storeWanted(String count) {
		SharedPreferenceManager.getInstance().storeValue("Wantd", count);
	}

	/**
	 * returns the user login that is stored in shared preferences.
	 * 
	 * @return
	 */
	public String getLogin() {
		return SharedPreferenceManager.getInstance().getValue("Login", null);
	}

	/**
	 * if the token is set this will be transformed into a boolean flag that
	 * specifies if the user is logged in
	 */
	public boolean isLogged() {
		// Only a stored non-null token is checked, so an empty-string token still counts as logged
		// in.
		return (SharedPreferenceManager.getInstance().getTicketId() != null) ? true : false;
	}

	/**
	 * this will erase the token, login and user id from the storage
	 */
	public void logout() {
		// Clears the token, login and user id, but keeps the Favs and Wantd counts.
		SharedPreferenceManager.getInstance().storeTicket(null);
		SharedPreferenceManager.getInstance().storeValue("Login", null);
		SharedPreferenceManager.getInstance().storeValue("UserId", null);
	}

	/**
	 * stores in shared preferences the user login
	 * 
	 * @param login
	 */
	public void storeLogin(String login) {
		SharedPreferenceManager.getInstance().storeValue("Login", login);
	}

	/**
	 * stores in shared preferences the token
	 * 
	 * @param ticket
	 */
	public void storeTicket(String ticket) {
		SharedPreferenceManager.getInstance().storeTicket(ticket);
	}

	/**
	 * returns the stored user id
	 * 
	 * @return
	 */
	public String getUserId() {
		return SharedPreferenceManager.getInstance().getValue("UserId", null);
	}

	/**
	 * stores the user id
	 * 
	 * @param id
	 */
	public void storeId(String id) {
		SharedPreferenceManager.getInstance().storeValue("UserId", id);
	}

}
