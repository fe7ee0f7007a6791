package com.solrania.android.utils.samsung;

/**
 * This interface that provides the answer when a device parameter is changed (speed, motion, gesture, etc. ...). By default, the answer will be to open the drawer.
 */
public interface DrawerApplier {

    /**
     * Return the current drawer
     *
     * @return an instance that implements the {@link com.solrania.android.utils.samsung.DrawerOpener} interface.
     */
    DrawerOpener getDrawerOpener();

    /**
     * Allows you to enable the mechanism to respond on a change at the hardware level.
     */
    void enable();

    /**
     * Allows you to disable the mechanism to respond on a change at the hardware level.
     */
    void disable();

}
