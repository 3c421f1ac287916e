/*
 * Turns gestures into gallery state changes. A down cancels the pending auto-advance message and
 * asks the host to stop intercepting, a scroll drags all three slots within a speed limit, and a
 * qualifying fling moves one item. It writes the gallery's package-private touch fields, which
 * handleTouch and settle read later.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FlingGallery gallery;

	GalleryGestureListener(FlingGallery gallery) {
		this.gallery = gallery;
	}

	public boolean onDown(MotionEvent event) {
		gallery.flinging = true;
		gallery.direction = 0;
		gallery.handler.removeMessages(0);
		// cycleState becomes 1 if the snap animation is still running, so the next animation keeps
		// the 800 ms duration.
		gallery.cycleState = 0;
		if (this.gallery.animation.running)
			gallery.cycleState = 1;
		gallery.touchStartX = ((int) event.getX());
		gallery.touchState = 1;
		gallery.pages[gallery.currentPage].requestFocus();
		this.gallery.context.sendBroadcast(new Intent(
				"MAIN_SCREEN_ABANDON_INTERCEPT_ACTION"));
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		gallery.touchState = 3;
		// A fling counts only if the vertical travel is within the view height, the horizontal
		// travel exceeds the tenth-of-width threshold and the horizontal speed exceeds 400 pixels
		// per second.
		if (Math.abs(e1.getY() - e2.getY()) <= gallery.height) {

			if (e2.getX() - e1.getX() > gallery.halfWidth
					&& Math.abs(velocityX) > 400) {
				gallery.moveLeft();
			}

			if (e1.getX() - e2.getX() > gallery.halfWidth
					&& Math.abs(velocityX) > 400) {
				gallery.moveRight();
			}
		}

		this.gallery.context.sendBroadcast(new Intent(
				"MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));

		return false;
	}

	public void onLongPress(MotionEvent event) {
		gallery.direction = 0;
		gallery.settle();
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		gallery.cycleState = 0;
		gallery.touchState = 2;
		gallery.container.requestDisallowInterceptTouchEvent(true);
		if (e2.getAction() == MotionEvent.ACTION_MOVE) {
			if (!gallery.scrolling) {
				gallery.flinging = true;
				gallery.scrolling = true;
				gallery.direction = 0;

				gallery.lastTime = System.currentTimeMillis();
				gallery.startOffset = gallery.pages[gallery.currentPage]
						.getScrollX();
			}
			// f limits the drag by the time elapsed, to one page per duration. With pageWidth 480,
			// duration 500 ms and 100 ms since the drag began, f = 960 * 0.1 = 96 px.
			float f = gallery.pageWidth
					/ (gallery.duration / 1000.0F)
					* ((float) (System.currentTimeMillis() - gallery.lastTime) / 1000.0F);

			float coef = e1.getX() - e2.getX();
			coef = coef < -1.0F * f ? -1.0F * f : coef;
			coef = coef > f ? f : coef;
			// The offset is clamped to one page width either side.
			int offset = Math.round(gallery.startOffset + coef);
			offset = offset >= gallery.pageWidth ? gallery.pageWidth : offset;

			offset = offset <= gallery.pageWidth * -1 ? gallery.pageWidth * -1
					: offset;

			gallery.pages[0].scrollPage(offset, 0, gallery.currentPage);
			gallery.pages[1].scrollPage(offset, 0, gallery.currentPage);
			gallery.pages[2].scrollPage(offset, 0, gallery.currentPage);
		}

		return false;
	}

	public void onShowPress(MotionEvent e) {
		// nothing
	}

	public boolean onSingleTapUp(MotionEvent e) {
		gallery.direction = 0;
		return false;
	}
}
