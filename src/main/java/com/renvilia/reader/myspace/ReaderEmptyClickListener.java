/*
 * Does nothing on click, so a view using this listener takes taps without acting on them.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderEmptyClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderEmptyClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		//do nothing
	}

}
