/*
 * Dialog button handler that finishes the comment issue screen no matter which button was pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CommentIssueExitClickListener implements DialogInterface.OnClickListener {

	final CommentIssue issue;

	CommentIssueExitClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		issue.finish();
	}
}
