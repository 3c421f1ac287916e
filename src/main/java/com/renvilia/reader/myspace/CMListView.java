/*
 * A ListView that keeps the touch event of the gesture in progress and, when a key is pressed,
 * feeds that event back to the list as ACTION_CANCEL before normal key handling, so an unfinished
 * touch does not stay active during key navigation.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

public class CMListView extends ListView {

	private MotionEvent lastTouchEvent = null;

	public CMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CMListView(Context cxt) {
		super(cxt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (lastTouchEvent != null) {
				// The stored event object itself is changed to a cancel before it is passed on.
				lastTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(lastTouchEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			lastTouchEvent = ev;
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// A finished gesture needs no cancel, so the stored event is dropped.
				lastTouchEvent = null;
			}
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
