/*
 * On dialog cancel, marks the HotWordsIntroduce as cancelled with no pending request; an initial
 * load closes the screen, while a load-more rolls back the page index unless a retry was pending.
 */
package com.renvilia.reader.myspace;

class HotWordsCancelCallback implements DialogCancelListener {
	final HotWordsIntroduce activity;
	HotWordsCancelCallback(HotWordsIntroduce activity) {
		this.activity = activity;
	}
	@Override
	public void cancel() {
		activity.cancelled = true;
		activity.pendingRequest = false;
		if (!activity.loadingMore) {
			activity.finish();
		} else {
			if (!activity.retryPending) {
				// Undoes the page increment made when the "more" row was tapped, so the same page
				// is requested next time.
				--activity.pageIndex;
			}
			activity.retryPending = false;
			return;
		}
	}
}
