/*
 * Hands the screen's own launching intent back as the result, with code 1, and then finishes the
 * note issue screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class NoteIssueFinishWithResultListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueFinishWithResultListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent result = issue.getIntent();
		issue.setResult(1, result);
		issue.finish();
	}
}
