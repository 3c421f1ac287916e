/*
 * Negative-button handler for the reserve dialog; its empty onClick sends no request.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class ReserveCancelListener implements DialogInterface.OnClickListener {

	final ReserveDialogCallback owner;
	
	ReserveCancelListener(ReserveDialogCallback reserveDialogCallback) {
		owner = reserveDialogCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
