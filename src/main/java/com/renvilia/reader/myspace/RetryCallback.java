/*
 * Retries loadPage after the error dialog reports success, except for a failed load-more, whose
 * page step handleResult has already undone.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class RetryCallback implements StateCallback {
	final AcceptBookListView listView;

	RetryCallback(AcceptBookListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public void onResult(boolean success) {
		if ((!success)
				|| ((listView.loadingMore) && 
						(!listView.refreshing))) {
			return;
		} else {
			listView.loadPage();
			return;
		}
	}
}
