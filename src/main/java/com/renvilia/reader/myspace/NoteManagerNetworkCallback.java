/*
 * Continues the note manager's work once a network check completes. On success for request 133 it
 * either loads notes straight away (finishOnExit) or runs a refresh from page 1; on other
 * successes it hides the loading view. On failure it hides it and finishes when finishOnExit is
 * set.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NoteManagerNetworkCallback implements StateCallback {
	final NoteManager manager;
	final int requestCode;

	NoteManagerNetworkCallback(NoteManager manager, int requestCode) {
		this.manager = manager;
		this.requestCode = requestCode;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			if (requestCode == 133) {
				if (manager.finishOnExit) {
					manager.loadNotes();
				} else if (manager.refreshing) {
					// The current page is kept so that cancelling the refresh can restore it.
					manager.savedPage = manager.page;
					manager.page = 1;
					manager.pendingLoad = false;
					manager.loadNotes();
				}
			} else {
				manager.hideLoading();
			}
		} else {
			manager.hideLoading();
			if (manager.finishOnExit) {
				manager.finish();
			}
		}
	}
}
