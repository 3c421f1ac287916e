/*
 * Dialog button handler that finishes the note issue screen, whichever button it is attached to,
 * without setting a result here.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoteIssueCloseListener implements DialogInterface.OnClickListener {

	final NoteIssue issue;

	NoteIssueCloseListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		issue.finish();

	}
}
