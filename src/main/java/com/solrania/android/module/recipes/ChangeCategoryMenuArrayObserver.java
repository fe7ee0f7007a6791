/*
 * Shared observable created lazily on the first getInstance call. setValue notifies observers with
 * no argument, and update notifies them with true, so observers can tell the two apart.
 */
package com.solrania.android.module.recipes;

import java.util.Observable;

public class ChangeCategoryMenuArrayObserver extends Observable {

    static ChangeCategoryMenuArrayObserver instance;

    public static ChangeCategoryMenuArrayObserver getInstance() {
        if (instance == null) {
            instance = new ChangeCategoryMenuArrayObserver();
        }
        return instance;
    }

    public void setValue( String name ) {
        setChanged();
        notifyObservers();
    }

    public void update() {
        setChanged();
        notifyObservers(true);
    }
}
