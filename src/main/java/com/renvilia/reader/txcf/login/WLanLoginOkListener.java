/*
 * Restarts the application through WLanLogin when the dialog button is clicked.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

class WLanLoginOkListener implements DialogInterface.OnClickListener {

	final WLanLogin login;

	WLanLoginOkListener(WLanLogin loader) {
		login = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.restartApplication();
	}

}
