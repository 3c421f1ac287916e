package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Rewinds playback on click.
 */
class ListeningBookRewindButtonListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	ListeningBookRewindButtonListener(ListeningBookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.rewind();
	}
	
	
}
