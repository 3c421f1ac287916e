/*
 * Dialog button handler that finishes the comment issue screen, whichever button index is passed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CommentIssueCloseClickListener implements DialogInterface.OnClickListener {

	final CommentIssue issue;

	CommentIssueCloseClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		issue.finish();
	}
}
