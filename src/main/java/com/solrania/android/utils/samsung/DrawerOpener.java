package com.solrania.android.utils.samsung;

/**
 * Interface which gives the behavior to the drawer.
 */
public interface DrawerOpener {

    /**
     * Check if the drawer is opened at the given side
     *
     * @param side where to check
     * @return true if open in the given side.
     */
    boolean isDrawerOpen(int side);

    /**
     * Open the drawer
     *
     * @param side where the drawer will open
     */
    void openDrawer(int side);

    /**
     * Close the opened drawer
     *
     * @param side where to close
     */
    void closeDrawer(int side);

    /**
     * Scroll to the determined side.
     *
     * @param side where to scroll
     */
    void scroll(int side);

    /**
     * Contains the current orientation of the current screen.
     *
     * @return one of possibles orientation
     */
    int getRotation();

}
