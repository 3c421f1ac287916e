/*
 * Dialog button handler with an empty onClick, so pressing the button leaves the comment issue
 * screen as it is.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CommentIssueNoopClickListener implements DialogInterface.OnClickListener {

	final CommentIssue issue;

	CommentIssueNoopClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog,	int which) {
	}
}
