/*
 * Positive button of the payment dialog; opens the payment screen through the page.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class PayDialogListener implements DialogInterface.OnClickListener {
	final BookMainPageView page;

	PayDialogListener(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.startPaymentActivity();
	}
}
