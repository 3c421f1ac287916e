/*
 * Returns true for every touch, so a view using it consumes all touch events and its own touch
 * handling never runs.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ReaderTouchBlocker implements View.OnTouchListener{

	final ComicReader reader;
	ReaderTouchBlocker(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
