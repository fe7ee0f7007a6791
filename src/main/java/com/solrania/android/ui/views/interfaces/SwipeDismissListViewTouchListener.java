/*
 * Touch listener that tracks a single row per gesture. ACTION_DOWN picks the row under the finger
 * when the list is not scrolling and canDismiss allows it. ACTION_MOVE turns the gesture into a
 * swipe once it passes the touch slop mostly sideways. ACTION_UP either dismisses the row or
 * slides it back, and reset clears the state after each UP or CANCEL. mPaused is shared with the
 * listener from makeScrollListener, which the list must also be given.
 */
package com.solrania.android.ui.views.interfaces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe a list row sideways to dismiss it. The row follows the finger and fades; released past
 * half its width, or flung, it slides out and DismissCallbacks.onDismiss gets its position,
 * otherwise it slides back. Swipes are ignored while the list scrolls (see makeScrollListener).
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	/**
	 * Distance in pixels a finger must move before the gesture counts as a swipe.
	 */
	private final int mSlop;
	/**
	 * A tenth of the system's maximum fling speed, in pixels per second, is enough to count as a
	 * fling.
	 */
	private final int mFlingVelocity;
	private final long mAnimationTime;

	/**
	 * Set while the list is being dragged to scroll, so no new swipe begins then.
	 */
	private boolean mPaused;
	private boolean mSwiping;
	private float mDownX;
	private float mDownY;
	private View mDownView;
	private int mDownPosition;
	private VelocityTracker mVelocityTracker;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mFlingVelocity = vc.getScaledMaximumFlingVelocity() / 10;
		mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbacks = callbacks;
	}

	/**
	 * To be set as the list's OnScrollListener: swiping pauses while the user scrolls.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Coordinates are taken relative to the list, which is what childAt's hit rectangles
			// use.
			mDownView = mPaused ? null : childAt((int) event.getX(), (int) event.getY());
			if (mDownView != null) {
				// The adapter position is captured here and is the one later passed to onDismiss.
				mDownPosition = mListView.getPositionForView(mDownView);
				if (mCallbacks.canDismiss(mDownPosition)) {
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				} else {
					mDownView = null;
				}
			}
			// Returning false lets the list still handle the press, so taps and scrolling keep
			// working.
			return false;

		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker == null || mPaused) {
				break;
			}
			mVelocityTracker.addMovement(event);
			float deltaX = event.getRawX() - mDownX;
			// Example with a slop of 16: moving 20 right and 5 down starts a swipe, while 20 right
			// and 30 down does not, so the list scrolls instead.
			if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(event.getRawY() - mDownY)) {
				// From here the row takes the gesture: the list stops scrolling or pressing it.
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				// Opacity falls in step with the distance moved: dragging 100px across a 400px row
				// gives 0.75, and the value is held at 0 beyond the full width.
				mDownView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / mDownView.getWidth()));
				// Consuming the move stops the list from scrolling while the row follows the
				// finger.
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				float upDeltaX = event.getRawX() - mDownX;
				mVelocityTracker.addMovement(event);
				// The unit of 1000 gives the velocity in pixels per second, the same unit as
				// mFlingVelocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				// A fling only counts when it goes the same way as the drag. A row dragged right
				// but flicked back left is judged only by its distance.
				boolean flung = Math.abs(velocityX) >= mFlingVelocity && velocityX * upDeltaX > 0;
				// The half width uses integer division, so a 401px row needs more than 200px of
				// travel.
				if (flung || Math.abs(upDeltaX) > mDownView.getWidth() / 2) {
					dismiss(mDownView, mDownPosition, upDeltaX > 0);
				} else {
					slideBack(mDownView);
				}
			}
			reset();
			break;

		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				slideBack(mDownView);
			}
			reset();
			break;
		}
		return false;
	}

	/**
	 * Returns the visible child whose hit rectangle holds the point, or null when the touch falls
	 * between rows or outside them.
	 */
	private View childAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The row slides off its full width toward the swipe side. onDismiss is called only when the
	 * animation ends, with a one-element array.
	 */
	private void dismiss(final View row, final int position, boolean toRight) {
		row.animate().translationX(toRight ? row.getWidth() : -row.getWidth()).alpha(0f)
				.setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Clearing the listener stops it from firing again on a later animation of
						// this row.
						row.animate().setListener(null);
						// The row view is recycled for the rows that move up into its place.
						row.setTranslationX(0f);
						row.setAlpha(1f);
						mCallbacks.onDismiss(mListView, new int[]{position});
					}
				});
	}

	private void slideBack(View row) {
		// Clearing the listener also drops a dismiss listener still attached to this row, so a row
		// slid back is not reported as dismissed.
		row.animate().translationX(0f).alpha(1f).setDuration(mAnimationTime).setListener(null);
	}

	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDownView = null;
		mSwiping = false;
	}
}
