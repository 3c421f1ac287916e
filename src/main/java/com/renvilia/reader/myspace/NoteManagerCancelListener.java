/*
 * Undoes the state of a note request when its loading dialog is cancelled. It marks the screen
 * cancelable and not requesting, and finishes the screen if finishOnExit is set. Otherwise it
 * rolls the page back and clears the refresh and pending-load flags.
 */
package com.renvilia.reader.myspace;

class NoteManagerCancelListener implements DialogCancelListener {
	final NoteManager manager;

	NoteManagerCancelListener(NoteManager manager) {
		this.manager = manager;
	}

	@Override
	public void cancel() {
		manager.cancelable = true;
		manager.requesting = false;
		if (manager.finishOnExit) {
			manager.finish();
		} else {
			// A load-more has already incremented the page, so going down one undoes it; a refresh
			// returns to savedPage.
			if (!manager.refreshing) {
				// Restore page number
				manager.page--;
			} else {
				// Restore page number
				manager.page = manager.savedPage;
			}
			manager.refreshing = false;
			manager.pendingLoad = false;
		}
	}
}
