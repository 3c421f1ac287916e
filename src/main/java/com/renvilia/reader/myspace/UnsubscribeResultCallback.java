/*
 * After a login-error prompt, this reloads the list only when the outcome is true and the failed
 * request was the list request, 86.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class UnsubscribeResultCallback implements StateCallback {
	final MonthlyPayView owner;
	final int requestCode;

	UnsubscribeResultCallback(MonthlyPayView view, int value) {
		owner = view;
		requestCode = value;
	}

	@Override
	public void onResult(boolean state) {
		if (state && requestCode == 86) {
			owner.refresh();
		}
	}
}
