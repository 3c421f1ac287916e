/*
 * Dialog button handler that closes the comment issue screen by finishing it, ignoring the button
 * index.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CommentIssueDiscardClickListener implements DialogInterface.OnClickListener {

	final CommentIssue issue;

	CommentIssueDiscardClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		issue.finish();
	}
}
