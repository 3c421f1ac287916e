/*
 * Dialog click handler with an empty body, so its button runs no action of its own on the note
 * issue screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoteIssueEmptyClickListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueEmptyClickListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
