/*
 * Click listener that makes its ListeningBookActivity continue to the next chapter through
 * onContinueChapter.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ListeningBookFastForwardClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	ListeningBookFastForwardClickListener(ListeningBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onContinueChapter();
	}
	
}
