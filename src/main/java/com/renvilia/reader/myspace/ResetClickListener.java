/*
 * Dialog button handler that clears the phone number and message fields of PresentBook, then calls
 * requestPresentBook.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {

	ResetClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(DialogInterface dialog, int id) {
		book.friendNumberInput.setText(null);
		book.sendInfoInput.setText(null);
		book.requestPresentBook();
	}

}
