/*
 * A horizontally swiping carousel that shows a list of item views through three recycled
 * GalleryPage slots: the current one and its neighbours on either side. Touches go to a
 * GestureDetector whose GalleryGestureListener drags the slots. On release, checkFling picks a
 * direction, and settle advances the item index, refills the slot that wrapped around and starts
 * GalleryAnimation to snap into place. A PollingHandler keeps re-entering startPolling to advance
 * automatically, and every step is mirrored to the PageIndicatorView. Item indices wrap at both
 * ends while cycle is set.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.renvilia.reader.myspace.Logger;

import java.util.List;

public class FlingGallery extends FrameLayout {
	GalleryAnimation animation;
	/**
	 * Slot, 0 to 2, shown on screen; currentIndex is the item index shown in that slot.
	 */
	int currentPage = 0;

	/**
	 * 0 while idle or dragging, 1 once auto-advance or an interrupted animation is in effect. A
	 * value of 1 selects the 800 ms animation and the longer poll delay.
	 */
	int cycleState = 0;
	/**
	 * 1 steps to the previous item, -1 to the next, and 0 stays; settle consumes it and resets it
	 * to 0.
	 */
	int direction = 0;

	int duration = 500;
	public boolean enabled = true;
	boolean flinging = false;
	private GestureDetector gestureDetector;
	private int currentIndex = 0;

	private boolean cycle = true;
	Handler handler = new PollingHandler(this);

	/**
	 * A tenth of pageWidth, set in onLayout; onFling requires a horizontal travel longer than
	 * this.
	 */
	int halfWidth;
	int height;
	Interpolator interpolator;

	List items;
	int offset = 0;
	Context context;

	/**
	 * lastTime and startOffset are recorded by onScroll when a drag begins and limit how far each
	 * later scroll event may move.
	 */
	long lastTime = 0L;
	GalleryPage[] pages;
	int pageWidth = 0;
	private final int minFlingVelocity = 400;
	boolean scrolling = false;
	float startOffset = 0.0F;
	int touchStartX = 0;
	int touchState = 0;
	private PageIndicatorView callback;
	FrameLayout container;
	private Long pollDelay;

	public FlingGallery(Context context, PageIndicatorView callback,
			List items, FrameLayout container, int offset, Long pollDelay) {
		super(context);
		this.context = context;
		this.pages = new GalleryPage[3];
		this.pages[0] = new GalleryPage(this, 0, this);
		this.pages[1] = new GalleryPage(this, 1, this);
		this.pages[2] = new GalleryPage(this, 2, this);
		this.animation = new GalleryAnimation(this);
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(
				this));
		this.gestureDetector.setIsLongpressEnabled(true);
		this.interpolator = AnimationUtils.loadInterpolator(this.context,
				android.R.anim.decelerate_interpolator);
		this.callback = callback;

		this.items = items;
		this.container = container;
		// Converts seconds to milliseconds, so 3 becomes 3000. A negative value disables
		// auto-advance, because startPolling is only called when pollDelay >= 0.
		this.pollDelay = pollDelay * 1000;
		Logger.logDebug("FlingGallery", "mIsStartCycle: " + this.cycleState);
		Logger.logDebug("FlingGallery", "pollingTime: " + pollDelay);
		// Auto-advance starts only when the indicator reports more than one page.
		if (callback.getPageCount() > 1) {
			if (pollDelay >= 0) {
				startPolling();
			}
		}

	}

	/**
	 * Returns a slot's resting scroll offset relative to the current slot: pageWidth + offset for
	 * the previous slot, its negative for the next slot and 0 for the current one. With pageWidth
	 * 480, offset 0 and current slot 1, slot 0 gets 480 and slot 2 gets -480.
	 */
	int getScrollTarget(int page, int current) {
		int i = this.pageWidth + offset;
		if (page != previousPage(current)) {
			if (page == nextPage(current)) {
				i *= -1;
			} else {
				i = 0;
			}
		}
		return i;
	}

	private int prevIndex(int index) {
		// Below the first index it wraps to the last when cycle is set; otherwise it returns first
		// - 1, which GalleryPage shows as the empty view. With 3 items, prevIndex(0) is 2.
		int i = index - 1;
		if (i < getFirstIndex()) {
			i = getFirstIndex() - 1;
			if (cycle) {
				i = getLastIndex();
			}
		}
		return i;
	}

	private int nextIndex(int index) {
		// Past the last index it wraps to 0 when cycle is set; otherwise it returns last + 1. With
		// 3 items, nextIndex(2) is 0.
		int i = index + 1;
		if (i > getLastIndex()) {
			i = getLastIndex() + 1;
			if (cycle) {
				i = getFirstIndex();
			}
		}
		return i;
	}

	final int previousPage(int current) {
		int i;
		// Slot arithmetic modulo 3, so previousPage(0) is 2.
		if (current == 0) {
			i = 2;
		} else {
			i = current - 1;
		}
		return i;
	}

	final int nextPage(int current) {
		int i;

		// Slot arithmetic modulo 3, so nextPage(2) is 0.
		if (current == 2) {
			i = 0;
		} else {
			i = current + 1;
		}
		return i;
	}

	final void startPolling() {
		// A nonzero cycleState first advances one item. The next message is then scheduled, with
		// 800 ms added when cycleState is 1 to match that state's animation length. PollingHandler
		// calls back here on each message, so the loop runs until onDown removes the message or
		// stopPolling drops the handler.
		if (this.cycleState != 0)
			moveRight();
		if (this.cycleState == 1) {
			if (this.handler != null)
				this.handler.sendEmptyMessageDelayed(0, this.pollDelay + 800);
		} else {
			if ((this.cycleState != 0) || (this.handler == null))
				return;
			this.handler.sendEmptyMessageDelayed(0, this.pollDelay);
		}

	}

	public int getItemCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public boolean handleTouch(MotionEvent event) {
		boolean returnValue = true;
		// Events reach the gesture detector only when there is more than one page. On ACTION_UP,
		// or on ACTION_CANCEL not preceded by an up, any drag is completed through checkFling and
		// settle, auto-advance restarts and MAIN_SCREEN_RECOVER_INTERCEPT_ACTION is broadcast.
		if (callback.getPageCount() > 1) {
			returnValue = gestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if ((this.flinging) || (this.scrolling)) {
					this.checkFling();
					this.settle();
				}

				// touchStartX is reused to hold the horizontal distance since onDown. Over 4 px,
				// dispatchTouchEvent withholds this event from children so a drag is not taken as
				// a click.
				this.touchStartX = Math.abs((int) (event.getX() - touchStartX));
				if (this.touchStartX > 4)
					this.enabled = false;
				if (callback.getPageCount() > 1) {
					if (pollDelay >= 0) {
						startPolling();
					}
				}
				context.sendBroadcast(new Intent(
						"MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
				touchState = 3;
			} else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
					&& (this.touchState != 3)) {
				if ((this.flinging) || (this.scrolling)) {
					this.checkFling();
					this.settle();
				}
				this.touchStartX = Math.abs((int) (event.getX() - this.touchStartX));
				if (this.touchStartX > 4)
					this.enabled = false;
				if (callback.getPageCount() > 1) {
					if (pollDelay >= 0) {
						startPolling();
					}
				}
				context.sendBroadcast(new Intent(
						"MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
				touchState = 3;
			}
			touchState = 0;
		} else {
			enabled = true;
			returnValue = true;
		}
		return returnValue;
	}

	public int getFirstIndex() {
		return 0;
	}

	public int getLastIndex() {
		// Returns 0 both for an empty list and for a single item.
		if (this.getItemCount() == 0)
			return 0;
		return this.getItemCount() - 1;
	}

	public void resetPages() {
		// Places item 0 in slot 0, its next item in slot 1 and its previous item in slot 2, then
		// scrolls each slot to its resting offset. setItems alone does not refresh the slots.
		currentIndex = 0;
		currentPage = 0;

		this.pages[0].setPage(currentIndex);
		this.pages[1].setPage(nextIndex(currentIndex));
		this.pages[2].setPage(prevIndex(currentIndex));

		this.pages[0].scrollPage(0, 0, this.currentPage);
		this.pages[1].scrollPage(0, 0, this.currentPage);
		this.pages[2].scrollPage(0, 0, this.currentPage);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean returnValue;

		// Every event passes through handleTouch first. Children receive it only while enabled is
		// true, and a cleared flag is restored after one event is swallowed.
		handleTouch(ev);
		if (this.enabled)
			returnValue = super.dispatchTouchEvent(ev);
		else {
			this.enabled = true;
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Steps to the previous item and moves the indicator back one page to match.
	 */
	void moveLeft() {
		direction = 1;
		settle();

		callback.previousPage();
		callback.selectPage(callback.getCurrentPage());
	}

	void moveRight() {
		// Steps to the next item and advances the indicator one page to match.
		direction = -1;
		settle();

		callback.nextPage();
		callback.selectPage(callback.getCurrentPage());
	}

	void settle() {
		// Applies direction to currentIndex and currentPage and reloads the old previous or next
		// slot, which becomes the new far neighbour, with the item beyond it. It then animates all
		// slots to their resting offsets. With 5 items, currentIndex 4 in slot 1 and direction -1,
		// currentIndex becomes 0 in slot 2 and slot 0 is loaded with item 1.
		int newPage = currentPage;
		flinging = false;
		scrolling = false;

		int i = 0;
		int newIndex = 0;
		if ((direction > 0)
				&& ((currentIndex > getFirstIndex()) || (cycle))) {
			newPage = previousPage(currentPage);
			currentIndex = prevIndex(currentIndex);

			i = nextPage(currentPage);
			newIndex = prevIndex(currentIndex);
		}

		if ((direction < 0)
				&& ((currentIndex < getLastIndex()) || (cycle))) {
			newPage = nextPage(currentPage);
			currentIndex = nextIndex(currentIndex);

			i = previousPage(currentPage);
			newIndex = nextIndex(currentIndex);
		}

		if (newPage != currentPage) {
			currentPage = newPage;
			pages[i].setPage(newIndex);
		}

		pages[currentPage].requestFocus();

		animation.prepare(currentPage);
		startAnimation(animation);

		direction = 0;
	}

	void checkFling() {
		// A scroll of at least a tenth of pageWidth picks a direction and moves the indicator:
		// negative selects the previous item, positive the next. With pageWidth 480 the threshold
		// is 48, so a scrollX of -60 selects the previous item.
		int layoutWidth = pageWidth / 10;
		int dx = pages[currentPage].getScrollX();
		if (dx <= layoutWidth * -1) {
			direction = 1;
			callback.previousPage();
			callback.selectPage(callback.getCurrentPage());
		}
		if (dx >= layoutWidth) {
			direction = -1;
			callback.nextPage();
			callback.selectPage(callback.getCurrentPage());
		}
	}

	public void stopPolling() {
		// Removes any pending auto-advance message and drops the handler, so later startPolling
		// calls schedule nothing.
		if (this.handler != null) {
			this.handler.removeMessages(0);
			this.handler = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;

		// Key codes 21 and 22 step left and right; any other key goes to the default handling.
		switch (keyCode) {
		case 21:
			moveLeft();
			returnValue = true;
			break;
		case 22:
			moveRight();
			returnValue = true;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	protected void onLayout(boolean changed, int left, int top, int width,
			int height) {
		super.onLayout(changed, left, top, width, height);

		// pageWidth is taken as width minus left. Slots are re-scrolled to their resting offsets
		// only when the layout changed.
		this.pageWidth = (width - left);

		this.halfWidth = (this.pageWidth / 10);

		this.height = Math.abs(height - top);

		if (changed) {
			this.pages[0].scrollPage(0, 0, this.currentPage);
			this.pages[1].scrollPage(0, 0, this.currentPage);
			this.pages[2].scrollPage(0, 0, this.currentPage);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every event that reaches this view, since gestures were already handled in
		// dispatchTouchEvent.
		return true;
	}
}
