/*
 * Sets the purchase screen's autoRenew flag when a dialog button wired to this listener is
 * clicked, whichever button it is.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class AutoRenewDialogListener implements android.content.DialogInterface.OnClickListener {
	final BuyMonthticket host;
	AutoRenewDialogListener (BuyMonthticket buyMonthticket) {
		this.host = buyMonthticket;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.autoRenew = true;
	}
}
