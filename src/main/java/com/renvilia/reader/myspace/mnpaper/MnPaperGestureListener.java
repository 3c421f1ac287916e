/*
 * Turns gestures on the scroll web view into reader commands: a horizontal fling turns the page,
 * and a vertical drag shows or hides the toolbar. Both paths share the view's lastEventTime, so
 * two commands are always more than 500 ms apart, and every callback returns false.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

class MnPaperGestureListener implements GestureDetector.OnGestureListener {
	
	final MnPaperScrollWebView view;

	MnPaperGestureListener(MnPaperScrollWebView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float start_y = e1.getY();
		float start_x = e1.getX(); 
		float end_y = e2.getY();
		float end_x = e2.getX();
		// Only a mostly horizontal fling counts. Example: a move from x 400 to x 100 is 300 px to
		// the left; if that exceeds horizontalEdge, onPageStart fires, and the same move to the
		// right fires onPageEnd.
		if(Math.abs(start_x - end_x) > Math.abs(start_y - end_y)){ 
			if (start_x - end_x > view.horizontalEdge) {
				long current = new Date().getTime();
				if ((current - view.lastEventTime) > 500) {
					view.lastEventTime = current;					
					view.listener.onPageStart();
				}
			}
			else if(end_x - start_x > view.horizontalEdge){
				long current = new Date().getTime();
				if ((current - view.lastEventTime) > 500) {
					view.lastEventTime = current;					
					view.listener.onPageEnd();
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float start_y = e1.getY();
		float start_x = e1.getX();
		float end_y = e2.getY();
		float end_x = e2.getX();
		
		// onScroll repeats during one drag with e1 fixed at touch-down, so the debounce stops a
		// long drag from toggling the toolbar over and over. An upward drag shows the toolbar and
		// a downward one hides it, using the same horizontalEdge threshold.
		if(Math.abs(start_y - end_y) > Math.abs(start_x - end_x)){
			long current = new Date().getTime();
			if (start_y - end_y > view.horizontalEdge) {
				if ((current - view.lastEventTime) > 500) {
					view.lastEventTime = current;					
					view.listener.setToolbarVisible(true);
				}
			}
			else if(end_y - start_y > view.horizontalEdge){
				if ((current - view.lastEventTime) > 500) {
					view.lastEventTime = current;					
					view.listener.setToolbarVisible(false);
				}
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
