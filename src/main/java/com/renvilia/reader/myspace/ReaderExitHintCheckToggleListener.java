/*
 * Click listener that flips the ReaderExitHint's dontShowAgain checkbox, so any view it is
 * attached to toggles the box.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.view.View.OnClickListener;

class ReaderExitHintCheckToggleListener implements OnClickListener {

	final ReaderExitHint hint;
	
	ReaderExitHintCheckToggleListener(ReaderExitHint component) {
		this.hint = component;
	}

	@Override
	public void onClick(View v) {
		hint.dontShowAgain.setChecked(!hint.dontShowAgain.isChecked());
	}

}
