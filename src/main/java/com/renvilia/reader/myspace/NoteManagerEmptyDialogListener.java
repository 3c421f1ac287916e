/*
 * Dialog click handler with an empty body, so its button does nothing of its own on the note
 * manager.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoteManagerEmptyDialogListener implements DialogInterface.OnClickListener {
	final NoteManager manager;

	NoteManagerEmptyDialogListener(NoteManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
