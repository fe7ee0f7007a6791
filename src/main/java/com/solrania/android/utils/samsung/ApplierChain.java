package com.solrania.android.utils.samsung;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * This class enables flexible support of Samsung features.
 */
public final class ApplierChain {

    /**
     * Store all appliers of the chain
     */
    private final List<DrawerApplier> mAppliers;

    /**
     * Create a new apply chain
     */
    private ApplierChain() {
        mAppliers = new LinkedList<>();
    }

    /**
     * Create and compose new chain
     *
     * @param context      to apply
     * @param drawerOpener that will be modified
     * @return a new instance of {@link ApplierChain}.
     */
    public static ApplierChain createFor(Context context, DrawerOpener drawerOpener) {
        final ApplierChain chain = new ApplierChain();

        // isSupported() runs the lazy SDK initialization. Only a supported applier joins the
        // chain, so enable() and disable() never reach an uninitialized gesture applier.
        final GestureDrawerApplier gestureApplier = new GestureDrawerApplier(context, drawerOpener);
        if (gestureApplier.isSupported()) {
            chain.add(gestureApplier);
        }

        // The chain may be empty. Then enable() and disable() do nothing and isGestureSupported()
        // returns false.
        return chain;
    }

    /**
     * Return if the motion recognition is supported on this device
     *
     * @return true if gestures is supported
     */
    public boolean isGestureSupported() {
        if (mAppliers.size() > 0) {

            for (DrawerApplier current : mAppliers) {
                // Only supported appliers are ever added, so this check passes whenever a gesture
                // applier is present.
                if (current instanceof GestureDrawerApplier && GestureDrawerApplier.class.cast(current).isSupported()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Add an applier to the chain
     *
     * @param applier to set.
     */
    private void add(DrawerApplier applier) {
        mAppliers.add(applier);
    }

    /**
     * Start listening entire chain
     */
    public void enable() {
        // Appliers are enabled in the order they were added.
        for (DrawerApplier current : mAppliers) {
            current.enable();
        }
    }

    /**
     * Stop listening each one of the chain
     */
    public void disable() {
        for (DrawerApplier current : mAppliers) {
            current.disable();
        }
    }

}
