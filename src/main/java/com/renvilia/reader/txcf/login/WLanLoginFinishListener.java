/*
 * Closes the WLanLogin activity when the dialog button is clicked.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

class WLanLoginFinishListener implements DialogInterface.OnClickListener {

	final WLanLogin login;

	WLanLoginFinishListener(WLanLogin loader) {
		login = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.finish();
	}
}
