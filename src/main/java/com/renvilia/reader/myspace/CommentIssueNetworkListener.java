/*
 * Network-state callback for the comment issue screen. On success it shows the progress dialog and
 * submits the comment; on failure it does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class CommentIssueNetworkListener implements StateCallback {

	final CommentIssue issue;

	CommentIssueNetworkListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			issue.showProgressDialog();
			issue.submitComment();
		}
	}
}
