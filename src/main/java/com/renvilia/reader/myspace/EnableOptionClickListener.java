/*
 * Dialog button handler that turns continuous play on: it sets the activity's continuePlay flag,
 * then writes that value to ReaderPreferences2 and commits it.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class EnableOptionClickListener implements DialogInterface.OnClickListener {
	final ListeningBookActivity owner;

	EnableOptionClickListener(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.continuePlay = true;
		ReaderPreferences2.setListeningBookContinuePlay(owner.continuePlay);
		ReaderPreferences2.commitReader();
	}
}
