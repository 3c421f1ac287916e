/*
 * Loads the next page when the more button is tapped, using the same steps as the swipe in
 * dispatchTouchEvent, and shows a toast instead when there is no network.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
	final AcceptBookListView listView;

	MoreClickListener(AcceptBookListView abooklistview) {
		super();
		this.listView = abooklistview;
	}

	@Override
	public void onClick(View v) {
		if (!listView.checkNoNetwork()) {
			listView.loadingMore = true;
			listView.pageNumber += 1;
			listView.refreshing = false;
			listView.loadPage();
		}
	}
}
