/*
 * Negative-button listener for the payment dialog; AlertDialog closes itself on the click, so
 * nothing more is done.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
	final BookMainPageView page;

	CancelDialogListener3(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
