/*
 * Closes the reader's toolbar popup on an ACTION_OUTSIDE touch. It returns false for every event,
 * so it consumes nothing.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
	final MnPaperReader reader;

	OutsideTouchListener(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			reader.toolbarPopup.dismiss();
		}
		return false;
	}
}
