/*
 * Undoes AcceptBookListView's load state when its loading bar is cancelled. It finishes the
 * activity if no reply has been handled yet, and it sets cancelled so handleResult drops the late
 * reply.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class AcceptCancelListener implements DialogCancelListener {
	final AcceptBookListView listView;

	AcceptCancelListener(AcceptBookListView abooklistview) {
		super();
		this.listView = abooklistview;
	}

	@Override
	public void cancel() {
		if (listView.hasNetwork) {
			listView.presentActivity.finish();
		}
		listView.cancelled = true;
		// A cancelled first load is retried on resume, a cancelled refresh just ends, and any
		// other load lowers pageNumber back.
		if ((listView.firstLoad) && (!listView.loadingMore)) {
			listView.retryPending = true;
			listView.presentLayout.removeAllViews();
			listView.moreBlock.setVisibility(View.GONE);
			listView.emptyContent.setVisibility(View.GONE);
		} else if (listView.refreshing) {
			listView.refreshing = false;
		} else {
			listView.pageNumber -= 1;
		}
	}
}
