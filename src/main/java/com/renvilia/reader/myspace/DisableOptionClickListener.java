/*
 * Dialog button handler that turns continuous play off: it clears the activity's continuePlay
 * flag, then writes that value to ReaderPreferences2 and commits it.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class DisableOptionClickListener implements DialogInterface.OnClickListener {
	final ListeningBookActivity owner;

	DisableOptionClickListener(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.continuePlay = false;
		ReaderPreferences2.setListeningBookContinuePlay(owner.continuePlay);
		ReaderPreferences2.commitReader();
	}
}
