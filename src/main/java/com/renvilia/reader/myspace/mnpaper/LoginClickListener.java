/*
 * Handles a click by starting login for the reader's current item, passing the reader's
 * loginFailListener as the callback. Without a network it shows a short toast instead, and with no
 * current item it does nothing.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class LoginClickListener implements View.OnClickListener {
	final MnPaperReader reader;

	LoginClickListener(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (reader.currentBean != null) {
			// Both the network check and the login use the static currentInstance, not this
			// listener's reader, as their context.
			if (NetworkUtil.isNetworkAvailable(MnPaperReader.currentInstance)) {
				LoginManager.loginOrExecute(MnPaperReader.currentInstance, reader.loginFailListener);
			} else
				Toast.makeText(MnPaperReader.currentInstance, reader.getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
		}
	}
}
