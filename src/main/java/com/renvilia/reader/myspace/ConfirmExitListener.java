/*
 * Dialog button listener that exits the reader on any button press, whichever button was chosen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {

	final MagzineReader reader;

	ConfirmExitListener(MagzineReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		reader.exitReader();
	}
}
