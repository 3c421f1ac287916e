/*
 * Handles a tap on the list's "more" footer: the item limit grows by 20, the page index advances,
 * and MySubscriptionView sends the next request.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class LoadMoreClickListener4 implements View.OnClickListener {

	final SubscriptionAdapter adapter;

	LoadMoreClickListener4(SubscriptionAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.subscriptionView.endReached = false;
		adapter.subscriptionView.loadingMore = true;
		adapter.subscriptionView.itemLimit += 20;
		adapter.subscriptionView.pageIndex += 1;
		adapter.subscriptionView.sendRequest();
	}
}
