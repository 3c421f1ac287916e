/*
 * Consumes move events on the comic list so a drag does not scroll it. Other touches, including
 * taps, pass on to the list.
 */
package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

class ComicRecommendTouchListener implements View.OnTouchListener{

	final ComicRecommendBlock block;
	
	ComicRecommendTouchListener(ComicRecommendBlock block) {
		this.block=block;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return (event.getAction() == MotionEvent.ACTION_MOVE);
	}

}
