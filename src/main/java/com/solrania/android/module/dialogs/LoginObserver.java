/*
 * Holds a single shared Observable that broadcasts login state. login notifies observers with
 * true, logout with false, and setValue notifies with no argument, ignoring its text.
 */
package com.solrania.android.module.dialogs;

import java.util.Observable;

public class LoginObserver extends Observable {

	static LoginObserver instance;

	public static LoginObserver getInstance() {
		if (instance == null) {
			instance = new LoginObserver();
		}
		return instance;
	}

	public void setValue(String text) {
		setChanged();
		notifyObservers();
	}

	public void login() {
		setChanged();
		notifyObservers(true);
	}

	public void logout() {
		setChanged();
		notifyObservers(false);
	}

}
