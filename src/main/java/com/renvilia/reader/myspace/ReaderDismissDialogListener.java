/*
 * Exits the comic reader on any dialog button press, ignoring which dialog and button fired.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ReaderDismissDialogListener implements DialogInterface.OnClickListener{

	final ComicReader reader;
	ReaderDismissDialogListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		reader.exitReader();
	}

}
