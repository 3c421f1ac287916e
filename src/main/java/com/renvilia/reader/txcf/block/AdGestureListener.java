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
		// Any touch resets the idle counter and cancels pending auto-play messages with what 0, so
		// a slide never advances under the finger.
		this.pager.touched = true;
		this.pager.idleCount = 0;
		if (this.pager.autoPlayHandler != null) {
			this.pager.autoPlayHandler.removeMessages(0);
		}
		this.pager.direction = 0;
		// Direction starts at 0 and becomes 1 only when the pager settings are reversed.
		if (this.pager.settings.reversed) {
			this.pager.direction = 1;
		}
		this.pager.touchDownX = (int) e.getX();
		this.pager.touchMode = 1;
		// The visible page's animation is stopped before dragging so that the drag offsets and the
		// animation do not both move the page.
		this.pager.pageViews[this.pager.currentIndex].stopAnimation();
		return true;
	}
	
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		this.pager.touchMode = 3;
		// A fling whose vertical travel is larger than touchSlop is treated as vertical and
		// changes no page.
		if (Math.abs(e1.getY() - e2.getY()) > (float) this.pager.touchSlop) {
			return false;
		}
		// Going back needs horizontal travel above swipeThreshold, speed above 400 px/s, and a
		// current index other than 0, so the first page never wraps backwards.
		if (e2.getX() - e1.getX() > (float) this.pager.swipeThreshold
				&& Math.abs(velocityX) > 400.0f
				&& this.pager.indicator.getIndex() != 0) {
			this.pager.showPrevious();
		}
		if (e1.getX() - e2.getX() > (float) this.pager.swipeThreshold
				&& Math.abs(velocityX) > 400.0f) {
			this.pager.showNext();
		}
		return false;
	}
	
    @Override
	public void onLongPress(MotionEvent e) {
		this.pager.idleCount = 0;
		this.pager.stopAutoPlay();
	}
	
    @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A left drag past the threshold on the last page closes the welcome screen and releases
		// the pager rather than scrolling.
		if (e1.getX() - e2.getX() > (float) this.pager.swipeThreshold
				&& this.pager.indicator.getIndex() == this.pager.pageCount - 1) {
			PaperWelcomeActivity.getInstance().closeWelcome();
			this.pager.release();
		} else if (e2.getX() - e1.getX() > (float) this.pager.swipeThreshold
				&& this.pager.indicator.getIndex() == 0) {
			// a right swipe on the first page is ignored
		} else {
			this.pager.direction = 0;
			this.pager.touchMode = 2;
			// This stops the parent from taking over the gesture while a horizontal drag is in
			// progress.
			this.pager.parent.requestDisallowInterceptTouchEvent(true);
			// Action 2 is MotionEvent.ACTION_MOVE.
			if (e2.getAction() == 2) {
				// On the first move of a drag, the start time and the page offset are recorded as
				// the base for this drag.
				if (!this.pager.scrolling) {
					this.pager.touched = true;
					this.pager.scrolling = true;
					this.pager.idleCount = 0;
					this.pager.scrollStartTime = System.currentTimeMillis();
					this.pager.scrollOrigin = this.pager.pageViews[this.pager.currentIndex]
							.getOffset();
				}
				// The allowed travel grows with time since the drag began, at maxScroll per
				// scrollDuration. For example, maxScroll 480 and scrollDuration 500 ms give 960
				// px/s, so 250 ms into the drag the finger delta is clamped to ±240.
				float speed = (this.pager.maxScroll / (this.pager.scrollDuration / 1000.0f))
						* (((float) (System.currentTimeMillis() - this.pager.scrollStartTime)) / 1000.0f);
				float factor = e1.getX() - e2.getX();
				if (factor < speed * -1.0f) {
					factor = speed * -1.0f;
				}
				if (factor > speed) {
					factor = speed;
				}
				int lastOffset = Math.round(factor + this.pager.scrollOrigin);
				// The final offset is kept within [-maxScroll, maxScroll].
				if (lastOffset >= this.pager.maxScroll) {
					lastOffset = this.pager.maxScroll;
				}
				if (lastOffset <= this.pager.maxScroll * -1) {
					lastOffset = this.pager.maxScroll * -1;
				}
				// All three page views get the same offset so that the neighbouring pages move
				// together with the current one.
				this.pager.pageViews[0].setOffset(lastOffset, 0,
						this.pager.currentIndex);
				this.pager.pageViews[1].setOffset(lastOffset, 0,
						this.pager.currentIndex);
				this.pager.pageViews[2].setOffset(lastOffset, 0,
						this.pager.currentIndex);
			}
		}
		return false;
	}
	
    @Override
	public void onShowPress(MotionEvent e) {
	}
	
    @Override
	public boolean onSingleTapUp(MotionEvent e) {
		this.pager.idleCount = 0;
		return false;
	}
}
