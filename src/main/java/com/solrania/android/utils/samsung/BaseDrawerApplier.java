package com.solrania.android.utils.samsung;

import android.view.Gravity;

import java.lang.ref.WeakReference;

/**
 * This class helps open the drawer.
 */
public abstract class BaseDrawerApplier implements DrawerApplier {

    /**
     * Reference to the class that owns data
     */
    private final WeakReference<DrawerOpener> mDrawerOpener;

    /**
     * Create a new instance of {@link BaseDrawerApplier}.
     *
     * @param drawerOpener where the drawer will be open
     */
    public BaseDrawerApplier(DrawerOpener drawerOpener) {
        // A weak reference keeps the applier from holding the opener alive, so getDrawerOpener()
        // can return null once the opener is collected.
        mDrawerOpener = new WeakReference<>(drawerOpener);
    }

    @Override
    public final DrawerOpener getDrawerOpener() {
        return mDrawerOpener.get();
    }

    /**
     * Method which has some control over the opening and closing of the drawer based on the direction.
     *
     * @param direction where to turn to
     */
    void openDrawerBasedOn(SamsungUtils.Direction direction) {
        final DrawerOpener opener = mDrawerOpener.get();

        final boolean left = SamsungUtils.Direction.LEFT.equals(direction);
        final boolean right = SamsungUtils.Direction.RIGHT.equals(direction);
        final boolean bottom = SamsungUtils.Direction.BOTTOM.equals(direction);
        final boolean top = SamsungUtils.Direction.TOP.equals(direction);

        // An open drawer takes precedence. A swipe toward its own side closes it, and any other
        // horizontal swipe is ignored instead of opening the opposite drawer.
        if (opener.isDrawerOpen(Gravity.LEFT)) {
            if (left) {
                opener.closeDrawer(Gravity.LEFT);
            }

        } else if (opener.isDrawerOpen(Gravity.RIGHT)) {
            if (right) {
                opener.closeDrawer(Gravity.RIGHT);
            }

        } else if (left) {
            opener.openDrawer(Gravity.RIGHT);

        } else if (right) {
            opener.openDrawer(Gravity.LEFT);
        }

        // Vertical scrolling does not depend on drawer state and still runs after a drawer was
        // opened or closed above.
        if (top) {
            opener.scroll(Gravity.TOP);

        } else if (bottom) {
            opener.scroll(Gravity.BOTTOM);
        }
    }

}
