/*
 * Scrolls the sendInfoInput field of PresentBook by the vertical drag distance and clamps it so
 * the content stays between the top and its last line. The gesture's start Y is kept in book.lastX
 * on ACTION_DOWN, and the scroll is applied only on ACTION_CANCEL. Every path returns false, so
 * the event is not consumed.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class BookScrollTouchListener implements View.OnTouchListener{

	BookScrollTouchListener(PresentBook me) {
		book = me;
	}
	
	final PresentBook book;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int linihgth = book.sendInfoInput.getLineHeight();
		// Total text height is line count times line height, e.g. 10 lines of 20 px gives 200.
		int maxlength = book.sendInfoInput.getLineCount() * linihgth;
		int scollyth = book.sendInfoInput.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			book.lastX = event.getY();
			break;

		case MotionEvent.ACTION_CANCEL:
			book.lastY = event.getY();
			book.counter = 
					book.sendInfoInput.getScrollY();
			// Positive when the finger moved up: starting at 300 and ending at 250 gives 50, and
			// scrollBy then moves the content 50 px further down.
			int dlt = (int) (book.lastX - book.lastY);// 滑动距离
			if (maxlength > scollyth - linihgth) // 目标长度比当前显示控件的长度大
			{
				if (book.sendInfoInput.getScrollY() < 0) {
					book.sendInfoInput.scrollTo(
							0,
							0);
					return false;
				} else {
					if (book.lastY > book.lastX
							&& book.sendInfoInput.getScrollY() < book.lastY
									- book.lastX) {
						book.sendInfoInput.scrollTo(
								0,
								0);
						return false;
					}
				}
				// Bottom clamp: with maxlength 200, height 120 and line height 20 the scroll is
				// pinned at 200 - 120 + 20 = 100.
				if (book.counter + scollyth > maxlength+ linihgth) { // 可能发生不符合的越界行为
					book.sendInfoInput.scrollTo(
							0,
							maxlength - scollyth
									+ linihgth);
				} else {
					if (book.lastX > book.lastY
							&& book.sendInfoInput.getScrollY() + scollyth
									+ dlt > maxlength) {
						book.sendInfoInput.scrollTo(
								0,
								maxlength - scollyth
										+ linihgth);
					} else {
						book.sendInfoInput.scrollBy(0, dlt);
					}
				}
			}
			break;
		}
		return false;
	}

}
