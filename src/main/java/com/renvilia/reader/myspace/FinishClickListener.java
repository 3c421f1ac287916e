/*
 * Dialog button handler that closes the PresentBook activity by calling finish, whichever button
 * id is passed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	FinishClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(DialogInterface dialog, int id) {
		book.finish();
	}

}
