/*
 * A FrameLayout that takes every touch gesture from its children and tracks it with a
 * VelocityTracker. onInterceptTouchEvent returns true and records the last X; on down it also
 * forwards the event to onTouchEvent. onTouchEvent starts a drag when there are children and stops
 * any running fling. On up or cancel it ends the drag and releases the tracker, and on up it first
 * computes the velocity. Fling limits come from ViewConfiguration, and the one-argument
 * constructor attaches a scroll listener.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideShadowView extends FrameLayout {
	/**
	 * Static, so every construction overwrites it with that instance's context.
	 */
	private static Context appContext;
	private float lastTouchX;
	private String tag = "ScrollLinearLayout";
	public boolean scrollEnabled;
	private VelocityTracker velocityTracker;
	private boolean dragging = false;
	private final int dragThreshold = 37;
	private final int shadowAlpha = 149;
	private int activePointer;
	FlingScroller scroller = new FlingScroller(getContext());
	private int minFlingVelocity;
	private int maxFlingVelocity;
	public SlideShadowView(Context context) {
		super(context);
		scrollEnabled = false;
		appContext = context;
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// Lets onDraw run for this ViewGroup, which would otherwise be skipped when there is no
		// background.
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(appContext);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller.setListener(new SlideShadowScrollListener(this));
	}

	public SlideShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollEnabled = false;
		appContext = context;
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(appContext);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	protected void offsetChildrenHorizontally(int offset) {
		for (int i = (getChildCount() - 1); i >= 0; i--) {
			View v = getChildAt(i);
			v.offsetLeftAndRight(offset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Since true is returned on every call, children never receive the down, and the framework
		// also delivers it to onTouchEvent after the direct call below.
		scrollEnabled = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX();
			onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			lastTouchX = x;
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/* don't do anything when it is an invalid start of the touch event */
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}
		/* acquire a velocity tracker to track the flinging speed */
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			// A drag starts only when there is at least one child.
			dragging = (getChildCount() == 0) ? false : true;
			if (!dragging)
				return false;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		}

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float x;
				try {
					x = ev.getX();
				} catch (Exception e) {
					x = 0;
				}
				int deltaX = (int) (lastTouchX - x);
				// lastTouchX moves forward on each move, so each delta is measured from the
				// previous event: 200 then 180 gives 20.
				lastTouchX = x;
				deltaX = (int) (getScrollX() + deltaX);
				final int notLess = Math.max(0, 480);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				// 计算初速度
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				activePointer = -1;
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;

			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag and releases the tracker only when a drag is active and
			// children remain.
			if (dragging && getChildCount() > 0) {
				invalidate();
				activePointer = -1;
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

}
