/*
 * Dialog button handler that starts the payment flow by calling startPaymentActivity on its
 * PresentBook, whatever button id is passed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	ConfirmClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(DialogInterface dialog, int id) {
		book.startPaymentActivity();
	}

}
