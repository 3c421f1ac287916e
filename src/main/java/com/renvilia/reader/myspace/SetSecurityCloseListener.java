/*
 * Click listener that closes the security setup screen by finishing its activity.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SetSecurityCloseListener implements View.OnClickListener {

	final WLanSetMySecurity activity;

	SetSecurityCloseListener(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
