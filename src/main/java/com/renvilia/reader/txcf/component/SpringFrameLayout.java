/*
 * A FrameLayout whose children can be pulled upward and then sprung back to top 0.
 * onInterceptTouchEvent takes the gesture only when LocalBookStore's isScrolledToTop check passes
 * for the move direction. onTouchEvent then shifts all children up by the finger's upward travel.
 * On up or cancel, scrollToOffset starts a 600 ms FlingScroller run back to 0, and the scroller's
 * listener moves the children on each update. Child tops are the shared state: before each move
 * they are reset and realigned.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.renvilia.reader.myspace.R;

public class SpringFrameLayout extends FrameLayout {
	/**
	 * Static, so every construction overwrites it with that instance's context.
	 */
	private static Context appContext;
	private float lastTouchY;
	private String tag = "ScrollLinearLayout";
	private VelocityTracker velocityTracker;
	private boolean dragging = false;
	FlingScroller scroller = new FlingScroller(getContext());
	private int maxFlingVelocity;

	/**
	 * Set on each onInterceptTouchEvent call to the value that call returns.
	 */
	public boolean intercepted = false;

	public SpringFrameLayout(Context context) {
		super(context);
		appContext = context;
		setLongClickable(true);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(appContext);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller.setListener(new SpringScrollListener(this));
	}

	public SpringFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		appContext = context;
		setLongClickable(true);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(appContext);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// Scroller updates reach SpringLayoutListener, which moves the children toward each new Y.
		scroller.setListener(new SpringLayoutListener(this));
	}

	/**
	 * Animates the children from the chosen child's current top to y over delay milliseconds. The
	 * scroll starts at X 0, so x only matters for deciding whether anything moves.
	 */
	private void scrollToOffset(int x, int y, int delay) {
		if (getChildCount() == 0)
			return;
		int childTop = 0;
		if (getChildCount() != 0) {
			View offlineGridView = null;
			int numHeader = getChildCount() - 1;
			// Because the loop walks from the last child down to index 0 and overwrites on each
			// match, it ends on the lowest-index child whose id is not 4095.
			for (int i = numHeader; i >= 0; i--) {
				if (getChildAt(i).getId() == 4095)
					continue;
				else {
					offlineGridView = getChildAt(i);
				}
			}
			if (offlineGridView != null) {
				childTop = offlineGridView.getTop();
			} else {
				childTop = 0;
			}
		}
		final int dx = x - 0;
		final int dy = y - childTop;
		// With a child top of -120 and y of 0, dy is 120, so the scroller runs from -120 to 0;
		// nothing starts when the top is already at y.
		if (dx != 0 || dy != 0) {
			scroller.startScroll(0, childTop, dx, dy, delay);
			invalidate();
		}
	}

	public void offsetChildrenVertically(int offset) {
		for (int i = (getChildCount() - 1); i >= 0; i--) {
			View v = getChildAt(i);
			v.offsetTopAndBottom(offset);
		}
	}

	/**
	 * If any child's top differs from the first child's, every child, the first included, is moved
	 * to top 0. If all tops agree, nothing moves, even when that shared top is not 0.
	 */
	protected void alignChildrenTops() {
		boolean misaligned = false;
		View child = null;
		View childFirst = null;

		childFirst = getChildAt(0);
		if (childFirst != null) {
			for (int i = (getChildCount() - 1); i > 0; i--) {
				child = getChildAt(i);
				if (childFirst.getTop() != child.getTop()) {
					misaligned = true;
				}
			}
		}

		if (misaligned) {
			for (int i = (getChildCount() - 1); i >= 0; i--) {
				child = getChildAt(i);
				final View v = getChildAt(i);
				v.offsetTopAndBottom(-child.getTop());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		intercepted = false;
		// dy stays -1 except on a move where the finger went up (Y decreased), which passes 1 to
		// isScrolledToTop.
		int dy = -1;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			// The down is forwarded so that tracking starts even when the intercept below returns
			// false.
			onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			final float y = ev.getY();
			if (lastTouchY > y)
				dy = 1;
			lastTouchY = y;
			break;
		}
		intercepted= LocalBookStore.getInstance().isScrolledToTop(dy);

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Up and cancel start the 600 ms spring back to top 0 before any other handling, even
			// when no drag began.
			scrollToOffset(0, 0, 600);
		}
		/* don't do anything when it is an invalid start of the touch event */
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}

		/* acquire a velocity tracker to track the flinging speed */
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			dragging = (getChildCount() == 0) ? false : true;
			if (!dragging)
				return false;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchY = ev.getY();
			break;
		}

		case MotionEvent.ACTION_MOVE:

			if (dragging) {
				final float y = ev.getY();
				View mOfflineGridView = null;
				// A child pushed below top 0 is moved back to 0 before the new offset is applied.
				for (int i = (getChildCount() - 1); i >= 0; i--) {
					int childTop = getChildAt(i).getTop();
					if (childTop > 0) {
						getChildAt(i).offsetTopAndBottom(-childTop);
					}
					mOfflineGridView = findViewById(R.id.offline_gridview);
				}

				int headTop = 0;

				if (mOfflineGridView != null) {
					headTop = mOfflineGridView.getTop();
				}

				alignChildrenTops();

				int deltaY = (int) (lastTouchY - y);
				lastTouchY = y;
				int notLess = Math.max(0, 748);
				// deltaY is clamped to [0, 748]: moving the finger down gives a negative delta and
				// moves nothing, while moving it up 30 pixels shifts every child up 30.
				deltaY = deltaY < 0 ? 0 : (deltaY > notLess ? notLess : deltaY);
				offsetChildrenVertically(-deltaY);
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				if (this.velocityTracker != null) {

					// Velocity is computed in pixels per second, capped at maxFlingVelocity; the
					// tracker is then recycled and nulled so the next gesture obtains a new one.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (dragging && getChildCount() > 0) {
				invalidate();
				dragging = false;
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
