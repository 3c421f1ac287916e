/*
 * Dialog button listener that sends the reader's magazine view back to page 1, doing nothing when
 * no view exists.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ReaderDialogListener implements DialogInterface.OnClickListener {
	final MagzineReader reader;

	ReaderDialogListener(MagzineReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (reader.magazineView != null) {
			reader.magazineView.jumpToPage(1);
		}
	}

}
