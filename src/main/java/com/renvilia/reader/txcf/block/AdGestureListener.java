package com.renvilia.reader.txcf.block;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renvilia.reader.myspace.PaperWelcomeActivity;

/**
 * Gesture callbacks for the ad pager; every handler writes straight into the pager's fields, so
 * this class and AdPager share one state.
 */
class AdGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AdPager pager;

    AdGestureListener(AdPager pager) {
        this.pager = pager;
    }

    @Override
	public boolean onDown(MotionEvent e) {
		// Any touch resets the cycle state and cancels pending auto-play messages with what 0, so
		// a slide never advances under the finger.
		this.pager.dragging = true;
		this.pager.cycleState = 0;
		if (this.pager.handler != null) {
			this.pager.handler.removeMessages(0);
		}
		this.pager.direction = 0;
		// Direction starts at 0 and becomes 1 only while the pager animation is running.
		if (this.pager.animation.running) {
			this.pager.direction = 1;
		}
		this.pager.touchDistance = (int) e.getX();
		this.pager.touchState = 1;
		// The visible page's animation is stopped before dragging so that the drag offsets and the
		// animation do not both move the page.
		this.pager.pages[this.pager.selectedIndex].requestPageFocus();
		return true;
	}
	
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		this.pager.touchState = 3;
		// A fling whose vertical travel is larger than the view height is treated as vertical and
		// changes no page.
		if (Math.abs(e1.getY() - e2.getY()) > (float) this.pager.viewHeight) {
			return false;
		}
		// Going back needs horizontal travel above threshold, speed above 400 px/s, and a
		// current index other than 0, so the first page never wraps backwards.
		if (e2.getX() - e1.getX() > (float) this.pager.threshold
				&& Math.abs(velocityX) > 400.0f
				&& this.pager.controller.getIndex() != 0) {
			this.pager.scrollForward();
		}
		if (e1.getX() - e2.getX() > (float) this.pager.threshold
				&& Math.abs(velocityX) > 400.0f) {
			this.pager.scrollBackward();
		}
		return false;
	}
	
    @Override
	public void onLongPress(MotionEvent e) {
		this.pager.cycleState = 0;
		this.pager.pauseCycle();
	}
	
    @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A left drag past the threshold on the last page closes the welcome screen and releases
		// the pager rather than scrolling.
		if (e1.getX() - e2.getX() > (float) this.pager.threshold
				&& this.pager.controller.getIndex() == this.pager.pageCount - 1) {
			PaperWelcomeActivity.getInstance().closeWelcome();
			this.pager.stopCycle();
		} else if (e2.getX() - e1.getX() > (float) this.pager.threshold
				&& this.pager.controller.getIndex() == 0) {
			// a right swipe on the first page is ignored
		} else {
			this.pager.direction = 0;
			this.pager.touchState = 2;
			// This stops the parent from taking over the gesture while a horizontal drag is in
			// progress.
			this.pager.container.requestDisallowInterceptTouchEvent(true);
			if (e2.getAction() == MotionEvent.ACTION_MOVE) {
				// On the first move of a drag, the start time and the page offset are recorded as
				// the base for this drag.
				if (!this.pager.busy) {
					this.pager.dragging = true;
					this.pager.busy = true;
					this.pager.cycleState = 0;
					this.pager.lastTime = System.currentTimeMillis();
					this.pager.touchStartX = this.pager.pages[this.pager.selectedIndex]
							.getScrollOffset();
				}
				// The allowed travel grows with time since the drag began, at width per
				// animDuration. For example, width 480 and animDuration 500 ms give 960
				// px/s, so 250 ms into the drag the finger delta is clamped to ±240.
				float speed = (this.pager.width / (this.pager.animDuration / 1000.0f))
						* (((float) (System.currentTimeMillis() - this.pager.lastTime)) / 1000.0f);
				float factor = e1.getX() - e2.getX();
				if (factor < speed * -1.0f) {
					factor = speed * -1.0f;
				}
				if (factor > speed) {
					factor = speed;
				}
				int lastOffset = Math.round(factor + this.pager.touchStartX);
				// The final offset is kept within [-width, width].
				if (lastOffset >= this.pager.width) {
					lastOffset = this.pager.width;
				}
				if (lastOffset <= this.pager.width * -1) {
					lastOffset = this.pager.width * -1;
				}
				// All three page views get the same offset so that the neighbouring pages move
				// together with the current one.
				this.pager.pages[0].scrollTo(lastOffset, 0,
						this.pager.selectedIndex);
				this.pager.pages[1].scrollTo(lastOffset, 0,
						this.pager.selectedIndex);
				this.pager.pages[2].scrollTo(lastOffset, 0,
						this.pager.selectedIndex);
			}
		}
		return false;
	}
	
    @Override
	public void onShowPress(MotionEvent e) {
	}
	
    @Override
	public boolean onSingleTapUp(MotionEvent e) {
		this.pager.cycleState = 0;
		return false;
	}
}
