/*
 * Horizontally scrolling strip that lays its page views side by side, each 1/visibleCount of its
 * width, and snaps to whole pages. onInterceptTouchEvent sorts a gesture into horizontal or
 * vertical against the touch slop. onTouchEvent then moves the content clamped to 0..maxScrollX,
 * and on release it starts a Scroller animation that computeScroll applies frame by frame. Each
 * scroll change ends in notifyNavigation, which tells the owning TopNavigationView whether pages
 * lie before or after the visible ones, and changes in intercept state are broadcast.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

public class NavigationScrollLayout extends ViewGroup {

	private int gestureState = GESTURE_STATE_INTER;
	// Undecided gesture, horizontal scroll of this layout, vertical gesture left to the children
	private static final int GESTURE_STATE_INTER = 0;
	private static final int GESTURE_STATE_SCROLL = 1;
	private static final int GESTURE_STATE_COMMON = 2;

	private float downX;
	private float lastX;
	private float downY;

	/**
	 * Raw list of page views set by setPages; each element is cast to View when added, so any
	 * other element type fails with ClassCastException.
	 */
	private ArrayList pageViews = new ArrayList<View>();

	/**
	 * Scroll bounds, recomputed in every onMeasure: the minimum stays 0 and the maximum is the
	 * total width of the pages beyond the first four.
	 */
	private float minScrollX = 0f;
	private float maxScrollX = 0f;

	private int pageWidth;
	/**
	 * Makes notifyNavigation run once after each animation finishes. It is cleared when a new
	 * scroll starts or the pages reload, and set when a touch aborts an animation so that nothing
	 * is reported for the aborted snap.
	 */
	private boolean settleNotified = false;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float targetScrollX;
	private ViewConfiguration viewConfiguration;

	private int maxFlingVelocity;
	private int touchSlop;

	private Context context;
	private TopNavigationView navigationView;

	/**
	 * Caps visibleCount and sets how many pages fit before any scrolling is possible; with 6
	 * children, two pages lie beyond the edge.
	 */
	private final int maxVisibleItems = 4;
	/**
	 * Number of pages that share the width. It starts at 1 so onMeasure can divide before setPages
	 * runs, and reloadPages keeps it between 1 and maxVisibleItems.
	 */
	private int visibleCount = 1;

	/**
	 * Gate for onTouchEvent: each onInterceptTouchEvent call sets it, and it is cleared when a
	 * drag is handed back at the start edge or released.
	 */
	private boolean touchEnabled = true;

	public NavigationScrollLayout(
			Context context,
			TopNavigationView navigationView) {
		super(context);

		this.context = context;
		this.navigationView = navigationView;

		this.initScroller();
	}

	/**
	 * Replaces the pages and rebuilds the children at scroll position 0; the given list is kept by
	 * reference, not copied.
	 */
	public void setPages(ArrayList pages) {
		this.pageViews = pages;

		this.reloadPages();
	}

	private void initScroller() {
		this.scroller = new Scroller(this.context);
		this.viewConfiguration = ViewConfiguration.get(this.context);
		this.maxFlingVelocity = this.viewConfiguration.getScaledMaximumFlingVelocity();
		// Uses the paging touch slop where API level 8 or later provides it, otherwise the general
		// touch slop; both are scaled pixels.
		this.touchSlop = (Build.VERSION.SDK_INT >= 8)
				? this.viewConfiguration.getScaledPagingTouchSlop()
				: this.viewConfiguration.getScaledTouchSlop();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves to its current x and invalidates so
		// computeScroll is called again; the first call after the animation finishes notifies
		// navigation, guarded by settleNotified.
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), 0);
			this.invalidate();
		} else if (!this.settleNotified) {
			this.settleNotified = true;
			this.notifyNavigation();
		}
	}

	private void smoothScrollTo(int x, int y) {
		int startX = this.getScrollX();
		int startY = this.getScrollY();
		// Every snap animation lasts 300 ms, whatever the distance.
		int duration = 300;

		this.scroller.startScroll(startX, startY, x - startX, y - startY, duration);
		this.settleNotified = false;
		this.invalidate();
	}

	private void trackVelocity(MotionEvent event) {
		// Obtained lazily for each gesture and recycled on ACTION_UP by releaseVelocityTracker.
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		this.velocityTracker.addMovement(event);
	}

	private void reloadPages() {
		this.settleNotified = false;
		// Resets to the start before the children are replaced, so an old offset is never applied
		// to the new pages.
		this.scrollTo(0, 0);
		this.removeAllViews();

		if (this.pageViews != null) {
			int pageCount = this.pageViews.size();

			// Example: 2 pages give visibleCount 2, each page half the width; 0 or 7 pages give 4,
			// which also keeps onMeasure's divisor nonzero for an empty list.
			if (pageCount > 0 && pageCount < this.maxVisibleItems) {
				this.visibleCount = pageCount;
			} else {
				this.visibleCount = this.maxVisibleItems;
			}

			for (int i = 0; i < this.pageViews.size(); i++) {
				View view = (View) this.pageViews.get(i);
				// Each page view must not have a parent yet, because ViewGroup.addView throws
				// IllegalStateException for a view that already has one.
				this.addView(view);
			}
		}
	}

	private void releaseVelocityTracker() {
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	private void notifyNavigation() {
		int childCount = this.getChildCount();

		// The first updateArrows flag is true when the strip is scrolled past 0 and the second
		// when it has not reached maxScrollX; with 4 or fewer children nothing can scroll, so both
		// flags are false.
		if (childCount <= this.maxVisibleItems) {
			this.navigationView.updateArrows(false, false);
		} else if (this.getScrollX() <= this.minScrollX) {
			this.navigationView.updateArrows(false, true);
		} else if (this.getScrollX() >= this.maxScrollX) {
			this.navigationView.updateArrows(true, false);
		} else {
			this.navigationView.updateArrows(true, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if (this.touchEnabled) {
			this.trackVelocity(event);

			float x = event.getX();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A touch during an animation stops it where it is; settleNotified is set so the
				// stopped Scroller does not trigger a notification for the aborted snap.
				if (!this.scroller.isFinished()) {
					this.scroller.abortAnimation();
					this.settleNotified = true;
				}

				this.downX = x;
				this.lastX = x;
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				// A finger moving left gives a positive offset and scrolls forward; for example,
				// lastX 200 and x 180 add 20 to scrollX.
				float offsetX = this.lastX - x;
				this.lastX = x;

				this.targetScrollX = this.getScrollX() + offsetX;

				if (this.targetScrollX <= this.minScrollX) {
					this.targetScrollX = this.minScrollX;
				} else if (this.targetScrollX > this.maxScrollX) {
					this.targetScrollX = this.maxScrollX;
				}

				this.scrollTo(Math.round(this.targetScrollX), 0);
				this.notifyNavigation();
				
				// Reaching the start edge hands the drag back: touch handling stops and the
				// recover broadcast is sent, so later events of this gesture return false until
				// onInterceptTouchEvent enables touches again.
				if (this.targetScrollX == this.minScrollX) {
					this.touchEnabled = false;
					
					Intent intent = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
					this.context.sendBroadcast(intent);
				}
				break;
			}
			
			case MotionEvent.ACTION_UP: {
				// Snap to a whole page, shifted by the fling velocity
				this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
				// trackVelocity at the top of this method has already created the tracker; the
				// velocity is in pixels per second, capped at maxFlingVelocity.
				int xVelocity = (int) this.velocityTracker.getXVelocity();
				// Each 1000 px/s of velocity shifts the target by 300 px before rounding to pages.
				// Example: pageWidth 120, targetScrollX 250 and velocity -200 give (250+60)/120 =
				// 2.58, rounded to 3; with 6 children the clamp below lowers it to page 2, scroll
				// 240.
				int baseScrollX = Math.round((this.targetScrollX - xVelocity * 0.3f) / this.pageWidth);
				int maxOffsetX = Math.max(this.getChildCount() - this.maxVisibleItems, 0);
				int moveOffsetX = Math.min(Math.max(0, baseScrollX), maxOffsetX);
				this.targetScrollX = moveOffsetX * this.pageWidth;
				this.smoothScrollTo(moveOffsetX * this.pageWidth, 0);
				
				this.releaseVelocityTracker();
				
				// Releasing hands the gesture back the same way as reaching the start edge.
				this.touchEnabled = false;
				
				Intent intent = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
				this.context.sendBroadcast(intent);
				break;
			}
			
			default: {
				break;
			}
			}

			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Each call, including one that ends up not intercepting, enables touches again and
		// broadcasts MAIN_SCREEN_ABANDON_INTERCEPT_ACTION.
		this.touchEnabled = true;
		Intent intent = new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION");
		this.context.sendBroadcast(intent);
		// While a scroll animation is running all events are taken over
		boolean isIntercept = true;

		int action = event.getAction();

		if (this.scroller.isFinished()) {
			// Once a gesture is classified, later MOVE events return that decision at once,
			// without measuring again.
			switch (action) {
			case MotionEvent.ACTION_MOVE: {
				if (this.gestureState == GESTURE_STATE_SCROLL) {
					return true;
				} else if (this.gestureState == GESTURE_STATE_COMMON) {
					return false;
				}

				break;
			}
			default: {
				break;
			}
			}

			float x = event.getX();
			float y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				this.gestureState = GESTURE_STATE_INTER;
				this.downX = x;
				this.lastX = x;
				this.downY = y;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// Within this method lastX is written only at ACTION_DOWN. Example with touchSlop
				// 16: 20 px across and 10 down is a scroll, 20 across and 25 down is common, and
				// 10 and 10 stays undecided.
				float offsetX = Math.abs(this.lastX - x);
				float offsetY = Math.abs(this.downY - y);

				if (offsetX > this.touchSlop && offsetX > offsetY) {
					this.gestureState = GESTURE_STATE_SCROLL;
				} else if (offsetY > this.touchSlop) {
					this.gestureState = GESTURE_STATE_COMMON;
				}

				break;
			}

			case MotionEvent.ACTION_UP: {
				// A release that reaches this method without being intercepted disables touches,
				// sends the recover broadcast and resets the classification for the next gesture.
				this.touchEnabled = false;
				intent = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
				this.context.sendBroadcast(intent);
				this.gestureState = GESTURE_STATE_INTER;
				break;
			}
			default: {
				break;
			}
			}

			isIntercept = this.gestureState == GESTURE_STATE_SCROLL;
		}

		return isIntercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		// Children sit edge to edge from x 0 in the order they were added, and the given bounds
		// are not used; pages past the width are reached through the scroll offset.
		int left = 0;
		int top = 0;

		for (int i = 0; i < childCount; i++) {
			View view = this.getChildAt(i);
			view.layout(left, top, left + view.getMeasuredWidth(), top
					+ view.getMeasuredHeight());
			left += view.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		this.setMeasuredDimension(width, height);

		this.pageWidth = this.getMeasuredWidth() / this.visibleCount;

		// Every child gets exactly pageWidth by the full height, whatever it requests.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(this.pageWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				this.getMeasuredHeight(), MeasureSpec.EXACTLY);
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View view = this.getChildAt(i);
			view.measure(childWidthSpec, childHeightSpec);
		}

		this.minScrollX = 0;
		// Example: width 480 with visibleCount 4 gives pageWidth 120, and 6 children give
		// maxScrollX 120 * 2 = 240; with 4 or fewer children it is clamped to 0.
		this.maxScrollX = Math.max(this.pageWidth * (childCount - this.maxVisibleItems),
				0);
	}
}
