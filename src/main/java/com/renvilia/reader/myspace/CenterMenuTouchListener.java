/*
 * Touch listener for the menu grid that always returns false, so every touch continues to the
 * view's own handling.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class CenterMenuTouchListener implements View.OnTouchListener {
	final MenuPopupView owner;

	CenterMenuTouchListener(MenuPopupView owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

}
