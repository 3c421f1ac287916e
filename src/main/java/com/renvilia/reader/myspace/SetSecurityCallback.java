/*
 * Login result callback that retries submitSecurityQuestion on success and does nothing on
 * failure.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SetSecurityCallback implements StateCallback {

	final WLanSetMySecurity activity;

	SetSecurityCallback(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			activity.submitSecurityQuestion();
		}
	}
}
