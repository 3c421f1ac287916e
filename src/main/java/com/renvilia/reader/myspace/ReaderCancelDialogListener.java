/*
 * Exits the comic reader whichever dialog button triggered it; the dialog and button index are
 * ignored.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ReaderCancelDialogListener implements DialogInterface.OnClickListener{

	final ComicReader reader;
	ReaderCancelDialogListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		reader.exitReader();
	}

}
