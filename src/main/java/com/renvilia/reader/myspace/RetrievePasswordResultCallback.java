/*
 * State callback that calls submit on NonMobileUserRetrievePassword when the result is successful
 * and does nothing on failure.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class RetrievePasswordResultCallback implements StateCallback {
	final NonMobileUserRetrievePassword activity;

	RetrievePasswordResultCallback(NonMobileUserRetrievePassword a) {
		this.activity = a;
	}

	public void onResult(boolean success) {
		if(success) {
			activity.submit();
		}
	}
}
