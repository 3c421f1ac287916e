package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Rewinds playback on click.
 */
class ListeningBookRewindClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	ListeningBookRewindClickListener(ListeningBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.rewind();
	}
	
}
