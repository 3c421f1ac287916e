/*
 * Exit handler that saves the inverse of dontShowAgain as the show-hint preference, commits it and
 * finishes the hint, without setting any result code.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilia.reader.data.ReaderPreferences2;

class ReaderExitHintExitListener implements OnClickListener {

	final ReaderExitHint hint;

	ReaderExitHintExitListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public void onClick(View v) {
		ReaderPreferences2.setShowHintWindow(!hint.dontShowAgain.isChecked());
		ReaderPreferences2.commitReader();
		hint.finish();
	}

}
