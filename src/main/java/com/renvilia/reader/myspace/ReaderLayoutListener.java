/*
 * On every global layout pass, starts the seek panel's animation again with the arguments 40 and
 * 500.
 */
package com.renvilia.reader.myspace;

import android.view.ViewTreeObserver;

class ReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final ComicReader reader;
	ReaderLayoutListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onGlobalLayout() {
		reader.controlPanel.seekPanel.startAnimation(40, 500);
	}

}
