/*
 * Retry callback for the error dialog: on a true result it shows the channel network notice again
 * and resends the failed load, for codes 17 and 9 only.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class WlanRetryCallback implements StateCallback {
	final ServerResponseTask task;

	WlanRetryCallback(ServerResponseTask serverResponseTask) {
		this.task = serverResponseTask;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			if (task.code == 17) {
				task.page.applyNetworkSettings();
				task.page.sendRequest();
			} else if (task.code == 9) {
				task.page.applyNetworkSettings();
				// Code 9 resends both the PageId update and the page request.
				task.page.requestPage(false, true);
			}
		}
	}
}
