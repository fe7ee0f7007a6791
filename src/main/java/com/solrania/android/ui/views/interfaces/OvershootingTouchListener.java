/*
 * Adds a press animation to a view: it shrinks to 70% on touch down and springs back with an
 * overshoot on touch up. When resource swapping is enabled, the down and up image resources trade
 * places at the end of each release animation, and the new down resource is shown on both the view
 * and the root StreamingActionView. The swapPending flag ties each swap to one down/up pair.
 */
package com.solrania.android.ui.views.interfaces;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.solrania.android.logic.CustomLog;
import com.solrania.android.ui.views.StreamingActionView;

public class OvershootingTouchListener implements View.OnTouchListener {

	private View mView;
	/**
	 * Set once on the view's animator in each constructor; the animator keeps it for later
	 * animate() calls.
	 */
	private static int DURATION = 200;

	private DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	/**
	 * A tension of 10 gives a strong bounce past scale 1.0 before it settles.
	 */
	private OvershootInterpolator sOvershouter = new OvershootInterpolator(10);
	private int onDownResources;
	private int onUpResources;
	private OnAnimationEndInterface mInterface;
	private StreamingActionView rootView;

	/**
	 * Use this constructor to give a view the scale-on-touch animation
	 * without swapping its resources
	 * 
	 * @param customView
	 */
	public OvershootingTouchListener(View customView) {
		// This constructor leaves mChangeResources false and rootView null, so swaps only trade
		// the two int fields.
		mView = customView;
		mView.animate().setDuration(DURATION);
	}

	private boolean mChangeResources = false;

	/**
	 * Resource mode: with down=A and up=B, the first release shows B, and the next release shows A
	 * again.
	 */
	public OvershootingTouchListener(StreamingActionView rootView,
			View customView, int resourceWhenDown, int resourceWhenUp) {
		mView = customView;
		mView.animate().setDuration(DURATION);
		onDownResources = resourceWhenDown;
		onUpResources = resourceWhenUp;
		mChangeResources = true;
		this.rootView=rootView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Set on each down so that only a release that follows a press triggers a swap.
			swapPending = true;
			CustomLog.d("Animation Log", "Action Down");
			// Clearing the listener stops the previous release listener from firing, and swapping,
			// when this shrink animation ends.
			mView.animate().setInterpolator(sDecelerator).setListener(null)
					.scaleX(0.7f).scaleY(0.7f);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			CustomLog.d("Animation Log", "Action Up");
			// Overshooter gives some smoothness;)

			mView.animate().setInterpolator(sOvershouter)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							CustomLog.d("Animation Log","AnimEnd");
							if (swapPending) {
								swapResources();
								swapPending = false;
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					}).scaleX(1.0f).scaleY(1.0f);
		}
		// Every event is consumed, so the view's own onTouchEvent and click handling never run.
		return true;
	}

	private boolean swapPending;

	/**
	 * Swaps resource that in on the up and on the down are different
	 */
	private void swapResources() {
		// The fields trade values before they are applied, so the new down resource is the one
		// shown after release.
		int pom = onDownResources;
		onDownResources = onUpResources;
		onUpResources = pom;
		// rootView is used only when mChangeResources is true, which the four-argument constructor
		// sets together with rootView.
		if (mView instanceof ImageView && mChangeResources) {
			rootView.setImageResources(onDownResources);
			((ImageView) mView).setImageResource(onDownResources);
		}
	}
	
	public interface OnAnimationEndInterface {
		public void onAnimationEnd();
	}
}
