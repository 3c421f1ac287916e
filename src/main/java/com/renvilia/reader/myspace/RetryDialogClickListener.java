/*
 * Dialog button handler that asks the Loading screen to retry loading, whichever button was
 * pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	final Loading owner;

	RetryDialogClickListener(Loading loading) {
		owner = loading;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.retryLoading();
	}
}
