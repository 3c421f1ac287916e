/*
 * Routes single taps from the gesture detector to the controller and leaves every other gesture
 * unhandled. A tap after a drag has started is not taken. Otherwise, with widget orientation 0,
 * the provider gets the tap region from getTouchRegion, and any other orientation starts a flip
 * through handleTap. tapConsumed then tells handleTouchEvent to stop processing that event.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener implements GestureDetector.OnGestureListener {
	final PageFlipController controller;

	GestureListener(PageFlipController controller) {
		this.controller = controller;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		boolean result;
		if (controller.dragStarted) {
			result = false;
		} else {
			if (controller.flipWidget.getOrientation() == 0) {
				controller.pageProvider.onPageSelected(controller
						.getTouchRegion(e));
			} else {
				controller.handleTap(e);
			}
			controller.tapConsumed = true;
			result = true;
		}
		return result;
	}
}
