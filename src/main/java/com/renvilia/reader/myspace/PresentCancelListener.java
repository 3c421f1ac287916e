/*
 * Undoes PresentBookListView's load state when its bar is cancelled. It finishes the activity if
 * no reply has been handled yet, and it sets cancelled so the late reply is dropped.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PresentCancelListener implements DialogCancelListener {

	final PresentBookListView listView;

	PresentCancelListener(PresentBookListView bookListView) {
		super();
		this.listView = bookListView;
	}

	@Override
	public void cancel() {
		if (listView.hasNetwork) {
			listView.presentActivity.finish();
		}
		listView.cancelled = true;
		// A cancelled first load waits for onResume, a cancelled refresh just ends, and any other
		// load lowers pageNumber back.
		if ((listView.firstLoad)
				&& (!listView.loadingMoreFlag)) {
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
