package com.solrania.android.logic;

import java.util.Observable;

public class DialogErrorObserver extends Observable {

	static DialogErrorObserver instance;

	public static DialogErrorObserver getInstance() {
		if (instance == null) {
			instance = new DialogErrorObserver();
		}

		return instance;
	}

	/**
	 * This can be an exception message or any string you want to populate a
	 * alert dialog
	 * 
	 * @param error
	 */
	public void check(String error) {
		// setChanged must come first, or notifyObservers sends nothing to observers.
		setChanged();
		notifyObservers(error);
	}
}
