/*
 * Network state callback for HotWordsIntroduce: when connected it sends a request, unless a
 * load-more is in progress with no retry pending; when disconnected it closes the screen if
 * closeOnNetworkFail is set.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class HotWordsNetworkCallback implements StateCallback {
	final HotWordsIntroduce activity;
	HotWordsNetworkCallback(HotWordsIntroduce activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(boolean connected) {
		if (connected) {
			if (!activity.loadingMore || activity.retryPending) {
				activity.pendingRequest = false;
				activity.requestData();
			}
		} else {
			if (activity.closeOnNetworkFail) {
				activity.finish();
			}
		}
	}
	
}
