/*
 * Retry callback given to the error dialog. On success it resends the reserve list request, only
 * for code 76 and only when no load-more is running outside a refresh.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class RetryRequestListener2 implements StateCallback {
	final int requestCode;
	final MySpaceReserveView owner;

	RetryRequestListener2(MySpaceReserveView owner, int requestCode) {
		this.owner = owner;
		this.requestCode = requestCode;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if ((this.requestCode == 76)
					&& ((!owner.loadingMore) || (owner.refreshing))) {
				owner.requesting = false;
				owner.sendRequest();
			}
		}
	}
}
