/*
 * Dialog button listener whose onClick is empty, so selecting the button it is attached to
 * triggers no action of its own.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ReaderExitHintNoOpDialogListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	ReaderExitHintNoOpDialogListener(ReaderExitHint component) {
		this.hint = component;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
