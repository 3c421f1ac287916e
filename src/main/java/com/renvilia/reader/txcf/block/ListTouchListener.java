/*
 * Returns true only for ACTION_MOVE, so the inner list skips move events while every other touch,
 * and thus a tap, still reaches it.
 */
package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {

	ListTouchListener(BookAbstractBlock2 owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return false;
	}
	
	final BookAbstractBlock2 owner;

}
