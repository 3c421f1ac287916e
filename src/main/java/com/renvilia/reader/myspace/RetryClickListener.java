/*
 * Confirm handler for the error alert: it clears the alert flag and opens the connecting dialog on
 * the shared context, which re-sends authentication.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ErrorDialog errorDialog;

	RetryClickListener(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}

	@Override
	public void onClick(DialogInterface dlg, int userSelect) {
		ErrorDialog.alertDialogShowing=false;        		
		errorDialog.showConnectingDialog(ErrorDialog.appContext);
	}
}
