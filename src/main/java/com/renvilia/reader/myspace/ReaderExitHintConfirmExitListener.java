/*
 * Confirm-exit handler: sets result 4 on the hint, saves the inverse of dontShowAgain as the
 * show-hint preference, commits it, then finishes the static ReaderExitHint instance.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilia.reader.data.ReaderPreferences2;

class ReaderExitHintConfirmExitListener implements OnClickListener {

	final ReaderExitHint hint;

	ReaderExitHintConfirmExitListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public void onClick(View v) {
		hint.setResult(4);
		ReaderPreferences2.setShowHintWindow(!hint.dontShowAgain.isChecked());
		ReaderPreferences2.commitReader();
		ReaderExitHint.instance.finish();
	}

}
