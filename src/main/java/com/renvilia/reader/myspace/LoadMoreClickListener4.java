package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Requests the next page of 20 subscriptions.
 */
class LoadMoreClickListener4 implements View.OnClickListener {

	final SubscriptionAdapter adapter;

	LoadMoreClickListener4(SubscriptionAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		// These flags and counters must be updated before sendRequest reads them.
		adapter.activity2.endReached = false;
		adapter.activity2.loadingMore = true;
		adapter.activity2.itemLimit += 20;
		adapter.activity2.pageIndex += 1;
		adapter.activity2.sendRequest();
	}
}
