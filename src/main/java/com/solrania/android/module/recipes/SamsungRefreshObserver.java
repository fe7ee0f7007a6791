/*
 * Lets code pass refresh signals to registered observers through one lazily created shared
 * instance. Each notify call first marks the state changed, since java.util.Observable skips
 * notification otherwise.
 */
package com.solrania.android.module.recipes;

import java.util.Observable;
import java.util.Observer;

// Singleton observable that broadcasts refresh triggers to its observers
public class SamsungRefreshObserver extends Observable {
	
	static SamsungRefreshObserver instance;

	public static SamsungRefreshObserver getInstance(){
		if (instance == null) {
			instance = new SamsungRefreshObserver();
		}
		return instance;
	}

	/**
	 * The name is not forwarded: observers get a null argument here, Boolean true from update(),
	 * and the given object from update(Object).
	 */
	public void setValue(String name) {
		setChanged();
		notifyObservers();
	}

	public void update() {
		this.setChanged();
		this.notifyObservers(true);
	}

	public void update(Object obj) {
		this.setChanged();
		this.notifyObservers(obj);
	}
	
	public void removeObserver(Observer obs){
		deleteObserver(obs);
	}

}
