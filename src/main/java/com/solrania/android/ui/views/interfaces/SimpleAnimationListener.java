package com.solrania.android.ui.views.interfaces;

import android.animation.Animator;

/**
 * 
 * 
 * 
 * It does nothing instead of checking is something setup on end of animation
 */
public class SimpleAnimationListener implements Animator.AnimatorListener {
    /**
     * Stays null until setOnAnimationEnd is called. Start, repeat and cancel events are ignored.
     */
    private OnAnimationListener endListener;

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so the listener fires for cancelled
        // animations too.
        if (endListener != null)
            endListener.onAnimationChange(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off.
     */
    public void setOnAnimationEnd(OnAnimationListener onAnimationListener) {
        endListener = onAnimationListener;
    }

    /**
     * 
     * 
     * 
     * Callback invoked when the animation ends
     * 
     */
    public interface OnAnimationListener {

        public void onAnimationChange(Animator animation);

    }
}
