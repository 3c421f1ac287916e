/*
 * After a login attempt, this reloads the score details on success and closes the
 * MyspaceExchangeScoreDetails screen on failure.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class LoginResultListener2 implements  StateCallback{
	final MyspaceExchangeScoreDetails activity;

	LoginResultListener2(MyspaceExchangeScoreDetails a) {
		this.activity = a;
	}

	public void onResult(boolean success) {
		if (success) {
			activity.loadScores();
		}else {
			activity.finish();
		}
	}

}
