package uk.co.chrisjenx.paralloid;

import android.view.View;

/**
 * Stand-in for Paralloid's Parallaxor (not on Maven Central): a scrolling view that moves another
 * view by a share of its own scroll.
 */
public interface Parallaxor {

    void parallaxViewBy(View view, float multiplier);
}
