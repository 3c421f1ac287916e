/*
 * Click listener that calls its ListeningBookActivity's onContinueChapter, the same action as the
 * fast-forward listener.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ListeningBookForwardButtonListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	ListeningBookForwardButtonListener(ListeningBookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onContinueChapter();
	}
	
}
