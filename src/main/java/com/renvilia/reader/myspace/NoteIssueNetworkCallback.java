/*
 * Network state callback that acts only on success for request code 135 or 136: it shows the wait
 * dialog and then submits the note.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NoteIssueNetworkCallback implements StateCallback {
	final NoteIssue issue;
	final int requestCode;

	NoteIssueNetworkCallback(NoteIssue issue, int requestCode) {
		this.issue = issue;
		this.requestCode = requestCode;
	}

	@Override
	public void onResult(boolean result) {
		if (result && (requestCode == 136
				|| requestCode == 135)) {
			issue.showWaitDialog();
			issue.submitNote();
		}
	}
}
